/*
 * Draws a pill-shaped track and a knob from the open flag on every draw. A click goes through
 * onClick, which flips the flag and notifies the listener, while setOpen only redraws.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a knob at the left (off) or right (on). A tap flips it and tells the
 * listener; setOpen sets it without telling.
 */
public class SlideSwitcher extends View implements View.OnClickListener {

    public interface SlideListener {
        void onSwitch(SlideSwitcher view, boolean isOpen);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private SlideListener listener;
    /**
     * Starts closed, because no constructor sets it.
     */
    private boolean open;

    public SlideSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setOpen(boolean open) {
        this.open = open;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The state changes before the listener runs, so the listener receives the new value.
        setOpen(!open);
        if (listener != null) {
            listener.onSwitch(this, open);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob radius is half the height. For example, a 100×40 view gives r=20, a knob centre
        // at x=20 when off or x=80 when on, and a radius of 18, leaving a 2-pixel rim.
        float h = getHeight(), w = getWidth(), r = h / 2;
        track.set(0, 0, w, h);
        // The track colour depends only on open.
        paint.setColor(open ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(open ? w - r : r, r, r - 2, paint);
    }
}
