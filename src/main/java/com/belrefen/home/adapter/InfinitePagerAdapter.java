/*
 * Base pager adapter whose subclasses supply only their real item count; the final getCount turns
 * that count and the infinite flag into the page count, and an empty list gives zero pages.
 */
package com.belrefen.home.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * 可无限滚动的PagerAdapter
 *
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

    private boolean infinite;

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /**
     * 实际有多少条目
     */
    public abstract int getRealCount();

    @Override
    public final int getCount() {
        int realCount = getRealCount();
        if (infinite) {
            return realCount;
        } else {
            return realCount == 0 ? 0 : Integer.MAX_VALUE;
        }
    }
}
