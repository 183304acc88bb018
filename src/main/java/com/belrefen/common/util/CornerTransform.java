/*
 * Clips a bitmap to a rectangle whose corners are rounded or square, as a Glide transformation.
 * The constructor stores a radius in pixels and a four-bit corner mask. transform paints a white
 * mask on a transparent canvas, then draws the source through it with SRC_IN, so the image shows
 * only inside the mask. getId exposes both settings, so each radius and mask pair caches
 * separately.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角或部分圆角转换器.
 *
 */

public class CornerTransform extends BitmapTransformation {

    // 公共圆角部分.
    private int cornerRadius = 0;
    // 哪些角需要
    private int corners = 0x00;

    public CornerTransform(Context context, int cornerRadius) {
        // 0x0F sets all four corner bits, so every corner is rounded.
        this(context, cornerRadius, 0x0F);
    }

    /**
     * 部分圆角.
     *
     * @param context
     * @param cornerRadius
     * @param corners      0x01左上, 0x02右上, 0x04左下, 0x08右下
     */
    public CornerTransform(Context context, int cornerRadius, int corners) {
        super(context);
        // The radius arrives in dp and is stored in pixels, and all drawing in transform uses the
        // pixel value.
        this.cornerRadius = AppUtils.dpToPx(context, cornerRadius);
        this.corners = corners;
    }

    /**
     * The output is always outWidth x outHeight, and the whole source is scaled into it, so a
     * different aspect ratio stretches the image. A fresh ARGB_8888 bitmap is created instead of
     * one from pool, and its alpha channel is what SRC_IN relies on.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                               int outWidth, int outHeight) {
        // 原图
        Bitmap scrBitmap = toTransform;
        // 生成一张相同宽高的bitmap,来显示圆角.
        Bitmap resultBitmap = Bitmap.createBitmap(outWidth, outHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);
        final Paint paint = new Paint();
        Rect srcRectF = new Rect(0, 0, scrBitmap.getWidth(), scrBitmap.getHeight());
        Rect dstRect = new Rect(0, 0, outWidth, outHeight);
        RectF dstRectF = new RectF(dstRect);
        // 这个遮罩主要用于过滤原图
        paint.setAntiAlias(true);

        // 先计算上下左右的圆角区域，然后做圆角，再画其他的矩形直角。
        canvas.drawARGB(0, 0, 0, 0); // 设置画布背景
        paint.setColor(Color.WHITE);
        // This draws the mask with every corner rounded; the blocks below square off each corner
        // whose bit is clear.
        canvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, paint);

        // 设置其他的为直角，并绘制
        if ((corners & 0x01) == 0) {
            // Filling a radius-sized box at a corner covers its rounded cut-out. Example: corners
            // 0x03 leaves bits 0x04 and 0x08 clear, so only the two bottom boxes are filled and
            // only the top corners stay round.
            canvas.drawRect(new Rect(0, 0, cornerRadius, cornerRadius), paint);
        }
        if ((corners & 0x02) == 0) {
            canvas.drawRect(new Rect(outWidth - cornerRadius, 0, outWidth, cornerRadius), paint);
        }
        if ((corners & 0x04) == 0) {
            canvas.drawRect(new Rect(0, outHeight - cornerRadius, cornerRadius, outHeight), paint);
        }
        if ((corners & 0x08) == 0) {
            canvas.drawRect(new Rect(outWidth - cornerRadius, outHeight - cornerRadius, outWidth,
                    outHeight), paint);
        }

        // 这里开始绘制原图
        // 表示只在两者都非透明的地方绘制源图像，在其他地方绘制透明色
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source pixels survive only where the mask is opaque, so everything outside the shape
        // stays transparent.
        canvas.drawBitmap(scrBitmap, srcRectF, dstRect, paint);

        return resultBitmap;
    }

    @Override
    public String getId() {
        // The cache key comes from toString, which includes cornerRadius and corners.
        return toString();
    }

    @Override
    public String toString() {
        return "com.belrefen.lib.glide.GlideRoundCornerTransform [cornerRadius=" + cornerRadius
                + ", corners=" + corners
                + "]";
    }

}
