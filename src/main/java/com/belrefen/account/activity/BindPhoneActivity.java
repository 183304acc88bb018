/*
 * Opens the phone-binding screen through its router path and hosts the account-binding fragment.
 */
package com.belrefen.account.activity;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.ui.BindAccountFragment;
import com.belrefen.common.framework.AbsFragmentActivity;

/**
 * 绑定手机: after a WeChat login whose WeChat is bound to no phone, the bind page (the one AccountActivity shows
 * as key 21) binds a new or an existing phone account to it.
 */
@Route(path = "/bind_phone/activity")
public class BindPhoneActivity extends AbsFragmentActivity {

    @Override
    protected Fragment loadFragment(short key) {
        // The key is ignored, so every page key gets a new BindAccountFragment.
        return new BindAccountFragment();
    }
}
