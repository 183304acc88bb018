/*
 * Reserves height pixels under every row and fills that strip with the colour, starting padding
 * pixels past the list's left padding.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given height and colour under each row of a vertical list, inset by padding on the
 * left.
 */
public class SubjectItemDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final int padding;
    private final Paint paint = new Paint();

    public SubjectItemDecoration(Context context, int orientation, int height, int color, int padding) {
        this.height = height;
        this.padding = padding;
        // color is a colour value and is used directly.
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is added below every row, the last one included.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so rows scrolled off screen get no line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // For example, a list 400 wide with paddings of 10 and padding 20 draws from x=30 to
            // x=390.
            c.drawRect(parent.getPaddingLeft() + padding, child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, paint);
        }
    }
}
