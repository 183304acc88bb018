/*
 * Draws a row of identical star bitmaps, numStars of them, either from the left edge or, for
 * direction 2, right-aligned within five slots. Callers set it up through the setters, and nothing
 * is drawn until both the star count and the drawable id are at least 1. The bitmap is decoded on
 * the first draw and reused afterwards.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StarProgressBar extends View {

	/**
	 * Converted to pixels with density at draw time.
	 */
	private int statPadding; // dp
	private int drawId;
	private int numStars;
	private int drawDirection; // 1从左到右， 2从右到左.

	/**
	 * 画笔。
	 */
	private Paint paint;
	// 资源。
	private Resources resources;
	// 图片资源。
	private Bitmap starBitmap;
	// 宽度。
	private static double starWidth;
	// 密度。
	private float density;

	// ------------------------------------------------------

	/**
	 * @see View#View(Context, AttributeSet)
	 */
	public StarProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Star width is 13.7 dp in pixels (27.4 at density 2), held in a static field, so all
	 * instances share the last computed value.
	 */
	private void init() {
		// 创建画笔。
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		// 获取资源。
		resources = getResources();
		// 获取密度。
		density = resources.getDisplayMetrics().density;
		// 初始化宽度。
		starWidth = 13.7 * density;

		drawDirection = 1;
	}

	/**
	 * @see View#onDraw(Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero or negative count draws nothing.
		if (numStars < 1) {
			return;
		}
		if (drawId < 1) {
			return;
		}

		int height = getHeight();
		int width = getWidth();
		// 获取图片。
		if (starBitmap == null) {
			// Decoded only once; the cached bitmap stays if drawId changes later.
			starBitmap = BitmapFactory.decodeResource(resources, drawId);
		}
		// 垂直居中。
		float y = 0;
		if (height > 1) {

			// Integer division centres vertically: height 40 with a 30px bitmap gives y 5.
			y = (height - starBitmap.getHeight()) / 2;
		}
		if (drawDirection == 1) {
			// 循环绘制。
			for (int i = 0; i < numStars; i++) {
				// Each step is starWidth plus padding in px: at density 2 with 4 dp padding, star
				// i sits at 35.4 * i.
				canvas.drawBitmap(starBitmap, (float) (i * (starWidth + statPadding * density)), y, paint);
			}
		} else if (drawDirection == 2) {
			// 从第五个位置向左绘制。
			for (int i = 4; i >= 5 - numStars; i--) {
				// Fills slots 4 down to 5 - numStars: with 3 stars, slots 4, 3 and 2.
				canvas.drawBitmap(starBitmap, (float) (i * (starWidth + statPadding * density)), y, paint);
			}
		}

	}

	/**
	 * @see View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		MeasureSpec.makeMeasureSpec((int) (numStars * starWidth + statPadding * density * (numStars - 1)), widthMode);
	}

	/**
	 * Only 1 or 2 draw anything in onDraw.
	 */
	public void setDrawDirection(int drawDirection) {
		this.drawDirection = drawDirection;
	}

	public void setDrawId(int drawId) {
		this.drawId = drawId;
	}

	public void setNumStars(int numStars) {
		this.numStars = numStars;
	}

	public void setStatPadding(int statPadding) {
		this.statPadding = statPadding;
	}

}
