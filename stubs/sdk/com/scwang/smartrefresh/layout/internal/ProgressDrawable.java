/*
 * Stand-in for SmartRefreshLayout 1.0.5 (com.scwang.smartrefresh), which no registry serves: the
 * spinner drawable, twelve spokes that turn one step every 80 ms while started.
 */
package com.scwang.smartrefresh.layout.internal;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class ProgressDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofInt(0, 12);
    private int step;

    public ProgressDrawable() {
        paint.setColor(0xffaaaaaa);
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator.setDuration(960);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            step = (int) animation.getAnimatedValue() % 12;
            invalidateSelf();
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        paint.setStrokeWidth(radius / 6);
        canvas.save();
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.rotate(step * 30);
        for (int i = 0; i < 12; i++) {
            paint.setAlpha(255 * (i + 4) / 16);
            canvas.drawLine(0, -radius / 2, 0, -radius + radius / 6, paint);
            canvas.rotate(30);
        }
        canvas.restore();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
