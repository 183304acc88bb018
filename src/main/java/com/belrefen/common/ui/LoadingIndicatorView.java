/*
 * Draws a loading spinner: two filled three-quarter wedges rock back and forth around the view
 * centre, and a dot slides from the right edge toward the centre while fading. Four endless
 * ValueAnimators, each with a 650 ms period, write angles, the dot position and the dot alpha into
 * fields of the inner SpinnerDrawer and request a redraw. onDraw then paints from those fields
 * with one shared white Paint. The animators start at the first layout, are cancelled on detach
 * and start again on reattach once a layout has happened.
 */
package com.belrefen.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载效果View
 * 
 */
public class LoadingIndicatorView extends View {

	Paint paint;
	int color;
	SpinnerDrawer drawer;

	public LoadingIndicatorView(Context context) {
		super(context);
		initView();
	}

	public LoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LoadingIndicatorView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * Converts dp to pixels using the display density; with density 2.0 the default 72 dp becomes
	 * 144 px.
	 */
	private int dpToPx(int dps) {
		return (int) (getContext().getResources().getDisplayMetrics().density) * dps;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = measureSize(dpToPx(72), widthMeasureSpec);
		int h = measureSize(dpToPx(72), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	/**
	 * Resolves one side. EXACTLY uses the spec size, AT_MOST takes the smaller of the default and
	 * the limit, and UNSPECIFIED uses the default; a 144 px default under AT_MOST 100 gives 100.
	 */
	private int measureSize(int defaultSize, int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int result = 0;
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else if (mode == MeasureSpec.AT_MOST) {
			result = Math.min(defaultSize, size);
		} else {
			result = defaultSize;
		}
		return result;
	}

	private void initView() {
		color = 0xFFFFFFFF;
		paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		drawer = new SpinnerDrawer();
	}

	class SpinnerDrawer {

		private int alpha;
		private float primaryAngle;
		private float secondaryAngle;
		private float dotX;
		/**
		 * Holds the started animators so stopAnimators can cancel them; it is cleared afterwards
		 * so a restart does not keep cancelled ones.
		 */
		private final List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

		public void stopAnimators() {
			for (ValueAnimator animator : animators) {
				animator.cancel();
			}
			animators.clear();
		}

		private void drawArcs(Canvas canvas, Paint paint) {
			float x = getWidth() / 2;
			float y = getHeight() / 2;
			// Each wedge's oval spans the centre ±x/1.70 horizontally and ±y/1.70 vertically, so
			// in a 144 px square it is about 85 px across.
			float padding = x / 1.70f;
			// First arc, rotated by the primary animator
			canvas.save();
			canvas.translate(x, y);
			canvas.rotate(primaryAngle);
			paint.setAlpha(255);
			// With useCenter true each arc is a filled 270-degree pie wedge; the second starts at
			// 90, so the two wedges are a quarter turn apart and rock in opposite directions.
			canvas.drawArc(new RectF(-padding, -y / 1.70f, padding, y / 1.70f), 0, 270, true, paint);
			canvas.restore();
			// Second arc, rotated by the secondary animator
			canvas.save();
			canvas.translate(x, y); // Translate to (xCenter,yCenter)
			canvas.rotate(secondaryAngle); // Rotate
			paint.setAlpha(255); // Paint alpha
			canvas.drawArc(new RectF(-padding, -y / 1.70f, padding, y / 1.70f), 90, 270, true, paint); // Arc to draw
			canvas.restore();
		}

		private void drawDot(Canvas canvas, Paint paint) {
			float radius = getWidth() / 11;
			// The fading alpha is set on the shared paint, which is why drawArcs sets alpha back
			// to 255 before each wedge.
			paint.setAlpha(alpha);
			canvas.drawCircle(dotX, getHeight() / 2, radius, paint);
		}

		public void startAnimators() {

			// Radius comes from the current width, so this must run after layout; at width 144 it
			// is 13 (integer division), and the dot travels from x 131 to 72.
			float radius = getWidth() / 11;

			// Secondary arc rotation
			ValueAnimator secondArcRotation = ValueAnimator.ofFloat(0, -45, 0);
			secondArcRotation.setDuration(650);
			// A repeat count of -1 is ValueAnimator.INFINITE, so these animators run until
			// stopAnimators cancels them.
			secondArcRotation.setRepeatCount(-1);
			secondArcRotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					secondaryAngle = (float) animation.getAnimatedValue();
					postInvalidate();
				}
			});
			secondArcRotation.start();

			// Primary arc rotation
			ValueAnimator primaryArcRotation = ValueAnimator.ofFloat(0, 45, 0);
			primaryArcRotation.setDuration(650);
			primaryArcRotation.setRepeatCount(-1);
			primaryArcRotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					primaryAngle = (float) animation.getAnimatedValue();
					postInvalidate();
				}
			});
			primaryArcRotation.start();

			// Translation of the dot
			ValueAnimator dotTranslationAndAlpha = ValueAnimator.ofFloat(getWidth() - radius, getWidth() / 2);
			dotTranslationAndAlpha.setDuration(650);
			// The dot moves at a constant speed; the arc animators keep ValueAnimator's default
			// easing.
			dotTranslationAndAlpha.setInterpolator(new LinearInterpolator()); // Linear
																				// interpolator
			dotTranslationAndAlpha.setRepeatCount(-1);
			dotTranslationAndAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					dotX = (float) animation.getAnimatedValue();
					postInvalidate();
				}
			});
			dotTranslationAndAlpha.start();

			// Alpha animation of the dot
			ValueAnimator alpha = ValueAnimator.ofInt(255, 122);
			alpha.setDuration(650);
			alpha.setRepeatCount(-1);
			alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Qualified with SpinnerDrawer.this because the local animator variable named
					// alpha hides the field.
					LoadingIndicatorView.SpinnerDrawer.this.alpha = (int) animation.getAnimatedValue();
					postInvalidate();
				}
			});
			alpha.start();
			animators.add(secondArcRotation);
			animators.add(primaryArcRotation);
			animators.add(dotTranslationAndAlpha);
			animators.add(alpha);
		}

		public void draw(Canvas canvas, Paint paint) {
			drawArcs(canvas, paint);
			drawDot(canvas, paint);
		}
	}

	void startIndicator() {
		drawer.startAnimators();
	}

	void drawIndicator(Canvas canvas) {
		drawer.draw(canvas, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawIndicator(canvas);
	}

	private boolean laidOut;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Animators start once, at the first layout, because width is zero before then and the
		// dot's range depends on it. They stop on detach and restart on reattach.
		if (!laidOut) {
			laidOut = true;
			startIndicator();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the animators that onDetachedFromWindow cancelled; before the first layout,
		// onLayout starts them instead.
		if (laidOut) {
			startIndicator();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels all four animators so their listeners stop requesting redraws of a detached
		// view.
		drawer.stopAnimators();
	}
}
