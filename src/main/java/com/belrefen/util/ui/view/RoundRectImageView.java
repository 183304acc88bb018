/*
 * Clips the image to a rounded rectangle just before ImageView draws it, rebuilding the path on
 * each draw from the current size so it follows resizes.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: an image clipped to a rectangle with rounded corners (radius in dp; 0 draws it square).
 */
public class RoundRectImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int dp) {
        // dp to pixels: 8 dp at density 2.0 gives a 16 px radius.
        radius = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 skips clipping entirely and the view draws as a plain ImageView.
        if (radius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
