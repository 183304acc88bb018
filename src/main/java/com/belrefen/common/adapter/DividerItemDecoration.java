/*
 * Item decoration that reserves space below items and paints solid strips of one colour between
 * them, laid out for grids. Strips go under children in every row but the last, and to the right
 * of children in every column but the last. getItemOffsets sizes the gaps. onDraw reads the span
 * count from the layout manager and then, depending on orientation, draws one or both kinds of
 * strip with the shared Paint.
 */
package com.belrefen.common.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int orientation;
    private int dividerSize;
    private boolean includeEdge;
    private int spanCount;
    /**
     * When includeEdge is on, items whose adapter position is below this count also get space on
     * top.
     */
    private int headerCount = 1;

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public DividerItemDecoration() {
        // Defaults are 1-pixel strips, the colour given below, and orientation 0.
        this(1);
    }

    public DividerItemDecoration(int dividerSize) {
        this(dividerSize, 0xfffbfbfb);
    }

    public DividerItemDecoration(int dividerSize, int color) {
        this(dividerSize, color, 0);

    }

    /**
     * orientation is compared with LinearLayoutManager.HORIZONTAL (0) and VERTICAL (1), and any
     * other value draws both kinds of strip.
     */
    public DividerItemDecoration(int dividerSize, int color, int orientation) {
        this.dividerSize = dividerSize;
        this.orientation = orientation;
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // Only vertical gaps are reserved: dividerSize below every item, plus dividerSize above
        // the leading items when includeEdge is set.
        if (includeEdge && itemPosition < headerCount) {
            outRect.set(0, dividerSize, 0, dividerSize);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Read again on every draw, so a changed layout manager or span count is picked up before
        // the draw helpers use it.
        spanCount = getSpanCount2(parent);
        switch (orientation) {
            case LinearLayoutManager.HORIZONTAL:
                drawHorizontalDividers(c, parent);
                break;
            case LinearLayoutManager.VERTICAL:
                drawVerticalDividers(c, parent);
                break;
            default:
                drawHorizontalDividers(c, parent);
                drawVerticalDividers(c, parent);
        }
    }

    /**
     * Returns the column count for grid and staggered grid managers, and -1 for any other manager.
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        int left, right, top, bottom;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The strip covers the child's full height including its margins and starts just past
            // its right margin.
            top = child.getTop() - params.topMargin;
            bottom = child.getBottom() + params.bottomMargin;

            left = child.getRight() + params.rightMargin;
            right = left + dividerSize;
            // The last column is skipped by child index: with 3 spans, children 0 and 1 get a
            // strip and child 2 does not. With spanCount -1, i % -1 is 0 and never equals -2, so
            // every child gets a strip.
            if (i % spanCount != spanCount - 1) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final float childCount = parent.getChildCount();
        int left, right, top, bottom;

        // childCount is a float, so the division is not truncated. For example, 7 children over 3
        // spans gives ceil(2.33) = 3 rows.
        int lines = (int) Math.ceil(childCount / spanCount);

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            left = child.getLeft() - params.leftMargin;
            right = child.getRight() + params.rightMargin;

            top = child.getBottom() + params.bottomMargin;
            bottom = top + dividerSize;
            // Only children before the last row get a strip. With 3 rows of 3, i below 6 draws and
            // children from 6 on do not. With spanCount -1, lines is -childCount and the bound
            // becomes childCount + 1, so every child draws.
            if (i < (lines - 1) * spanCount) {
                canvas.drawRect(left, top, right, bottom, paint);
            }

        }
    }
}
