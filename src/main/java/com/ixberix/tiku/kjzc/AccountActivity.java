/*
 * Hosts account screens as fragments picked by a short key. The static helpers put that key under
 * KEY and the origin page under from_which_page, then launch this activity. loadFragment turns a
 * key into a fragment, except key 1, which opens the login route and finishes instead. A static
 * reference to the instance that last loaded a fragment lets initFragment finish it from
 * elsewhere.
 */
package com.ixberix.tiku.kjzc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.ui.BindAccountFragment;
import com.belrefen.account.ui.CityFragment;
import com.belrefen.account.ui.ChangeMobileFragment;
import com.belrefen.account.ui.EditNameFragment;
import com.belrefen.account.ui.PersonalInfoFragment;
import com.belrefen.account.ui.SetPasswordFragment;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.AbsFragmentActivity;

@Route(path = "/account/account_activity")
public class AccountActivity extends AbsFragmentActivity {

    /**
     * Set on every loadFragment call. It is cleared by initFragment, or by onDestroy only when the
     * destroyed instance is the one recorded.
     */
    private static Activity currentActivity;
    public static boolean isActive;

    public final static Intent createIntent(Context c, short key,
                                            short fromWhichPage) {
        Intent it = new Intent();
        it.putExtra("KEY", key);
        it.putExtra("from_which_page", fromWhichPage);
        it.setClass(c, AccountActivity.class);
        return it;
    }

    /**
     * Launches with a from-page value of 0. Callers that need to record where they came from use
     * startFromPage.
     */
    public final static void start(Context c, short key) {
        c.startActivity(createIntent(c, key, (short) 0));
    }

    public final static void startFromPage(Context c, short key, short fromPage) {
        c.startActivity(createIntent(c, key, fromPage));
    }

    /**
     * Finishes the last recorded instance and forgets it. It does nothing when no instance is
     * recorded.
     */
    public final static void initFragment() {
        if (currentActivity != null) {
            currentActivity.finish();
            currentActivity = null;
        }
    }

    /**
     * 请传入fragment 的唯一标识
     */
    @Override
    protected Fragment loadFragment(short key) {
        currentActivity = this;
        switch (key) {
            // Key 1 yields no fragment: the login page is opened, this activity finishes, and the
            // break falls through to return null, as any unmapped key does.
            case 1:
                //登录
                RouteNavigator.openLoginPage();
                finish();
                break;
            case 12:
                //修改用户名
                return new EditNameFragment();
            case 13:
                //个人信息
                return new PersonalInfoFragment();
            case 14:
                //更换手机号码
                return new ChangeMobileFragment();
            case 15:
                //新密码
                return new SetPasswordFragment();
            case 16:
                //修改地区
                return new CityFragment();
            case 21:
                return new BindAccountFragment();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops the destruction of an older instance from clearing a newer one
        // that a later loadFragment recorded.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }
}
