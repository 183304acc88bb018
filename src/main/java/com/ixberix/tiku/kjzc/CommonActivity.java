/*
 * Fragment host that shows the questionnaire index for key 1 and no fragment for any other key.
 * start puts the key under KEY in the caller's intent and launches this activity.
 */
package com.ixberix.tiku.kjzc;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.fragment.QuestionnaireIndexFragment;
import com.belrefen.common.framework.AbsFragmentActivity;

public class CommonActivity extends AbsFragmentActivity {

    /**
     * The given intent is changed in place, so any extras the caller already put in it travel
     * along with the key.
     */
    public static final void start(Activity c, short key, Intent data) {
        data.putExtra("KEY", key);
        data.setClass(c, CommonActivity.class);
        c.startActivity(data);
    }

    /**
     * 请传入fragment 的唯一标识
     */
    @Override
    protected Fragment loadFragment(short key) {
        switch (key) {
            case 1:
                return new QuestionnaireIndexFragment();
        }
        return null;
    }
}
