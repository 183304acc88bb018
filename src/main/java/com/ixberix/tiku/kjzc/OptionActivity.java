/*
 * Hosts one of three option pages chosen by a short key: start puts the key in the "KEY" extra,
 * and loadFragment maps 35, 34 and 578 to the sign-in calendar, invite rule and settings
 * fragments.
 */
package com.ixberix.tiku.kjzc;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.option.ui.InviteRuleFragment;
import com.belrefen.option.ui.SignCalendarFragment;
import com.belrefen.setting.ui.SettingFragment;

/**
 * ARouter path, so the activity can also be opened by route.
 */
@Route(path = "/option/index")
public class OptionActivity extends AbsFragmentActivity {

    public static final void start(Activity c, short key) {
        Intent it = new Intent();
        it.putExtra("KEY", key);
        it.setClass(c, OptionActivity.class);
        c.startActivity(it);
    }

    /**
     * 请传入fragment 的唯一标识
     */
    @Override
    protected Fragment loadFragment(short key) {
        switch (key) {
            case 35:
                // 签到日历
                return new SignCalendarFragment();
            case 34:
                // 邀请规则: the page address comes as the "inviteUrl" extra
                Fragment invite = new InviteRuleFragment();
                // All of the intent's extras, KEY included, become the fragment's arguments.
                invite.setArguments(getIntent().getExtras());
                return invite;
            case 578:
                // 设置
                return new SettingFragment();
        }
        // Any other key gets null.
        return null;
    }
}
