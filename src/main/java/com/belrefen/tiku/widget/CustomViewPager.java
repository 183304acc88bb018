/*
 * Records where each gesture's finger went down and, when it lifts, compares the horizontal travel
 * with EDGE_DRAG pixels while on the first or last page. Both onInterceptTouchEvent and
 * onTouchEvent record the down position, and every event still reaches ViewPager's own handling.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that tells its listener when the user drags past its first page (where 1) or its last
 * page (where 2).
 */
public class CustomViewPager extends ViewPager {
    private static final int EDGE_DRAG = 60;
    private OnEdgeTouchListener listener;
    private float downX;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEdgeTouchListener(OnEdgeTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down that lands on a child page view reaches only this intercept method, not
        // onTouchEvent, so it is recorded here too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && getAdapter() != null) {
            // Example: on the last page, down at x 400 and up at x 300 gives dx -100, which is
            // below -60, so where is 2.
            float dx = ev.getX() - downX;
            if (getCurrentItem() == getAdapter().getCount() - 1 && dx < -EDGE_DRAG) {
                listener.onEdgeTouch(this, 2);
            } else if (getCurrentItem() == 0 && dx > EDGE_DRAG) {
                listener.onEdgeTouch(this, 1);
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnEdgeTouchListener {
        void onEdgeTouch(CustomViewPager pager, int where);
    }
}
