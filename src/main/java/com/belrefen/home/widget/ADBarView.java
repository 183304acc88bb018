/*
 * Shows a banner of pages in a ViewPager with a row of round indicator dots along the bottom
 * right, and can advance the pages by itself. setAdapter rebuilds everything: it clears the old
 * state, reads the real page count from the adapter, draws one dot per page and, when
 * circulationRoll is false, starts auto-rolling. The view posts itself as a Runnable every 3000
 * ms; a press or drag stops that loop, and lifting or cancelling restarts it. onPageSelected maps
 * the pager position back onto a dot with a modulo over the real count, and passes the raw
 * position on to the banner listener.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.common.util.AppUtils;
import com.belrefen.home.adapter.InfinitePagerAdapter;

/**
 * 首页顶部广告条自定义 View
 */
public class ADBarView extends RelativeLayout implements ViewPager.OnPageChangeListener,
		Runnable {

	/**
	 * Kept from init so dots can be built and dp values converted later.
	 */
	private Context context;

	private ViewPager pager;
	private LinearLayout indicator;

	/**
	 * Real number of pages from the adapter, used for the dots and the modulo in onPageSelected; 0
	 * after reset.
	 */
	private int count;
	/**
	 * True while a roll callback is posted; it guards against posting a second one.
	 */
	private boolean autoRolling;
	/**
	 * When false, setAdapter and the end of each touch start rolling; when true they do not.
	 */
	private boolean circulationRoll;

	private InfinitePagerAdapter adapter;

	private OnBannerChangedListener bannerListener;
	/**
	 * Stored here rather than on this view, and applied to the pager so touches on the pages reach
	 * it.
	 */
	private OnTouchListener touchListener;

	/**
	 * 广告条切换滚动监听
	 */
	public interface OnBannerChangedListener {
		/**
		 * 切换时调用
		 * 
		 * @param position
		 *            切换页
		 */
		void onBannerChanged(int position);
	}

	public ADBarView(Context context) {
		super(context);
		init(context);
	}

	public ADBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ADBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Builds an 8 dp circle in the selected or unselected color; onPageSelected later recolors
	 * this same GradientDrawable in place.
	 */
	private ImageView createDot(boolean check) {
		ImageView imageView = new ImageView(context);

		GradientDrawable drawable = new GradientDrawable();
		int size = AppUtils.dpToPx(context, 8f);
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setSize(size, size);
		drawable.setCornerRadius(size);
		drawable.setColor(check ? 0x4E85B1F0 : 0x4E9F6275);

		imageView.setImageDrawable(drawable);
		return imageView;
	}

	private void addDots(int checked) {
		// An out-of-range index falls back to the first dot.
		if (checked < 0 || checked >= count) {
			checked = 0;
		}

		for (int i = 0; i < count; i++) {
			ImageView imageView = createDot(i == checked);

			int size = AppUtils.dpToPx(context, 8);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					size, size);
			params.leftMargin = params.rightMargin = AppUtils.dpToPx(context,
					4f);

			indicator.addView(imageView, params);
		}
	}

	private void init(Context context) {
		this.context = context;
		pager = new ViewPager(context);
		if (touchListener != null) {
			pager.setOnTouchListener(touchListener);
		}
		pager.addOnPageChangeListener(this);
		// The page margin is in raw pixels, not dp.
		pager.setPageMargin(200);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Leaves 10 dp under the pager where the dot row sits.
		params.bottomMargin = AppUtils.dpToPx(this.context, 10f);
		addView(pager, params);

		indicator = new LinearLayout(context);

		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.rightMargin = AppUtils.dpToPx(this.context, 15f);
		params.bottomMargin = AppUtils.dpToPx(this.context, 15f);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		indicator.setGravity(Gravity.RIGHT);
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
		// With the pager's adapter cleared, a callback still queued finds no adapter in run and
		// does not repost.
		adapter = null;
		pager.setAdapter(null);
		indicator.removeAllViews();
		count = 0;
	}

	public void startAutoRoll() {
		if (canAutoRoll()) {
			autoRolling = true;
			// The first step comes after 3000 ms, and run then reposts itself.
			this.postDelayed(this, 3000);
		}
	}

	public void stopAutoRoll() {
		if (autoRolling) {
			autoRolling = false;
			this.removeCallbacks(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press or drag pauses the roll so it does not fight the user's swipe; lifting or
		// cancelling resumes it only when circulationRoll is false. The event is passed on to the
		// children in every case.
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			stopAutoRoll();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!circulationRoll) {
				startAutoRoll();
			}
			break;

		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	public InfinitePagerAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes any queued roll step once the view leaves the window.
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
		// With count of 1 no dots are added, so the loop runs only over the dots that exist and
		// getChildAt never returns null.
		for (int i = 0; i < indicator.getChildCount(); i++) {
			imageView = (ImageView) indicator.getChildAt(i);
			drawable = (GradientDrawable) imageView.getDrawable();
			// Example: with 3 real pages and position 7, 7 % 3 is 1, so only the second dot gets
			// the selected color.
			drawable.setColor((arg0 % count) == i ? 0x4E85B1F0 : 0x4E9F6275);
		}

		if (bannerListener != null) {
			// Gets the raw pager position, not the modulo index.
			bannerListener.onBannerChanged(arg0);
		}
	}

	@Override
	public void run() {
		// Steps one page forward and schedules the next step, until the pager has no adapter.
		if (pager.getAdapter() != null) {
			int current = pager.getCurrentItem();
			pager.setCurrentItem(current + 1);
			this.postDelayed(this, 3000);
		}
	}

	public void setAdapter(InfinitePagerAdapter adapter) {
		// Clears the old adapter, dots and count first, then cancels any pending roll, so the new
		// data starts from a clean state.
		reset();
		stopAutoRoll();
		this.adapter = adapter;
		pager.setAdapter(adapter);
		if (touchListener != null) {
			pager.setOnTouchListener(touchListener);
		}
		if (adapter != null) {
			count = adapter.getRealCount();
			if (bannerListener != null) {
				// Reports page 0 at once so the listener knows the starting page.
				bannerListener.onBannerChanged(0);
			}
			// A single page gets no dots.
			if (count > 1) {
				addDots(0);
			}

			if (!circulationRoll) {
				// Drops any stray callback before a fresh start.
				removeCallbacks(this);
				startAutoRoll();
			}
		}
	}

	public void setIsCirculationRoll(boolean circulationRoll) {
		this.circulationRoll = circulationRoll;
	}

	public void setOnBannerChangedListener(OnBannerChangedListener listener) {
		this.bannerListener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Not passed to super, so this view itself gets no listener; it is applied to the pager in
		// init and setAdapter.
		touchListener = l;
	}
}
