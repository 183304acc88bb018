/*
 * Base for activities whose whole screen is one fragment. onCreate reads the short "KEY" extra (0
 * when absent) into pageType, and loadFragment turns it into the fragment added to
 * android.R.id.content. A null fragment finishes the activity at once. A fragment implementing
 * PageCallback becomes pageCallback and, when this activity is an UpdateListener, receives it as
 * listener.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.belrefen.util.ui.event.UpdateListener;

/**
 * activity采用单页面栈数据进行跳转，且无需任何基础功能
 */
public abstract class AbsFragmentActivity extends BaseFragmentActivity {

    private final void initFragment() {
        Fragment mContent = loadFragment(pageType);
        if (mContent != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, mContent);
            ft.commit();
            // commit only schedules the add, so the listener is set on the fragment instance
            // before the fragment is attached.
            if (mContent instanceof PageCallback) {
                pageCallback = (PageCallback) mContent;
                if (this instanceof UpdateListener) {
                    pageCallback.setUIListener((UpdateListener) this);
                }
            }
        } else {
            finish();
        }
    }

    public int getContentId() {
        return 16;
    }

    protected abstract Fragment loadFragment(short type);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getIntent().getShortExtra("KEY", (short) 0);
        initFragment();
    }
}
