/*
 * A SlidingPaneLayout that can be locked shut and that leaves horizontal swipes to children able
 * to scroll. While canOpen is false, it neither intercepts nor handles touches. Otherwise, a drag
 * that starts beyond the edge slop from the left, with the pane closed, over a child that can
 * scroll by that distance, reaches super only as a cancel, so the pane drops the gesture and the
 * child keeps it.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PagerEnabledSlidingPaneLayout extends SlidingPaneLayout {

    /**
     * Swiping range
     */
    private float edgeSlop;

    /**
     * Start point of the current gesture, recorded on ACTION_DOWN.
     */
    private float downX;
    private float downY;

    /**
     * False by default, so the pane stays locked until setCanOpen(true).
     */
    private boolean canOpen;

    public PagerEnabledSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Swipes that start within this many pixels of the left edge can still open the pane.
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!canOpen) {
            return false;
        }

        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                // canScroll with checkV false tests only the descendants under the touch point,
                // for a scroll by the distance moved since down.
                if (downX > edgeSlop && !isOpen() && canScroll(this, false, Math.round(x - downX), Math.round(x), Math.round(y))) {
                    // A copy of the event is turned into a cancel, so super resets its drag
                    // tracking instead of intercepting.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onInterceptTouchEvent(cancelEvent);
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the pane cannot be dragged.
        if (!canOpen) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setCanOpen(boolean open) {
        canOpen = open;
    }
}
