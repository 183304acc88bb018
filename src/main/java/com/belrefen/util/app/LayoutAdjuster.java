/*
 * Keeps an activity's content view above the soft keyboard in full-screen mode by resizing it on
 * each global layout pass where the bottom of the visible window frame has changed. attachTo
 * builds an instance that stays reachable through its layout listener.
 */
package com.belrefen.util.app;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * <p>Title:LayoutAdjuster.java</p>
 * <p>
 * <p>Description: 解决全屏模式下键盘弹出后输入截断问题</p>
 */
public class LayoutAdjuster {

    private int lastVisibleHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    /**
     * Call this after the content view is set, since child 0 of the content frame is read.
     */
    private LayoutAdjuster(Activity act) {
        FrameLayout parent = (FrameLayout) act.findViewById(android.R.id.content);
        this.contentView = parent.getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        this.contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 处理布局全屏幕输入框被键盘挡住的问题
     */
    private void adjustContentHeight() {

        int newVisibleHeight = getVisibleHeight();
        if (newVisibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int h = rootHeight - newVisibleHeight;
            // With a root of 2000 and a visible bottom of 1200, the gap is 800, above 500, so the
            // height becomes 1200. A bottom of 1900 gives a gap of 100, so the height returns to
            // 2000.
            if (h > rootHeight / 4) {
                // 键盘显示了，动态调整整个contentView的高度
                contentParams.height = rootHeight - h;
            } else {
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = newVisibleHeight;
        }
    }

    /**
     * 传入activity处理键盘布局问题
     */
    public static void attachTo(Activity act) {
        new LayoutAdjuster(act);
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

}
