/*
 * Loads the goods of one column through ColumnGoodsRequest and reports them to a GoodsListView.
 * loadGoods cancels any running request before starting a new one, and onTaskBack reads the result
 * from the current request. release stops the requests and drops the view, so results that arrive
 * later are not shown.
 */
package com.belrefen.goods.presenter;

import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.goods.request.ColumnGoodsRequest;
import com.belrefen.goods.request.GoodsOrderRequest;
import com.belrefen.goods.request.SpecialColumnRequest;
import com.belrefen.util.callback2.TaskCallback;

public class GoodsPresenter implements TaskCallback {

    private ColumnGoodsRequest loadTask;

    private GoodsListView view;

    private GoodsOrderRequest priceTask;

    public void release() {
        AppUtils.stopTasksIn(loadTask);
        AppUtils.stopTasksIn(priceTask);
        view = null;
    }

    public void loadGoods(GoodsListView view, long columnId) {
        this.view = view;

        //停止掉正在进行的任务
        if (loadTask != null) loadTask.cancel();

        // The request uses the current user's project id, and the column id is passed as text,
        // e.g. 42 becomes "42".
        loadTask = new ColumnGoodsRequest(this, User.me().getProjectId(), "", "" + columnId);
        loadTask.start();
    }

    /*
         * 请求回调
         */
    @Override
    public void onTaskBack(short taskId) {

        // The packed id is split with SpecialColumnRequest's static helpers; id 1 is the goods
        // load and zero flags mean success.
        short code = SpecialColumnRequest.extractCode(taskId);
        short result = SpecialColumnRequest.extractFlags(taskId);

        switch (code) {
            case 1:
                if (loadTask == null) return;
                if (result != 0) {
                    if (view != null) view.showError(loadTask.message);
                } else {
                    if (view != null) view.showGoods(loadTask.getColumn(), loadTask.getGoodsList());
                }
                break;

            default:
                break;
        }
    }
}
