/*
 * Resizes an activity's content view so it stays above the soft keyboard. attach registers a
 * global-layout listener on the first child of android.R.id.content. On each layout pass, the
 * visible window height is compared with the last one seen; when it has changed, the child's
 * height is set and a relayout is requested. attach must be called after setContentView, because
 * the constructor reads that child and casts its layout params.
 */
package com.belrefen.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.belrefen.util.app.ScreenUtil;

public class SoftKeyboardFixer {

    /**
     * Visible height from the previous pass; it starts at 0, so the first pass always adjusts.
     */
    private int lastVisibleHeight;
    private View contentView;
    private Context context;
    private FrameLayout.LayoutParams contentParams;

    /**
     * The anonymous listener holds the instance and the view tree holds the listener, so no
     * reference needs to be kept here.
     */
    public static void attach(Activity activity){
        new SoftKeyboardFixer(activity);
    }

    private SoftKeyboardFixer(Activity activity) {
        this.context = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
               adjustContentHeight();
            }
        });
        // The cast requires the content child's parent to be a FrameLayout, which
        // android.R.id.content is cast to above.
        contentParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }

    private void adjustContentHeight(){
        int visibleHeight = computeVisibleHeight();
        if(visibleHeight != lastVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight() - ScreenUtil.getStatusBarHeight(context);
            int heightDiff = screenHeight - visibleHeight;
            // A shrink larger than a quarter of the screen is taken as the keyboard. With
            // screenHeight 1800 and visibleHeight 1000, the difference is 800, which exceeds 450,
            // so the height becomes 1000 plus the status bar height.
            if (heightDiff > (screenHeight / 4)) {
                // 键盘超出屏幕1/4,说明键盘已经显示，height设为剩余空间
                contentParams.height = screenHeight - heightDiff + ScreenUtil.getStatusBarHeight(context);
            } else {
                // Smaller changes, or the keyboard closing, restore the full height.
                contentParams.height = screenHeight;
            }
            contentView.requestLayout();

            lastVisibleHeight = visibleHeight;
        }
    }


    private int computeVisibleHeight(){
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // r.bottom is the lowest visible pixel of the window; subtracting the status bar puts it
        // on the same scale as screenHeight.
        return r.bottom - ScreenUtil.getStatusBarHeight(context);
    }
}
