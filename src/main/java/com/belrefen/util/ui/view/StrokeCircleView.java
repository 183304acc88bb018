/*
 * Progress ring: a circle in fillColor overlaid by a stroked arc in strokeColor that starts at the
 * top and sweeps clockwise by now/max of 360 degrees. setNow stores the value and posts one
 * invalidate, using invalidatePending to skip repeat posts until onDraw runs. Both colors and a 3
 * dp stroke are set in the constructor.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一个渐变进度显示的圆
 * 
 */
public final class StrokeCircleView extends View {

	private float density;
	private int fillColor; // 底圈颜色
	private int strokeColor; // 边框绘制颜色
	private RectF rect;
	private float strokeWidth; // stroke的宽度
	private Path path;
	private Paint paint;
	private boolean invalidatePending;

	private int max;
	private int now;

	public StrokeCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		path = new Path();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		// strokeWidth is still 0 here; setStrokeSize below sets the real width on the paint.
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Cap.ROUND);
		rect = new RectF();

		invalidatePending = false;
		setStrokeSize(3);
		setColors(0x80D2D3DF, 0xFFFD7762);
	}

	/**
	 * 调整颜色
	 * 
	 * @param fillColor
	 * @param strokeColor
	 */
	public final void setColors(int fillColor, int strokeColor) {
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		setBackgroundColor(0);
	}

	public final int getNow() {
		return now;
	}

	/**
	 * @return the current progress, form 0.0 - 1.0
	 */
	public final float getPercent() {
		if ( max <= 0 ) {
			return 0.0f;
		}
		if ( now >= max ) {
			return 1.0f;
		} else if ( now <= 0 ) {
			return 0.0f;
		}
		return (float) now / (float) max;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		invalidatePending = false;
		// Centre and radius come from the width alone.
		int radius = getWidth() >> 1;
		int type;
		float cenY;
		paint.setColor(fillColor);
		canvas.drawCircle(radius, radius, radius - strokeWidth / 2, paint);
		// Inset by half the stroke plus one pixel so the arc and its round caps stay inside the
		// view; a 9 px stroke gives an inset of 5.
		type = (int) ( strokeWidth / 2 ) + 1;
		rect.set(type, type, getWidth() - type, getHeight() - type);
		cenY = getPercent() * 360.0f;
		// Any positive progress draws an arc of at least 0.3 degrees, so a very small value still
		// shows as a dot.
		if ( now > 0 && cenY < 0.3f ) {
			cenY = 0.3f;
		}
		path.reset();
		path.addArc(rect, -90.0f, cenY);
		paint.setColor(strokeColor);
		canvas.drawPath(path, paint);
	}

	/**
	 * Does not invalidate; the new max takes effect on the next draw.
	 */
	public final void setMax(int max) {
		this.max = max;
	}

	/**
	 * now
	 * 
	 * @param now
	 */
	public final void setNow(int now) {
		this.now = now;
		if ( !invalidatePending ) {
			invalidatePending = true;
			postInvalidate();
		}
	}

	/**
	 * the line width to draw on the rectangle
	 * 
	 * @param strokeSize
	 */
	public final void setStrokeSize(int strokeSize) {
		strokeWidth = strokeSize * density;
		paint.setStrokeWidth(strokeWidth);
	}
}
