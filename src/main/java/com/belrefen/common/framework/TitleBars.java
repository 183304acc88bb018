/*
 * Static helpers that add image or text buttons to a RelativeLayout title bar, set a view's height
 * from a screen-width ratio, and color the status bar. Each add method builds the view, gives it
 * the shared background and a fixed id, and pins it to the left or right edge at full height. It
 * then adds the view to the bar and returns it. The right image and the right text share the id
 * gen_btn_topright.
 */
package com.belrefen.common.framework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.util.AppUtils;

/**
 * 标题栏
 */
public final class TitleBars {

    public static final View addLeftImage(Context context, RelativeLayout mTitleBar, @DrawableRes int rid) {
        return addLeftImage(context, mTitleBar, context.getResources().getDrawable(rid));
    }

    public static final View addLeftImage(Context context, RelativeLayout mTitleBar, Drawable drawable) {
        ImageView view =  new ImageView(context);
        view.setBackgroundResource(R.drawable.gen_bg);
        view.setImageDrawable(drawable);
        view.setScaleType(ImageView.ScaleType.CENTER);
        // A fixed id lets click handlers tell the button apart; adding it twice leaves two views
        // with the same id.
        view.setId(R.id.gen_btn_topleft);

        Resources resources = context.getResources();

        // getDimensionPixelOffset truncates, whereas addRightImage uses getDimensionPixelSize,
        // which rounds: 47.6px gives 47 here and 48 there.
        int size = resources.getDimensionPixelOffset(R.dimen.gen_size_btn_intilte);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                size, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTitleBar.addView(view, lp);
        return view;
    }


    public static final void setHeightRatio(Context context, View v, float ratio) {
        int width = AppUtils.getScreenSize(context).x;
        // Float division and then truncation: a width of 1080 with a ratio of 1.5 gives 720; a
        // ratio of 0 gives Infinity, which the cast turns into Integer.MAX_VALUE.
        int height = (int) (width / ratio);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The view must already have layout params, or this line throws a NullPointerException.
        lp.height = height;

    }

    public static final void setStatusBarColor(Window window, int color) {
        // 设置状态栏颜色
        if(window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);

        }

    }

    public static final View addRightImage(Context context, RelativeLayout mTitleBar, Drawable drawable) {
        ImageView view = new ImageView(context);
        view.setImageDrawable(drawable);
        view.setBackgroundResource(R.drawable.gen_bg);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setId(R.id.gen_btn_topright);

        Resources resources = context.getResources();

        int size = resources.getDimensionPixelSize(R.dimen.gen_size_btn_intilte);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                size, LinearLayout.LayoutParams.MATCH_PARENT);
        // Pinned to the same right edge as addRightText, so calling both makes the two views
        // overlap.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTitleBar.addView(view, lp);
        return view;

    }

    public static final View addRightText(Context context, RelativeLayout mTitleBar, String text) {

        Resources resources = context.getResources();

        TextView text2 = new TextView(context);
        text2.setId(R.id.gen_btn_topright);
        text2.setText(text);
        text2.setBackgroundResource(R.drawable.gen_bg);
        // The size is passed in pixels, so the dimen is not scaled a second time.
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
                .getDimensionPixelSize(R.dimen.gen_txt_intiltebtn));
        text2.setGravity(Gravity.CENTER);
        text2.setTextColor(resources.getColor(R.color.txt_color1));
        int padding = resources.getDimensionPixelSize(R.dimen.gen_title_txtpadding);
        text2.setPadding(padding, 0, padding, 0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTitleBar.addView(text2, lp);
        return text2;

    }

    public static final View addRightText(Context context, RelativeLayout mTitleBar, @StringRes int rid) {
        return addRightText(context, mTitleBar, context.getString(rid));
    }

}
