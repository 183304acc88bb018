/*
 * Shows looping pages in a ViewPager with a centered row of bar-shaped indicators pulled 22 dp up
 * over the pager's bottom edge, and can advance the pages every 3000 ms. setAdapter clears the
 * previous state, reads the real page count, and draws one bar per page or, for one page or none,
 * turns looping off in the adapter. Rolling is driven only when circulationRoll is true:
 * setAdapter and the end of each touch start it, while any press or drag stops it. The view itself
 * is the Runnable it posts, and onPageSelected recolors the bars and sends the real page index to
 * an UpdateListener.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.home.adapter.LoopPagerAdapter;
import com.belrefen.util.ui.event.UpdateListener;

public class CarouselViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, Runnable {

    private Context        context;
    private ViewPager      pager;
    private LinearLayout   indicator;
    /**
     * Also consulted by canAutoRoll through getAdapter; null after reset.
     */
    private LoopPagerAdapter adapter;
    /**
     * True while a roll callback is posted; it keeps a second one from being queued.
     */
    private boolean autoRolling;
    /**
     * When true, setAdapter and the end of each touch start rolling; when false they do not.
     */
    private boolean circulationRoll;

    /**
     * Real page count from the adapter, used for the bars and the modulo in onPageSelected; 0
     * after reset.
     */
    private int count;

    private OnTouchListener touchListener;
    /**
     * Receives the real page index each time a page is selected.
     */
    private UpdateListener  uiListener;

    /**
     * Converts dp to whole pixels, rounding to the nearest. Example: 11 dp at density 1.5 gives
     * 16.5 + 0.5 = 17.0, cast to 17 px.
     */
    public static int dpToPx(Context ctx, float dp) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public CarouselViewPager(Context context) {
        super(context);
        init(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The drawable is an 11 by 3 dp bar, blue when selected and white otherwise; onPageSelected
     * recolors this same drawable.
     */
    private ImageView createDot(boolean check) {
        ImageView imageView = new ImageView(context);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(dpToPx(context, 11f), dpToPx(context, 3f));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(check ? 0xFF2492FB : 0xFFFFFFFF);

        imageView.setImageDrawable(drawable);
        return imageView;
    }

    private void addDots(int checked) {
        if (checked < 0 || checked >= count) {
            checked = 0;
        }

        int size;
        for (int i = 0; i < count; i++) {
            ImageView imageView = createDot(i == checked);

            // Each bar sits in an 11 dp square slot with 4 dp on each side.
            size = dpToPx(context, 11);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    size, size);
            params.leftMargin = params.rightMargin = dpToPx(context,
                    4f);

            indicator.addView(imageView, params);
        }
    }

    private void init(Context context) {
        // With a null context nothing is built, and pager and indicator stay null.
        if (context == null) return;
        this.context = context;

        pager = new ViewPager(context);
        // The pager needs an id so the indicator can be placed below it.
        pager.setId(View.generateViewId());
        pager.addOnPageChangeListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(pager, params);

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, pager.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative margin moves the row back up 22 dp so the bars overlap the bottom of the
        // pager.
        params.topMargin = dpToPx(this.context, -22f);
        addView(indicator, params);
    }

    /**
     * Rolling needs a set adapter with at least two real pages and no roll already pending.
     */
    private boolean canAutoRoll() {
        return !autoRolling && getAdapter() != null
                && getAdapter().getRealCount() > 1;
    }

    /**
     * 重置
     */
    public void reset() {
        adapter = null;
        pager.setAdapter(null);
        indicator.removeAllViews();
        count = 0;
    }

    public void startAutoRoll() {
        // The first step comes after 3000 ms; run then reposts itself.
        if (canAutoRoll() && !autoRolling) {
            autoRolling = true;
            postDelayed(this, 3000);
        }
    }

    public void stopAutoRoll() {
        if (autoRolling) {
            autoRolling = false;
            removeCallbacks(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press or drag stops the roll; lifting or cancelling restarts it only when
        // circulationRoll is true. The event always goes on to the children.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                stopAutoRoll();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (circulationRoll) {
                    startAutoRoll();
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public LoopPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the default dp value used in init, not a margin later set through
     * setIndicatorTopMargin.
     */
    public int getIndicatorTopMargin() {
        return -22;
    }
    @Override
    protected void onDetachedFromWindow() {
        stopAutoRoll();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        ImageView imageView;
        GradientDrawable drawable;
        // Bars exist only when count is above 1, so the null checks skip missing children.
        // Example: with 4 pages and position 9, 9 % 4 is 1, so the second bar turns blue.
        for (int i = 0; i < count; i++) {
            imageView = (ImageView) indicator.getChildAt(i);
            if (imageView != null) {
                drawable = (GradientDrawable) imageView.getDrawable();
                if (drawable != null) {
                    drawable.setColor((arg0 % count) == i ? 0xFF2492FB : 0xFFFFFFFF);
                }
            }
        }

        if (uiListener != null) {
            // Sends the fixed code 4497 together with the real page index.
            uiListener.update((short) 4497, (arg0 % count));
        }
    }

    @Override
    public void run() {
        // Steps one page forward and reposts itself, until the pager has no adapter.
        if (pager.getAdapter() != null) {
            int current = pager.getCurrentItem();
            pager.setCurrentItem(current + 1);
            postDelayed(this, 3000);
        }
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        // Clears the old adapter, bars and count, then cancels any pending roll before the new
        // data is set.
        reset();
        stopAutoRoll();
        this.adapter = adapter;
        pager.setAdapter(adapter);

        if (adapter != null) {
            count = adapter.getRealCount();

            if (count > 1) {
                addDots(0);
            } else {
                // With one page or none, looping is switched off in the adapter and the adapter is
                // told its data changed.
                this.adapter.setLoop(false);
                this.adapter.notifyDataSetChanged();
            }

            if (circulationRoll) {
                // Drops any stray callback before a fresh start.
                removeCallbacks(this);
                startAutoRoll();
            }
        }
    }

    /**
     * Takes dp and converts it to pixels, so it needs the indicator that init built.
     */
    public void setIndicatorTopMargin(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
        layoutParams.topMargin = dpToPx(context, topMargin);
        indicator.setLayoutParams(layoutParams);
    }

    public void setIsCirculationRoll(boolean circulationRoll) {
        this.circulationRoll = circulationRoll;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Only stored; it is not passed to super, so this view itself gets no touch listener.
        touchListener = l;
    }

    public void setUIListener(UpdateListener uiListener) {
        this.uiListener = uiListener;
    }
}
