/*
 * Drives paying for goods: pay starts an OrderCreateTask, and onTaskBack handles its result under
 * id 1. When the created order uses pay channel 1, a PreOrderTask is started with id 2 and its
 * result opens the pay page. The view is kept from pay until release or the end of the id 2 step,
 * and the null checks on view and the tasks make late callbacks return early.
 */
package com.belrefen.goods.pay;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.goods.order.OrderCreateTask;
import com.belrefen.goods.order.PreOrderTask;
import com.belrefen.util.callback2.TaskCallback;

public class PayPresenter implements TaskCallback{

    private OrderCreateTask payTask;
    private PreOrderTask exchangeTask;
    private PayView view;



    /**
     * Stops both tasks and drops the view so later callbacks hit the view null checks and do
     * nothing.
     */
    public void release() {
        AppUtils.stopTasksIn(payTask,exchangeTask);
        view = null;
    }


    public void pay(PayView view, String goodsId, long addressId, int type){
        if (null == view) return;
        // Logged-out users go to the account page before the view is stored, so no loading state
        // is shown.
        if (!User.me().isLogin()) {
            ARouter.getInstance().build("/account/account_activity")
                    .withShort("KEY", (short) 1)
                    .navigation();
            return;
        }
        this.view = view;
        if (AppUtils.isBlankOrNull(goodsId)) return;
        // Cancels any earlier order task before starting a new one.
        if (null != payTask) {
            payTask.cancel();
        }
        view.setLoading(true);
        // A type of 0 is sent as 1; any other type is sent unchanged.
        payTask = new OrderCreateTask(this, goodsId, addressId, type == 0 ? 1 : type);
        payTask.start();
    }




    /**
     * 请求回调
     * @param taskCode 任务返回状态
     */
    @Override
    public void onTaskBack(short taskCode) {
        // The packed code carries the task id, 1 for order creation and 2 for the PreOrderTask
        // started below, plus result flags, 0 on success.
        short code = OrderCreateTask.extractCode(taskCode);
        short res = OrderCreateTask.extractFlags(taskCode);

        Postcard route;
        switch (code) {
            case 1:
                if (null == view) return;
                if (null == payTask) return;
                switch (res) {
                    case 0:
                        OrderPayInfo info = payTask.getResult();
                        if (null == info) {
                            view.setLoading(false);
                            return;
                        }
                        if (info.isPaid()) {
                            view.showPayResult("兑换成功", 100);
                            return;
                        }
                        // Channel 1 needs a second request, so loading stays on until the id 2
                        // branch clears it.
                        if (1 == info.getPayChannel()) {
                            exchangeTask = new PreOrderTask(this, info, (short) 2);
                            exchangeTask.start();
                            return;
                        } else {
                            view.setLoading(false);
                            String url = info.getPayUrl();
                            if (!AppUtils.isBlankOrNull(url)) {
                                route = ARouter.getInstance().build("/common/h5/index").withString("url", url);
                                route.navigation();
                            }

                        }
                        break;
                    // These flags send the user to the same account page pay uses for logged-out
                    // users.
                    case 8192:
                        view.setLoading(false);
                        route = ARouter.getInstance()
                                .build("/account/account_activity")
                                .withShort("KEY", (short) 1);
                        route.navigation();
                        break;
                    default:
                        view.setLoading(false);
                        view.showPayResult(payTask.message, payTask.resultCode);
                }
                // Reached only when the switch falls through; the early returns above keep payTask
                // set.
                payTask = null;
                break;
            case 2:
                if (null == view) return;
                // Loading is cleared before the task check so it stops even when exchangeTask is
                // gone.
                view.setLoading(false);
                if (null == exchangeTask) return;
                switch (res) {
                    case 0:
                        OrderPayInfo info = exchangeTask.getOrder();
                        if (null == info) return;
                        String url = info.getPayUrl();
                        if (!AppUtils.isBlankOrNull(url)) {
                            // Unlike the direct pay URL path, this page is opened with type 2.
                            route = ARouter.getInstance()
                                    .build("/common/h5/index")
                                    .withByte("type", (byte) 2)
                                    .withString("url", url);
                            route.navigation();
                        }
                        break;
                    default:
                        view.showPayResult(exchangeTask.message, exchangeTask.resultCode);
                }
                exchangeTask = null;
                // Clearing view ends the flow, so the next pay must supply a view again.
                view = null;
            default:
                break;
        }

    }
}
