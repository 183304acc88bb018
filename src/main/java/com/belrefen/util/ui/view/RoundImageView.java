/*
 * ImageView that draws its image clipped to a circle. Each onDraw rebuilds an off-screen ARGB
 * bitmap the size of the content area: it paints a white circle whose diameter is the smaller
 * side, then draws the image through SRC_IN so only pixels inside the circle remain, and copies
 * that bitmap in at the padding offset instead of calling the base onDraw. The bitmap is reused,
 * after erasing, while the content size stays the same.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 * 
 */
public final class RoundImageView extends ImageView {

	private android.graphics.Bitmap roundBitmap;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	private Bitmap toBitmap(Drawable drawable) {
		// Drawables with no intrinsic size, such as plain colors reporting -1, are drawn at the
		// inner size of the view, as the image view itself does.
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if ( dw <= 0 ) {
			dw = getWidth() - getPaddingLeft() - getPaddingRight();
		}
		if ( dh <= 0 ) {
			dh = getHeight() - getPaddingTop() - getPaddingBottom();
		}
		// Opaque drawables get RGB_565, which needs no alpha channel; all others keep alpha with
		// ARGB_8888.
		Bitmap bm = Bitmap.createBitmap(dw,
				dh, drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
						: Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		drawable.setBounds(0, 0, dw,
				dh);
		drawable.draw(canvas);
		return bm;
	}

	/**
	 * 更新圆图
	 */
	private final void updateRoundBitmap() {
		int bw = getWidth();
		int bh = getHeight();
		int w = bw - getPaddingLeft() - getPaddingRight();
		int h = bh - getPaddingTop() - getPaddingBottom();
		// r is the circle's diameter: a 200x120 content area gives r = 120, so a circle of radius
		// 60 centred at (100, 60).
		int r = w < h ? w : h;
		int bWd = 0;
		int bHg = 0;
		if ( roundBitmap != null ) {
			bWd = roundBitmap.getWidth();
			bHg = roundBitmap.getHeight();
		}
		if ( w <= 0 || h <= 0 ) {
			roundBitmap = null;
			return;
		}
		if ( w != bWd || h != bHg ) {
			roundBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		} else {
			if ( w == 0 ) {
				return;
			}
			if ( h == 0 ) {
				return;
			}
			roundBitmap.eraseColor(Color.TRANSPARENT);
		}
		Canvas canvas = new Canvas(roundBitmap);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setDither(true);
		p.setColor(Color.WHITE);
		canvas.drawCircle(w >> 1, h >> 1, r >> 1, p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Drawable imgDrawable = getDrawable();
		if ( imgDrawable != null ) {
			// getImageMatrix carries the CENTER_CROP scaling set in the constructor, mapping the
			// intrinsic-size bitmap into the content area.
			canvas.drawBitmap(toBitmap(imgDrawable), getImageMatrix(), p);
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		updateRoundBitmap();
		if ( roundBitmap != null ) {
			canvas.drawBitmap(roundBitmap, getPaddingLeft(), getPaddingTop(),
					null);
		}
	}
}
