/*
 * Image view on a filled circle with a drop shadow. From Lollipop on, it uses platform elevation
 * over an oval drawable. On older versions it paints a radial-gradient halo through a software
 * layer and enlarges its measured size to make room. The colour passed in, and later through
 * setBackgroundColor, goes to the ShapeDrawable's paint instead of replacing the drawable. The
 * view's animation start and end callbacks are forwarded to an optional listener.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class ShadowImageView extends ImageView {

    private Animation.AnimationListener animationListener;
    private int shadowRadius;

    public ShadowImageView(Context context, int color, float dw) {
        super(context);
        float density = getContext().getResources().getDisplayMetrics().density;
        // dw is a radius in dp, so dw 20 at density 3 gives a 120 px diameter.
        int diameter = (int) (dw * density * 2);
        int shadowOffsetX = 0;
        // The shadow falls 1.75 dp down with a 3.5 dp blur, which is 5 and 10 px at density 3.
        int shadowOffsetY = (int) (1.75f * density);
        shadowRadius = (int) (3.5f * density);

        if (hasElevation()) {
            setBackgroundDrawable(new ShapeDrawable(new OvalShape()));
            ViewCompat.setElevation(this, 4.0f * density);
        } else {
            ShadowOvalShape shadowOvalShape = new ShadowOvalShape(shadowRadius, diameter);
            ShapeDrawable shapeDrawable = new ShapeDrawable(shadowOvalShape);
            // Paint shadow layers on shapes only render in software, hence the software layer
            // type.
            ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());
            shapeDrawable.getPaint().setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, 0x1E000000);
            // Padding by the shadow radius on every side keeps the image inside the circle and
            // clear of the halo.
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);

            setBackgroundDrawable(shapeDrawable);
        }
        ((ShapeDrawable) getBackground()).getPaint().setColor(color);
    }

    private boolean hasElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!hasElevation()) {
            // Adds the shadow radius on both sides, so 120 px of content with a 10 px radius
            // measures 140 px.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight() + shadowRadius * 2);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the paint colour changes, so the shape and shadow stay. A background that is not a
        // ShapeDrawable is left as it is.
        if (getBackground() instanceof ShapeDrawable) {
            getResources();
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    private class ShadowOvalShape extends OvalShape {
        private RadialGradient gradient;
        private Paint shadowPaint;
        private int radius;
        private int diameter;

        public ShadowOvalShape(int shadowRadius, int d) {
            this.shadowPaint = new Paint();
            this.radius = shadowRadius;
            this.diameter = d;
            // The gradient is centred at (diameter/2, diameter/2) with the shadow radius, fading
            // from translucent black to transparent.
            this.gradient = new RadialGradient(this.diameter / 2, this.diameter / 2, this.radius, new int[]{0x3D000000, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);

            this.shadowPaint.setShader(this.gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            int viewWidth = ShadowImageView.this.getWidth();
            int viewHeight = ShadowImageView.this.getHeight();
            float cx = viewWidth / 2;
            float cy = viewHeight / 2;

            // First draws a halo of radius diameter/2 + shadow radius, then the filled circle with
            // the drawable's paint on top, both centred on the view.
            canvas.drawCircle(cx, cy, (float) (this.diameter / 2 + this.radius), shadowPaint);
            canvas.drawCircle(cx, cy, (float) (this.diameter / 2), paint);
        }
    }
}
