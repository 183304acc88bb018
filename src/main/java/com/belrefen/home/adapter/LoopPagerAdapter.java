/*
 * Base pager adapter for looping pagers: subclasses supply their real item count, and when looping
 * is on getCount reports Integer.MAX_VALUE pages so the pager can scroll on and on.
 */
package com.belrefen.home.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * 可无限滚动的PagerAdapter
 *
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    private boolean loop;

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * 实际有多少条目
     */
    public abstract int getRealCount();

    @Override
    public final int getCount() {
        int realCount = getRealCount();
        // With looping off the real count is used as is; with it on, 3 items give
        // Integer.MAX_VALUE pages, while 0 items still give 0.
        if (!loop) return realCount;
        return realCount == 0 ? 0 : Integer.MAX_VALUE;
    }
}
