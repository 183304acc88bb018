/*
 * Helpers that animate Activity switches and show or hide a single View with a combined fade and
 * vertical slide, each doing nothing when given null.
 */
package com.belrefen.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public final class ActivityTransition {

	/**
	 * 渐显过渡 for Activity
	 * 
	 * @param act
	 */
	public static final void fadeTransition(Activity act) {
		if (null != act) {
			// Takes effect only when called right after startActivity or finish, and uses the
			// platform's stock fade resources.
			act.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	/**
	 * 
	 * 渐显过渡 for View
	 * 
	 * @param view
	 * 
	 */
	public static void fadeSlideIn(View view) {
		// Runs only while the view is not shown (it or an ancestor is hidden), so repeated calls
		// don't restart the animation.
		if (null != view && !view.isShown()) {
			view.setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			// The view starts 100 px below its place and slides up as alpha goes from 0 to 1; the
			// set's 300 ms duration applies to both children.
			TranslateAnimation translateAnimation = new TranslateAnimation(0f,
					0f, 100f, 0f);
			AnimationSet mAnimationSet = new AnimationSet(true);
			mAnimationSet.addAnimation(alphaAnimation);
			mAnimationSet.addAnimation(translateAnimation);
			mAnimationSet.setDuration(300);
			view.startAnimation(mAnimationSet);
		}
	}

	/**
	 * 渐隐过渡 for View
	 * 
	 * @param view
	 */
	public static void fadeSlideOut(View view) {
		if (null != view && view.isShown()) {
			// Visibility is dropped at once; the slide then moves 100 px down while fading from 1
			// to 0 over 300 ms.
			view.setVisibility(View.GONE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			TranslateAnimation translateAnimation = new TranslateAnimation(0f,
					0f, 0f, 100f);
			AnimationSet mAnimationSet = new AnimationSet(true);
			mAnimationSet.addAnimation(alphaAnimation);
			mAnimationSet.addAnimation(translateAnimation);
			mAnimationSet.setDuration(300);
			view.startAnimation(mAnimationSet);
		}
	}

}
