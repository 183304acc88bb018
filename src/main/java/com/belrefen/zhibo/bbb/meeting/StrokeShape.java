/*
 * Builds an annotation shape from a whiteboard map and draws it onto a canvas rectangle, scaling
 * its percentage coordinates and thickness to that rectangle's size. Type 1 draws a polyline
 * through point pairs and type 2 draws a rectangle from two corners. Any other type draws nothing.
 */
package com.belrefen.zhibo.bbb.meeting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.List;
import java.util.Map;

/**
 * 笔画数据。
 */
public final class StrokeShape {
	public byte shapeType;
	private float strokeWidth;
	private int color;
	private float points[];

	private Paint paint = new Paint();

	/**
	 * Shared by all instances and reset before each pencil draw, so it only ever holds the path
	 * currently being drawn.
	 */
	private static Path path;

	private StrokeShape() {
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 由白板标注数据构造：type 为 pencil(画笔) 或 rectangle(矩形)，points 为百分比坐标，color、thickness
	 */
	public static StrokeShape from(Map<String, Object> annotation) {
		StrokeShape shape = new StrokeShape();
		// Any type other than "rectangle" becomes 1. The color gets a fully opaque alpha ORed in,
		// and points must hold numbers as flat x,y pairs.
		shape.shapeType = (byte) ("rectangle".equals(annotation.get("type")) ? 2 : 1);
		shape.color = 0xFF000000 | ((Number) annotation.get("color")).intValue();
		shape.strokeWidth = ((Number) annotation.get("thickness")).floatValue();
		List<?> points = (List<?>) annotation.get("points");
		shape.points = new float[points.size()];
		for (int i = 0; i < shape.points.length; i++)
			shape.points[i] = ((Number) points.get(i)).floatValue();
		return shape;
	}

	public final void draw(Canvas canvas, Rect rect) {
		paint.setColor(color);
		// Thickness is taken relative to a board 1024 units wide, so thickness 4 on a 512-wide
		// rect gives 2; the result never goes below 0.5.
		float width = strokeWidth * rect.width() / 1024;
		if (width < 0.5) {
			width = (float) 0.5;
		}
		paint.setStrokeWidth(width);
		int startX, startY, endX, endY;
		switch (shapeType) {
		case 1: // 画笔：按百分比坐标连成折线
			if (points.length > 3) {
				if (path == null) {
					path = new Path();
				} else {
					path.reset();
				}
				for (int i = 0; i < points.length; i += 2) {
					// Percentages map into rect, so x 50, y 25 in a rect at left 10, top 20 sized
					// 200 by 100 gives (110, 45). An odd number of values throws
					// ArrayIndexOutOfBoundsException.
					startX = (int) (points[i + 0] * rect.width() / 100)
							+ rect.left;
					startY = (int) (points[i + 1] * rect.height() / 100)
							+ rect.top;
					if (i == 0) {
						path.moveTo(startX, startY);
					} else {
						path.lineTo(startX, startY);
					}
				}
				canvas.drawPath(path, paint);
			}
			break;
		case 2: // 矩形
			// A rectangle needs at least four values: the first corner's x,y followed by the
			// opposite corner's x,y.
			startX = (int) (points[0] * rect.width() / 100) + rect.left;
			startY = (int) (points[1] * rect.height() / 100) + rect.top;
			endX = (int) (points[2] * rect.width() / 100) + rect.left;
			endY = (int) (points[3] * rect.height() / 100) + rect.top;
			canvas.drawRect(startX, startY, endX, endY, paint);
			break;
		}
	}
}
