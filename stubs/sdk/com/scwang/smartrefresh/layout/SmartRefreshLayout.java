/*
 * Stand-in for SmartRefreshLayout 1.0.5 (com.scwang.smartrefresh), which no registry serves: lays
 * out its header above and its footer below the content; pulling the content down past the header
 * (or autoRefresh) refreshes, pulling it up past the footer loads more, and each calls its listener.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final int touchSlop;
    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean enableAutoLoadMore = true;
    private RefreshState state = RefreshState.None;
    private int headerBackgroundColor;
    private float downY;
    private int dragOffset;

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshKernel requestDrawBackgroundForHeader(int backgroundColor) {
            headerBackgroundColor = backgroundColor;
            invalidate();
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) removeView(refreshHeader.getView());
        refreshHeader = header;
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.onInitialized(kernel, header.getView().getMeasuredHeight(), 0);
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) removeView(refreshFooter.getView());
        refreshFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.onInitialized(kernel, footer.getView().getMeasuredHeight(), 0);
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Only stores the listener. The library's setter also turns load more on unless
        // setEnableLoadMore was called, so here load more stays off until it is enabled.
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** With auto load more, a short pull up at the end of the content is enough to load more. */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** As in the library, the refresh starts once the layout runs its queue, so a listener set just after this call hears it. */
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) return false;
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    private void startRefresh() {
        if (state != RefreshState.None) return;
        int height = height(refreshHeader);
        setState(RefreshState.RefreshReleased);
        if (refreshHeader != null) refreshHeader.onReleased(this, height, 0);
        setState(RefreshState.Refreshing);
        if (refreshHeader != null) refreshHeader.onStartAnimator(this, height, 0);
        // The header jumps open on the next layout pass, where the library animates it open.
        requestLayout();
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            // The header closes at once and the value onFinish returns is ignored. The library
            // waits for the finish animation and the delay onFinish returns before closing.
            if (refreshHeader != null) refreshHeader.onFinish(this, true);
            setState(RefreshState.None);
            requestLayout();
        }
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            if (refreshFooter != null) refreshFooter.onFinish(this, true);
            setState(RefreshState.None);
            requestLayout();
        }
        return this;
    }

    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    private void loadMore() {
        setState(RefreshState.Loading);
        if (refreshFooter != null) refreshFooter.onStartAnimator(this, height(refreshFooter), 0);
        requestLayout();
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (refreshHeader != null) refreshHeader.onStateChanged(this, oldState, newState);
        if (refreshFooter != null) refreshFooter.onStateChanged(this, oldState, newState);
    }

    private static int height(RefreshInternal internal) {
        return internal == null ? 0 : internal.getView().getMeasuredHeight();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((refreshHeader == null || child != refreshHeader.getView())
                    && (refreshFooter == null || child != refreshFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View content = content();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), child == content
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    private int contentOffset() {
        if (state == RefreshState.Refreshing) return height(refreshHeader);
        if (state == RefreshState.Loading) return -height(refreshFooter);
        return dragOffset;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int top = contentOffset();
        View content = content();
        if (content != null) content.layout(0, top, width, top + (b - t));
        if (refreshHeader != null) refreshHeader.getView().layout(0, top - height(refreshHeader), width, top);
        if (refreshFooter != null) {
            refreshFooter.getView().layout(0, top + (b - t), width, top + (b - t) + height(refreshFooter));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int top = contentOffset();
        if (headerBackgroundColor != 0 && top > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), top);
            canvas.drawColor(headerBackgroundColor);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    private boolean canPull(float dy) {
        View content = content();
        if (state != RefreshState.None || content == null) return false;
        if (dy > touchSlop) return enableRefresh && !content.canScrollVertically(-1);
        return dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // State stays None while dragging. The library moves through its pull and release
                // states and reports each one to onStateChanged.
                dragOffset = canPull(dy) ? (int) dy : 0;
                int height = height(refreshHeader);
                if (dragOffset > 0 && refreshHeader != null) {
                    refreshHeader.onPulling(height == 0 ? 1f : dragOffset / (float) height, dragOffset, height, 0);
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onReleasing is never called here as the content goes back. The library calls it
                // while the header springs back.
                int pulled = dragOffset;
                dragOffset = 0;
                if (pulled > 0 && pulled >= Math.max(height(refreshHeader), touchSlop * 4)) {
                    autoRefresh();
                } else if (pulled < 0 && -pulled >= (enableAutoLoadMore ? touchSlop : height(refreshFooter))) {
                    loadMore();
                }
                requestLayout();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
