/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which no registry serves. The popup inflates its
 * implementation layout into itself, calls onCreate() once, and shows in a dialog.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    int gravity;
    private Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
    }

    private static int limit(int measureSpec, int max) {
        if (max <= 0 || MeasureSpec.getSize(measureSpec) <= max) {
            return measureSpec;
        }
        return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
    }

    public BasePopupView show() {
        if (!created) {
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            created = true;
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            Window window = dialog.getWindow();
            // The window is transparent and the popup appears with no animation or dimmed
            // backdrop, unlike XPopup, which by default animates it in over a translucent shadow.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
        }
        dialog.setCancelable(popupInfo.isDismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(popupInfo.isDismissOnTouchOutside);
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
