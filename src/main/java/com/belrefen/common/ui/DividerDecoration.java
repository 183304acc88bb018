/*
 * Reserves height pixels below every row and paints a filled rectangle there, running from the
 * list's left padding plus inset to its right padding.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线: a line of the given height and colour under each row, starting the given inset from
 * the left edge.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int inset;
    private final int height;
    private final Paint paint = new Paint();

    public DividerDecoration(Context context, int inset, int height, int colorRes) {
        this.inset = inset;
        this.height = height;
        // colorRes is a resource id, resolved once here into the paint colour.
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets the bottom gap, the last one included, so the content grows by height for
        // each row.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft() + inset, child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, paint);
        }
    }
}
