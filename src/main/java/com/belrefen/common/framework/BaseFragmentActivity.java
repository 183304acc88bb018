/*
 * Base for fragment-hosted screens. Through pageCallback, the page fragment can refuse the back
 * key and is told before the screen closes, and subclasses free their resources in onRelease.
 */
package com.belrefen.common.framework;

import android.support.v4.app.FragmentActivity;

/**
 * Activity base for screens made of fragments: keeps the page type and the page fragment, lets the page refuse
 * the back key, and releases resources when destroyed.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /** The page shown, from the "KEY" extra. */
    protected short pageType;
    /** The page fragment, when it implements PageCallback. */
    protected PageCallback pageCallback;

    @Override
    public void onBackPressed() {
        if (pageCallback != null) {
            // A page that refuses back swallows the key entirely: onClose is not called and the
            // activity stays open.
            if (!pageCallback.canBack()) {
                return;
            }
            pageCallback.onClose();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the framework's own teardown.
        onRelease();
    }

    /** Releases what the screen holds; called when it is destroyed. */
    protected void onRelease() {
    }
}
