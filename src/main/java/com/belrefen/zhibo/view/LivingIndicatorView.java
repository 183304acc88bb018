/*
 * Draws a row of rounded bars whose heights pulse on endless ValueAnimators. onMeasure records the
 * view height, and onLayout turns it into a shared keyframe list and starts one animator per bar.
 * Each animator frame invalidates the view, so onDraw reads every animator's current value as a
 * bar height. Detaching cancels the animators and reattaching restarts them. drawBars expects the
 * animators list to hold at least barCount entries.
 */
package com.belrefen.zhibo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LivingIndicatorView extends View {

	/**
	 * Length of one rise-and-fall cycle in ms; a new value from setDuration applies only to
	 * animators built afterwards.
	 */
	private int duration = 700;
	private int barCount = 5;
	private int barColor = 0xFF2497FF;
	private float cornerRadius = 0;

	private int viewWidth;
	private int viewHeight;
	private List<ValueAnimator> animators;
	private Paint paint;

	public LivingIndicatorView(Context context) {
		super(context);
	}

	public LivingIndicatorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public LivingIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private List<Float> buildKeyframes(int viewHeight) {

		List<Float> valuesList = new ArrayList<Float>();
		// viewHeight / 3 is integer division before widening. Example: height 100 gives 33, so the
		// keyframes are 33, 66, 99, 66, 33, rising and falling back.
		double randomFactor = viewHeight / 3;

		for (int i = 1; i <= 3; i++) {
			valuesList.add((float) (randomFactor * i));
		}
		valuesList.add(valuesList.get(1));
		valuesList.add(valuesList.get(0));
		return valuesList;
	}

	private void drawBars(Canvas canvas, int barCount) {
		// 40% of the width goes to gaps and 60% to bars. Example: width 100 with 5 bars gives gaps
		// of 10 and bars of 12, starting at 0, 22, 44, 66 and 88, with the last ending at 100.
		double gapTotal = canvas.getWidth() * 0.4;
		double barTotal = canvas.getWidth() * 0.6;
		double xGap = gapTotal / (barCount - 1);
		double barWidth = barTotal / barCount;

		for (int i = 0; i < barCount; i++) {
			float height = (Float) animators.get(i).getAnimatedValue();
			double startX = (barWidth + xGap) * i;
			// Each bar is centred vertically: its top is half of the unused height.
			RectF rect = new RectF((float) startX, (canvas.getHeight() - height) / 2, (float) (startX + barWidth), (canvas.getHeight() - height) / 2 + height);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		}
	}

	private void cancelAnimators() {
		if (this.animators != null) {
			for (ValueAnimator old : this.animators) {
				old.cancel();
			}
		}
	}

	private void startAnimators(List<Float> valuesList, int barCount) {
		cancelAnimators();
		this.animators = new ArrayList<ValueAnimator>();

		for (int i = 0; i < barCount; i++) {

			// Unboxes the keyframes for ofFloat; a null entry becomes NaN.
			float[] nonnullValues = new float[valuesList.size()];
			int j = 0;
			for (Float value : valuesList) {
				nonnullValues[j++] = value != null ? value.floatValue() : Float.NaN;
			}

			ValueAnimator animator = new ValueAnimator();
			animator = ValueAnimator.ofFloat(nonnullValues);
			animator.setDuration(duration);
			// Staggers the bars so they pulse out of step. With duration 700, bars 1 and 3 start
			// after 140 ms, bar 2 after 280 ms, and bar 0, bar 4 and any later bars at once.
			if (i == 1 || i == 3) {
				animator.setStartDelay(duration / 5);
			} else if (i == 2) {
				animator.setStartDelay(2 * duration / 5);
			} else {
				animator.setCurrentPlayTime(0);
			}
			animator.setRepeatCount(ValueAnimator.INFINITE);
			// Every animator invalidates the whole view on each frame, so several redraw requests
			// arrive per frame.
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					invalidate();
				}
			});
			animator.start();
			this.animators.add(animator);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A fresh Paint on each frame picks up setBarColor changes without an explicit invalidate.
		paint = new Paint();
		paint.setColor(barColor);
		drawBars(canvas, barCount);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs on every layout pass, cancelling and rebuilding all animators from the latest
		// measured height.
		List<Float> valuesList = buildKeyframes(viewHeight);
		startAnimators(valuesList, barCount);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts animators that onDetachedFromWindow cancelled; before the first layout the list
		// is null and nothing happens.
		if (animators != null) {
			for (ValueAnimator animator : animators) {
				animator.start();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelAnimators();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Stores the raw spec sizes for the keyframes; super.onMeasure then sets the measured size
		// again with View's default rule.
		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Rebuilds the animators right away only if they already exist; otherwise the next layout
	 * creates them with the new count.
	 */
	public void setBarNum(int barNum) {
		this.barCount = barNum;
		if (animators != null) {
			startAnimators(buildKeyframes(viewHeight), barCount);
		}
	}

	public void setBarColor(int color) {
		this.barColor = color;
	}
}
