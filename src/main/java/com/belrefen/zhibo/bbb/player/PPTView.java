/*
 * Shows one slide image scaled to fit inside the view and centered on a dark gray background, or a
 * white page when no image is loaded, then paints stroke overlays and a red progress dot over it.
 * loadImage sets bitmap and sourceRect, and onDraw derives destRect from them on each frame. The
 * overlays and the dot are placed relative to destRect. The pending and needsRedraw flags merge
 * redraw requests: while a draw is pending, progress updates only store their values, and an
 * overlay change schedules one more draw after it.
 */
package com.belrefen.zhibo.bbb.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.zhibo.bbb.meeting.StrokeShape;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public final class PPTView extends View {

	private Bitmap bitmap;

	private Point pageSize;
	private Rect sourceRect;
	private Rect destRect;

	private boolean fullscreen;
	private boolean pending;
	private boolean needsRedraw;

	private float progressX, progressY;

	private Paint paint;

	private ArrayList<StrokeShape> overlays;

	public PPTView(Context context, AttributeSet attrs) {
		super(context, attrs);

		pageSize = new Point();
		sourceRect = new Rect();
		destRect = new Rect();

		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.RED);

		fullscreen = false;
		pending = false;
		needsRedraw = false;
	}

	private int computeHeight(Point pageSize) {
		// Pages taller than 1.5 times their width, or with zero height, get a 16:9 box and others
		// get 5:11, so a width of 1100 gives a height of 618 or 500.
		if (pageSize.y != 0 && !(((float) pageSize.y / (float) pageSize.x) > 1.5f)) {
			return pageSize.x * 5 / 11;
		} else {
			return pageSize.x * 9 / 16;
		}
	}

	private final void requestRedraw() {
		pending = true;
		postInvalidate();
	}

	public final void setProgress(final float x, final float y) {
		progressX = x;
		progressY = y;
		if (!pending) {
			requestRedraw();
		}
	}

	public final void loadImage(final String path) {
		Bitmap img = null;
		if (path != null) {
			try {
				File file = new File(path);
				if (file.exists()) {
					FileInputStream inputstream = new FileInputStream(file);
					img = BitmapFactory.decodeStream(inputstream);
					try {
						inputstream.close();
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
		}
		bitmap = img;

		// setEmpty zeroes left and top, so without an image the source spans the view's current
		// size.
		sourceRect.setEmpty();
		if (bitmap != null) {
			sourceRect.left = 0;
			sourceRect.top = 0;
			sourceRect.right = bitmap.getWidth();
			sourceRect.bottom = bitmap.getHeight();
		} else {
			sourceRect.right = getWidth();
			sourceRect.bottom = getHeight();
		}
		postInvalidate();
	}

	public final void setOverlays(ArrayList<StrokeShape> overlays, boolean invalidate) {
		this.overlays = overlays;
		if (invalidate) {
			if (!pending) {
				requestRedraw();
			} else {
				needsRedraw = true;
			}
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		final int parent_width = getWidth();
		final int parent_height = getHeight();
		if ((bitmap != null) && !bitmap.isRecycled()) {
			canvas.drawColor(0xFF333333);
			int dw, dh;
			// The source is fitted by the smaller of the two scales: a 1000x600 view with an
			// 800x600 image gives orw 1.25 and orh 1.0, so dh is 600 and dw is 800.
			float orw = (float) parent_width / (float) sourceRect.width();
			float orh = (float) parent_height / (float) sourceRect.height();
			if (orw < orh) {
				dw = parent_width;
				dh = (int) (orw * sourceRect.height());
			} else {
				dh = parent_height;
				dw = (int) (orh * sourceRect.width());
			}
			// Shift binds looser than minus, so this halves the leftover space, giving left 100
			// and top 0 in that example.
			destRect.left = parent_width - dw >> 1;
			destRect.top = parent_height - dh >> 1;
			destRect.right = destRect.left + dw;
			destRect.bottom = destRect.top + dh;
			canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
		} else {
			destRect.setEmpty();
			destRect.right = parent_width;
			destRect.bottom = parent_height;
			canvas.drawColor(0xFFFFFFFF);
		}

		if (overlays != null) {
			List<StrokeShape> mList = overlays;
			for (int i = 0; i < mList.size(); i++) {
				// Each shape is drawn against destRect, which covers the whole view when no image
				// is shown.
				mList.get(i).draw(canvas, destRect);
			}
		}

		// Progress is a fraction of destRect, and the dot is drawn only when both coordinates are
		// positive.
		if (progressX > 0 && progressY > 0) {
			canvas.drawCircle(destRect.left + (int) (progressX * destRect.width()), destRect.top
					+ (int) (progressY * destRect.height()), 8f, paint);
		}
		pending = false;

		// An overlay change that arrived while this frame was pending gets one more redraw here.
		if (needsRedraw) {
			needsRedraw = false;
			requestRedraw();
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fullscreen) {
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		} else {
			pageSize.x = widthMeasureSpec & 0xFFFF;
			pageSize.y = 0;
			// pageSize.y was just zeroed, so computeHeight takes its 16:9 branch.
			pageSize.y = computeHeight(pageSize);

			setMeasuredDimension(pageSize.x, pageSize.y);
			if (pageSize.y > 0) {
				postInvalidate();
			}
		}
	}

	public final void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

}
