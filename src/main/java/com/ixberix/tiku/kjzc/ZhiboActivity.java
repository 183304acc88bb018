/*
 * Hosts the live-course screens. start puts a short key in the intent, and loadFragment maps keys
 * 1, 3 and 5 to the my-live, live-list and course-detail fragments; any other key gives null.
 * Events reaching update act on the Zhibo held in LiveState: they open a live room or read-only
 * web page, play it full screen, or build an order and check it. onItemClick 171 then opens
 * payment for that stored order, and 170 dismisses the dialog.
 */
package com.ixberix.tiku.kjzc;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.order.adapter.CurrentOrder;
import com.belrefen.pay.model.Order;
import com.belrefen.util.course.CoursePlayHelper;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.adapter.LiveState;
import com.belrefen.zhibo.ui.CourseDetailFragment;
import com.belrefen.zhibo.ui.LiveListFragment;
import com.belrefen.zhibo.ui.MyLiveFragment;
import com.xiaoneng.chat.XiaoNengSdk;

/**
 * 直播模块界面
 *
 */
public final class ZhiboActivity extends AbsFragmentActivity
        implements UpdateListener, ItemClickListener {

    /**
     * Stores param as a short extra named "KEY"; the same values choose the fragment in
     * loadFragment.
     */
    public static final void start(Context ct, short param) {
        Intent it = new Intent();
        it.putExtra("KEY", param);
        it.setClass(ct, ZhiboActivity.class);
        ct.startActivity(it);
    }

    @Override
    protected final Fragment loadFragment(short param) {
        switch (param) {
            case 1:
                return new MyLiveFragment();

            case 3:
                return new LiveListFragment();

            case 5:
                return new CourseDetailFragment();
        }
        return null;
    }

    /**
     * Set only by event 6, so click 171 does nothing until an order has been built.
     */
    private Order order;

    @Override
    public void onItemClick(View view, int what) {
        switch (what) {
            case 170:
                CustDialogActivity.dismissDialog();
                break;

            case 171:
                if (order != null) {
                    CurrentOrder.launchPayPage(order, this, false);
                }
                break;
        }
    }

    @Override
    public final void update(short eventId, Object... objs) {
        Zhibo zhibo = null;
        switch (eventId) {
            case 3:
                // Opens this screen again with the key held in LiveState.sequence.
                start(this, LiveState.sequence);
                break;
            case 5:
                CustomDialogActivity.start(this, (short) 20);
                break;
            case 1:
                zhibo = LiveState.getInstance().zhibo;
                if (zhibo != null) {
                    // Ids above 1000 open GenseeLiveActivity. Otherwise a logged-out user is sent
                    // to login, and a logged-in one gets LiveState.title as a read-only web page,
                    // with title cleared so the link is used once.
                    if (zhibo.roomGenessId > 1000) {
                            GenseeLiveActivity.start(
                                    zhibo.roomGenessId, this);

                    } else {
                        if (!User.me().isLogin()) {
                            AccountActivity.start(this,
                                    (short) 1);
                        } else {
                            String link = LiveState.getInstance().title;
                            LiveState.getInstance().title = null;
                                WebViewActivity
                                        .startWebViewReadOnly(link, this);
                        }
                    }
                }
                break;

            case 2:
                zhibo = LiveState.getInstance().zhibo;
                if (zhibo != null) {
                    CoursePlayHelper.getInstance().playZhibo(zhibo);
                    // The mode is set after the queue is filled and before the full-screen player
                    // is launched with key 0.
                    PlayQueue.getInstance().mode = 1;
                    FullScreenMediaActivity.launch((short) 0, this);
                }
                break;
            case 4:
                // Logs out first so the login screen starts from a signed-out state.
                User.me().logout(this);
                AccountActivity.start(this, (short) 1);
                break;
            case 9:
                XiaoNengSdk.openChatFrom(this, "Android_直播间");
                break;
            case 6:
                zhibo = LiveState.getInstance().zhibo;
                if (zhibo != null) {
                    // A new order replaces the previous one each time, taking title, id and price
                    // from the current Zhibo and name and phone from the user.
                    order = new Order();
                    order.type = 1;
                    order.title = zhibo.title;
                    order.infoId = zhibo.id;
                    order.payPrice = zhibo.price;
                    order.userName = User.me().getNickname();
                    order.userPhone = User.me().getPhone();
                    // subjectId is a string; a non-numeric value throws NumberFormatException
                    // here, before the waiting dialog is shown.
                    order.subjectId = Integer.parseInt(zhibo.subjectId);
                    // The waiting dialog is shown before the check starts; item click 170
                    // dismisses it.
                    CustDialogActivity.showWaiting(this, 0);
                    CurrentOrder.getInstance().checkOrder(order, this);
                }
                break;
        }
    }

}
