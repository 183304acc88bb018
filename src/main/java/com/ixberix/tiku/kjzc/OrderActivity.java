/*
 * Hosts the order pages by key and, as an UpdateListener, answers two update codes: 90 opens
 * customer chat, 100 logs the user out and moves to the account screen.
 */
package com.ixberix.tiku.kjzc;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.order.web.MyOrderFragment;
import com.belrefen.order.web.OrderDetailFragment;
import com.belrefen.order.web.OrderWebPage;
import com.belrefen.util.ui.event.UpdateListener;
import com.xiaoneng.chat.XiaoNengSdk;

/**
 * 订单模块界面：1 我的订单，5 支付页面，7 订单详情
 */
public class OrderActivity extends AbsFragmentActivity implements UpdateListener {

    public static final void start(Context c, short key) {
        startWithIntent(c, new Intent(), key);
    }

    /**
     * Takes the caller's intent so it can carry extra data; the key and target class are set on
     * that same intent.
     */
    public static final void startWithIntent(Context c, Intent it, short key) {
        it.putExtra("KEY", key);
        it.setClass(c, OrderActivity.class);
        c.startActivity(it);
    }

    @Override
    protected Fragment loadFragment(short key) {
        switch (key) {
            case 1:
                return new MyOrderFragment();
            case 5:
                return new OrderWebPage();
            case 7:
                return new OrderDetailFragment();
        }
        // Keys other than 1, 5 and 7 get null.
        return null;
    }

    @Override
    public void update(short what, Object... args) {
        switch (what) {
            case 90:
                XiaoNengSdk.startChat(this);
                break;
            case 100:
                // Logout comes first, then the account screen opens with key 1 and this activity
                // closes; other codes do nothing.
                User.me().logout(this);
                AccountActivity.start(this, (short) 1);
                finish();
                break;
        }
    }
}
