/*
 * Shows one image full screen, growing it from the on-screen bounds passed in the intent extras
 * and shrinking it back before closing. Tap and back both go through exitAnimated, and finish is
 * called from the view's transform callback once the exit animation is played.
 */
package com.belrefen.zhibo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.zhibo.view.SmoothImageView;

public class SmoothImageActivity extends FragmentActivity {

	private SmoothImageView imageView;
	private int locationX;
	private int locationY;
	private int imageWidth;
	private int imageHeight;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationX = getIntent().getIntExtra("locationX", 0);
		locationY = getIntent().getIntExtra("locationY", 0);
		// Width and height default to -1 when the extras are absent; exitAnimated then finishes
		// straight away without the exit animation.
		imageWidth = getIntent().getIntExtra("width", -1);
		imageHeight = getIntent().getIntExtra("height", -1);
		String imageUrl = getIntent().getStringExtra("imageUrl");

		// 显示
		imageView = new SmoothImageView(this);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAnimated();
			}
		});
		imageView.setOriginalBounds(imageWidth, imageHeight, locationX, locationY);
		imageView.playEnterAnimation();
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		Glide.with(this).load(imageUrl).into(imageView);
	}

	public void exitAnimated() {

		if (imageWidth < 0 || imageHeight < 0)
			finish();
		else {
			imageView.setOnTransformListener(new SmoothImageView.OnTransformListener() {

				@Override
				public void onTransform(int flag) {
					SmoothImageActivity.this.finish();
				}
			});
			imageView.playExitAnimation();
		}
	}

	@Override
	public void onBackPressed() {
		exitAnimated();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only while finishing, the window transition is set to none, so no system animation is
		// added to the view's own exit.
		if (isFinishing())
			overridePendingTransition(0, 0);
	}
}
