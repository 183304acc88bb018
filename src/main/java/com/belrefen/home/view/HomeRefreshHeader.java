/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library: a horizontally centered,
 * rounded blue pill holding a spinner and a slogan line. The refresh layout drives it through the
 * RefreshHeader callbacks. onInitialized hands over the kernel used to paint the background,
 * onStateChanged shows or hides the spinner, onStartAnimator spins it, and onFinish stops it and
 * returns how long the header lingers. Chained setters adjust colors, slogan and finish delay, and
 * setPrimaryColors applies theme colors unless the accent was set by hand.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

public class HomeRefreshHeader extends RelativeLayout implements RefreshHeader {

    private RefreshKernel refreshKernel;

    private int backColor;
    private Integer backColorOverride;
    /**
     * Non-null only after setAccentColor is called directly; setPrimaryColors uses it to tell
     * whether a manual accent color exists.
     */
    private Integer textColor;

    /**
     * Vertical padding is remembered so onMeasure can restore it after zeroing it for an exact
     * height; the constructor overwrites these defaults with pixel values.
     */
    private int headerPaddingTop = 20;
    private int headerPaddingBottom = 20;
    private String slogan = "坚持就是胜利!";

    /**
     * Milliseconds returned from onFinish, 1000 by default.
     */
    private int finishDuration = 1000;//延迟在底部停留的时间

    private ImageView loadingImage;
    private ProgressDrawable progressDrawable;
    private TextView titleText;
    public HomeRefreshHeader(Context context) {
        this(context, null);
    }

    public HomeRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final int dp8 = AppUtils.dpToPx(context,8);
        LinearLayout frameLayout = new LinearLayout(context);
        frameLayout.setId(android.R.id.widget_frame);
        frameLayout.setOrientation(LinearLayout.HORIZONTAL);
        frameLayout.setPadding(dp8, dp8, dp8, dp8);

        // Linear interpolation keeps the fallback rotation at a constant speed.
        loadingImage = new ImageView(context);
        loadingImage.animate().setInterpolator(new LinearInterpolator());
        frameLayout.addView(loadingImage,new RelativeLayout.LayoutParams(AppUtils.dpToPx(context,20),AppUtils.dpToPx(context,20)));

        RelativeLayout.LayoutParams coverLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText = new TextView(context);
        titleText.setText(slogan);
        titleText.setTextColor(0xFFFFFFFF);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleText.setPadding(AppUtils.dpToPx(context,6), 0, 0, 0);
        frameLayout.addView(titleText,coverLp);
        // Corner radius 15 is in pixels, not dp, so the pill's rounding varies with screen
        // density.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFF2492FB);
        drawable.setCornerRadius(15);
        frameLayout.setBackground(drawable);
        RelativeLayout.LayoutParams lpParent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpParent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(frameLayout,lpParent);

        // The default white spinner matches the text on the blue pill; setAccentColor replaces
        // both.
        progressDrawable = new ProgressDrawable();
        progressDrawable.setColor(0xFFFFFFFF);
        loadingImage.setImageDrawable(progressDrawable);

        // Padding left unset defaults to 20dp on each side, while any given value is kept. For
        // example, top 0 and bottom 12px give top dpToPx(20) and bottom 12px, and both are stored
        // for onMeasure.
        if (getPaddingTop() == 0) {
            if (getPaddingBottom() == 0) {
                setPadding(getPaddingLeft(), (headerPaddingTop = AppUtils.dpToPx(context,20)), getPaddingRight(),(headerPaddingBottom = AppUtils.dpToPx(context,20)));
            } else {
                setPadding(getPaddingLeft(), (headerPaddingTop = AppUtils.dpToPx(context,20)), getPaddingRight(),(headerPaddingBottom = getPaddingBottom()));
            }
        } else {
            if (getPaddingBottom() == 0){
                setPadding(getPaddingLeft(), (headerPaddingTop = getPaddingTop()), getPaddingRight(),(headerPaddingBottom = AppUtils.dpToPx(context,20)));
            }else {
                headerPaddingTop = getPaddingTop();
                headerPaddingBottom = getPaddingBottom();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an EXACTLY measured height, the vertical padding is dropped so the pill fits the
        // fixed space. Otherwise the stored padding is restored, because an earlier exact pass may
        // have zeroed it.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            setPadding(getPaddingLeft(), headerPaddingTop, getPaddingRight(), headerPaddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the spinner and text color; storing textColor marks the accent as manual, so
     * setPrimaryColors no longer overrides it.
     */
    public HomeRefreshHeader setAccentColor(@ColorInt int color) {
        this.textColor = color;
        if (progressDrawable != null) {
            progressDrawable.setColor(color);
        }
        titleText.setTextColor(color);
        return this;
    }

    /**
     * The new slogan reaches the screen only on the next successful onFinish, since the text view
     * is not updated here.
     */
    public HomeRefreshHeader setSlogan(String slogan){
        this.slogan = slogan;
        return this;
    }




    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // Applies backColor here because setBackColor, if called before initialization, had no
        // kernel to forward it to.
        refreshKernel = kernel;
        refreshKernel.requestDrawBackgroundForHeader(backColor);
    }


    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (progressDrawable != null) {
            progressDrawable.start();
        } else {
            Drawable drawable = loadingImage.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                // 36000 degrees over 100000 ms is 100 turns at one turn per second.
                loadingImage.animate().rotation(36000).setDuration(100000);
            }
        }

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed leave the spinner's visibility unchanged.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                loadingImage.setVisibility(GONE);
                break;
            case Refreshing:
            case RefreshReleased:
                loadingImage.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (progressDrawable != null) {
            progressDrawable.stop();
        } else {
            Drawable drawable = loadingImage.getDrawable();
            if (drawable instanceof Animatable) {
                Animatable animatable = (Animatable) drawable;
                animatable.stop();
            } else {
                // The fallback rotation animates back to 0 over 300 ms.
                loadingImage.animate().rotation(0).setDuration(300);
            }
        }
        // The spinner is hidden on every finish; the slogan is rewritten only when the refresh
        // succeeded.
        loadingImage.setVisibility(GONE);
        if (success) {
           titleText.setText(slogan);
        }
        // The refresh layout keeps the header shown for this many milliseconds before closing it.
        return finishDuration;
    }

    public HomeRefreshHeader setBackColor(@ColorInt int color) {
        this.backColor = color;
        // Before onInitialized there is no kernel, so the color is only stored here and applied
        // later.
        if (refreshKernel != null) {
            refreshKernel.requestDrawBackgroundForHeader(backColor);
        }
        return this;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    /**
     * 指示器显示样式（平移、固定、拉伸…）
     */
    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    public HomeRefreshHeader setFinishDuration(int duration) {
        this.finishDuration = duration;
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // An empty color array changes nothing.
        if (colors.length > 0) {
            if (!(getBackground() instanceof BitmapDrawable) && backColorOverride == null) {//**没有手动设置过背景颜色
                setBackColor(colors[0]);
                backColorOverride = null;
            }
            if (textColor == null) {
                if (colors.length > 1) {
                    setAccentColor(colors[1]);
                } else {
                    // With one color, the accent is chosen for contrast: a white primary
                    // 0xffffffff gives grey 0xff666666, and any other gives white.
                    setAccentColor(colors[0] == 0xffffffff ? 0xff666666 : 0xffffffff);
                }
                // Reset because setAccentColor just stored the theme color; leaving it set would
                // make later setPrimaryColors calls skip the accent as if it were manual.
                textColor = null;
            }
        }
    }
}
