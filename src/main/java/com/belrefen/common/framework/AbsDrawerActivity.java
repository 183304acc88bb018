/*
 * Base for drawer screens. onCreate sets the drawer layout, reads the page type from the short
 * "KEY" extra (0 when absent) and adds the slider and content fragments that subclasses supply. A
 * content fragment that implements PageCallback becomes pageCallback, and if the activity is also
 * an UpdateListener it is registered there.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;

import com.belrefen.common.R;
import com.belrefen.util.ui.event.UpdateListener;

public abstract class AbsDrawerActivity extends BaseFragmentActivity {

    protected DrawerLayout drawerLayout;

    private void initFragments() {
        Fragment mSlider = loadSlider();
        Fragment mContent = loadContent(pageType);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mSlider != null) {
            ft.add(R.id.drawerSlider, mSlider);
        } else {
            // A null slider aborts creation with this exception before anything is committed; a
            // null content only leaves drawerContainer empty.
            throw new IllegalArgumentException("The return value of " +
                    "function loadSlider must not be null.");
        }
        if (mContent != null) {
            ft.add(R.id.drawerContainer, mContent);
            if (mContent instanceof PageCallback) {
                pageCallback = (PageCallback) mContent;
            }
            if (pageCallback != null && this instanceof UpdateListener) {
                pageCallback.setUIListener((UpdateListener) this);
            }
        }
        ft.commit();
    }

    protected abstract Fragment loadSlider();

    protected abstract Fragment loadContent(int type);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFragments, so drawerSlider and drawerContainer exist
        // when the transaction runs.
        setContentView(R.layout.activity_abs_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Assigned before initFragments because loadContent receives it.
        pageType = getIntent().getShortExtra("KEY", (short) 0);
        initFragments();
    }
}
