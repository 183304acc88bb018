/*
 * Classifies one touch sequence on a view as a tap or a swipe and publishes the result in the
 * public gesture and swipeOffset fields for other code to read. Movement is measured from the last
 * recorded point. Moves within the slop are ignored, the first larger move only fixes the axis,
 * and later moves set the direction and step offset. Every event is consumed.
 */
package com.belrefen.util.ui.event;

import android.view.MotionEvent;
import android.view.View;

/**
 * <p>Title:SwipeTouchListener.java</p>
 * <p>
 * <p>Description:拖动事件监听</p>
 */
public final class SwipeTouchListener implements View.OnTouchListener {

    private int touchSlop;
    /** 拖动手势的方向 1: left-right ,2:top-bottom */
    private int direction;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    /** 手势类型 0:none 1:tap 2:拖动结束 11:down->up 12:up->down 13:right->left 14:left->right */
    public int gesture;
    /** 移动手势，水平或垂直的偏移量 */
    public int swipeOffset;

    private float density;

    public final static int TAP = 0x01;
    public final static int UP_DOWN = 0x0B;
    public final static int DOWN_UP = 0x0C;
    public final static int RIGHT_LEFT = 0x0D;
    public final static int LEFT_RIGHT = 0x0E;

    private final static int TYPE_HORIZONTAL = 0x01;
    private final static int TYPE_VERTICAL = 0x02;

    public SwipeTouchListener(View v) {
        density = v.getContext().getResources().getDisplayMetrics().density;
        // The slop is 4 dp truncated to pixels, so a density of 2.75 gives 11 px.
        touchSlop = (int) (4 * density);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int tx, ty, spaceX, spaceY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                gesture = 0;
                direction = 0;
                swipeOffset = 0;
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs no gesture set and a last recorded point within the slop of the down
                // point. The up event's own position is not compared.
                if (0 == gesture) {
                    spaceX = Math.abs(lastX - downX);
                    spaceY = Math.abs(lastY - downY);
                    if (spaceX <= touchSlop && spaceY <= touchSlop) {
                        gesture = TAP;
                        // performClick is called once, when a touch ends as a tap.
                        v.performClick();
                    }
                } else {
                    // Any swipe ends as 2. A touch that moved past the slop but never set a
                    // direction keeps 0.
                    gesture = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                tx = (int) event.getX();
                ty = (int) event.getY();
                spaceX = Math.abs(lastX - tx);
                spaceY = Math.abs(lastY - ty);
                if (spaceX <= touchSlop && spaceY <= touchSlop) {
                    // 移动距离过小时不更新上次位置
                    return true;
                }
                // At density 3 the slop is 12. A down at (100,100) followed by a move to (105,130)
                // only picks the vertical axis, and a next move to (106,110) sets UP_DOWN with
                // offset 20.
                if (0 == direction) {
                    // y ,x
                    if (spaceY >= spaceX) {
                        // Equal distances choose the vertical axis.
                        direction = TYPE_VERTICAL;
                    } else {
                        direction = TYPE_HORIZONTAL;
                    }
                } else {
                    if (direction == TYPE_VERTICAL) {
                        if (ty < lastY) {
                            swipeOffset = lastY - ty;
                            gesture = UP_DOWN;
                        } else {
                            swipeOffset = ty - lastY;
                            gesture = DOWN_UP;
                        }
                    } else {
                        if (tx < lastX) {
                            swipeOffset = lastX - tx;
                            gesture = RIGHT_LEFT;
                        } else {
                            swipeOffset = tx - lastX;
                            gesture = LEFT_RIGHT;
                        }
                    }
                }
                break;
        }
        // The position is recorded after every event that does not return early, so DOWN seeds the
        // reference point for the first move.
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        return true;
    }
}
