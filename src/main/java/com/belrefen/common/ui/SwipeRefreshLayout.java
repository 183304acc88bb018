/*
 * Extends the support SwipeRefreshLayout and sends both gestures to one listener with a direction
 * code. The layout's own pull-down callback reports 1. An upward drag past the touch slop, while
 * the content can no longer scroll down, reports 2. loadingMore stops a drag from firing 2 again
 * until setRefreshing(false) clears it, so the screen must call that when its load ends.
 */
package com.belrefen.common.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pull down to refresh (direction 1) and, while the direction is 0, drag up at the end of the content to load
 * more (direction 2). Direction 1 leaves only the pull-down refresh.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayout layout, int direction);
    }

    private OnRefreshListener listener;
    private int direction;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The support callback is wired once here and always reports direction 1; the public
        // setOnRefreshListener below only stores the custom listener.
        super.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh(1);
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** 0: pull down to refresh and drag up to load more; 1: pull down only. */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** Shows the refresh spinner for a load the screen starts itself. */
    public void startRefresh(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Posted so the spinner is set on a later pass; the finishing check skips a screen that is
        // closing.
        post(new Runnable() {
            @Override
            public void run() {
                // Setting it this way does not fire the pull-down callback, so no refresh is
                // reported to the listener.
                setRefreshing(true);
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Ending any refresh also re-arms load-more.
        if (!refreshing) {
            loadingMore = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The start point of each gesture; drag distance is measured from here.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && direction == 0 && !loadingMore
                && !isRefreshing() && downY - ev.getY() > touchSlop && !contentCanScrollDown()) {
            // For example, with a touch slop of 16, a finger moving from y=500 to y=480 is a
            // 20-pixel upward drag, and it fires only once.
            loadingMore = true;
            notifyRefresh(2);
        }
        // The event is always passed on, so the content still scrolls and the pull-down still
        // works.
        return super.dispatchTouchEvent(ev);
    }

    /** The content is the last child; the first is the spinner the support layout adds. */
    private boolean contentCanScrollDown() {
        View content = getChildAt(getChildCount() - 1);
        // canScrollVertically(1) is false at the bottom, and also when the content is too short to
        // scroll at all.
        return content != null && content.canScrollVertically(1);
    }

    private void notifyRefresh(int direction) {
        if (listener != null) {
            listener.onRefresh(this, direction);
        }
    }
}
