/*
 * Maps a min..max range onto SeekBar's 0-based progress by storing min and setting the max to max
 * minus min. Every value going in subtracts min and every value reported adds it back. The bar
 * listens to itself and forwards to its own listener, adding onProgressSet when tracking stops.
 * onDraw draws dots, labels and optional end values over the normal bar.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a range with dots (and labels) at marked steps. The listener hears the drag and
 * the value it was set to when the drag ends.
 */
public class MarkedSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private int min;
    private int dotRadius = 3;
    private int[] steps;
    private String[] labels;
    private boolean showEnds;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is its own change listener, which is how progress is shifted by min before it
        // reaches listener.
        super.setOnSeekBarChangeListener(this);
        paint.setColor(0xFFFD7762);
        paint.setTextSize(24);
    }

    public MarkedSeekBar setRange(int min, int max) {
        this.min = min;
        setMax(max - min);
        return this;
    }

    public MarkedSeekBar setDotRadius(int radius) {
        dotRadius = radius;
        return this;
    }

    public MarkedSeekBar setLineWidth(int width) {
        paint.setStrokeWidth(width);
        return this;
    }

    public MarkedSeekBar setBubbleEnabled(boolean enabled) {
        return this;
    }

    /**
     * Subtracts the current min, so setRange must run first: with range 5..30,
     * setInitialProgress(10) sets progress 5, and the listener later reports 10.
     */
    public MarkedSeekBar setInitialProgress(int progress) {
        setProgress(progress - min);
        return this;
    }

    public MarkedSeekBar setSteps(int[] steps, String[] labels) {
        this.steps = steps;
        this.labels = labels;
        return this;
    }

    public MarkedSeekBar setShowEnds(boolean showEnds) {
        this.showEnds = showEnds;
        return this;
    }

    public MarkedSeekBar relayout() {
        requestLayout();
        invalidate();
        return this;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() / 2f;
        for (int i = 0; steps != null && i < steps.length; i++) {
            // Each step's x is its share of the range across the padded width: with width 500,
            // range 5..30 and step 15, x is 500 * 10 / 25 = 200 past the left padding. Math.max
            // keeps a zero range from dividing by zero.
            float x = getPaddingLeft() + width * (steps[i] - min) / (float) Math.max(1, getMax());
            canvas.drawCircle(x, y, dotRadius, paint);
            if (labels != null && i < labels.length) {
                // Labels match steps by index and are centred under the dot at the bottom edge; a
                // step without a label gets only its dot.
                canvas.drawText(labels[i], x - paint.measureText(labels[i]) / 2, getHeight() - 2, paint);
            }
        }
        if (showEnds) {
            canvas.drawText(String.valueOf(min), getPaddingLeft(), getHeight() - 2, paint);
            String end = String.valueOf(min + getMax());
            canvas.drawText(end, getWidth() - getPaddingRight() - paint.measureText(end), getHeight() - 2, paint);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) listener.onProgressChanged(this, progress + min, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) listener.onStartTrack(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            // Reads getProgress once the drag ends, so the listener gets the final value before
            // onStopTrack.
            listener.onProgressSet(this, getProgress() + min);
            listener.onStopTrack(this);
        }
    }

    public interface OnProgressChangedListener {
        void onStartTrack(MarkedSeekBar bar);

        void onProgressSet(MarkedSeekBar bar, int progress);

        void onProgressChanged(MarkedSeekBar bar, int progress, boolean fromUser);

        void onStopTrack(MarkedSeekBar bar);
    }
}
