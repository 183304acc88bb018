/*
 * Consumes its own touch stream once both a listener and a target are set, and turns it into
 * start, move and end calls. The target is only checked for presence here; moving it is left to
 * the listener, which gets the finger's raw screen y on each move.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A handle that moves another view: while dragged it reports the finger's height on the screen.
 */
public class DragView extends View {
    private View target;
    private OnDragListener listener;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragTarget(View target) {
        this.target = target;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or a target the view handles touches as a plain View.
        if (listener == null || target == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onDragStart(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                listener.onDragMove(this, (int) event.getRawY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onDragEnd(this);
                return true;
        }
        // Any other action is also consumed, without a call to the listener.
        return true;
    }

    public interface OnDragListener {
        void onDragStart(DragView dragView);

        void onDragMove(DragView dragView, int y);

        void onDragEnd(DragView dragView);
    }
}
