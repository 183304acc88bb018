/*
 * Animates the view between a smaller rectangle given by setOriginalBounds and its own full size,
 * using scale and translation only. Enter starts at the original rectangle and returns to
 * identity; exit goes the other way and then reports flag 2 to the listener.
 */
package com.belrefen.zhibo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.widget.ImageView;

/**
 * 从原图位置放大到全屏、退出时缩回原位置的图片
 */
public class SmoothImageView extends ImageView {

	public interface OnTransformListener {
		void onTransform(int flag);
	}

	private int originalWidth, originalHeight, originalX, originalY;
	private OnTransformListener transformListener;

	public SmoothImageView(Context context) {
		super(context);
	}

	public void setOriginalBounds(int width, int height, int x, int y) {
		originalWidth = width;
		originalHeight = height;
		originalX = x;
		originalY = y;
	}

	public void setOnTransformListener(OnTransformListener listener) {
		transformListener = listener;
	}

	public void playEnterAnimation() {
		// Posted so it runs after layout, when getWidth and getHeight are no longer 0; with 0
		// sizes the helpers fall back to no scale and no shift.
		post(new Runnable() {
			@Override
			public void run() {
				toOriginal();
				// The listener is cleared because a ViewPropertyAnimator keeps its listener
				// between animations, which would otherwise rerun an exit listener set earlier.
				animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).setListener(null);
			}
		});
	}

	public void playExitAnimation() {
		animate().scaleX(scale(originalWidth, getWidth())).scaleY(scale(originalHeight, getHeight()))
				.translationX(shift(originalX, originalWidth, getWidth())).translationY(shift(originalY, originalHeight, getHeight()))
				.setDuration(300).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (transformListener != null)
							transformListener.onTransform(2);
					}
				});
	}

	private void toOriginal() {
		setScaleX(scale(originalWidth, getWidth()));
		setScaleY(scale(originalHeight, getHeight()));
		setTranslationX(shift(originalX, originalWidth, getWidth()));
		setTranslationY(shift(originalY, originalHeight, getHeight()));
	}

	private static float scale(int original, int full) {
		// E.g. an original 200 wide in a 1000-wide view gives 0.2.
		return original > 0 && full > 0 ? (float) original / full : 1;
	}

	/** 原图中心相对全屏中心的偏移 */
	private static float shift(int location, int original, int full) {
		// With the default centre pivot, scaling keeps the centre fixed, so this moves the centre
		// onto the original's: x 100, width 200, full 1000 gives 100 + 100 - 500 = -300.
		return original > 0 && full > 0 ? location + original / 2f - full / 2f : 0;
	}
}
