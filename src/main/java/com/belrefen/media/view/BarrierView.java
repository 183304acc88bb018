/*
 * Draws a vertical divider made of two adjacent one-pixel lines in different colours, centred
 * horizontally; init creates the shared Paint and default colours, and onDraw recolours that Paint
 * before each line.
 */
package com.belrefen.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义竖线，在中间绘制两条相邻的不同颜色的线
 */
public class BarrierView extends View
{
	private Paint p;
	// 颜色
	private int mFirstLineColor, mSecondLineColor;

	public BarrierView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public BarrierView(Context context)
	{
		super(context);
		init();
	}

	private final void init()
	{
		p = new Paint();
		setColors(0xff000000, 0xff575961);
	}

	/**
	 * Only stores the colours; nothing here triggers a redraw, so they appear the next time onDraw
	 * runs.
	 */
	public final void setColors(int first, int second)
	{
		mFirstLineColor = first;
		mSecondLineColor = second;
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		// Halving the width and subtracting one puts the pair astride the centre: a width of 10
		// gives lines at x 4 and 5.
		int w = (getWidth() >> 1) - 1;
		int h = getHeight();

		p.setColor(mFirstLineColor);
		canvas.drawLine(w, 0, w, h, p);

		p.setColor(mSecondLineColor);
		canvas.drawLine(w + 1, 0, w + 1, h, p);
	}
}
