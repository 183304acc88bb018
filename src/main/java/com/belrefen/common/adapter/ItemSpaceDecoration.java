/*
 * Adds spacing around RecyclerView items, converting spacing values to pixels with Dimens.density.
 * With orientation 1 and a single span, items get space on their right. With any other
 * orientation, single-span lists get space below each item and grids get space below and to the
 * right. Extra space can go before the first item and after the last.
 */
package com.belrefen.common.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.common.util.Dimens;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private int orientation;
    private int firstSpacing;
    private int lastSpacing;

    public ItemSpaceDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    public void setLastSpacing(int lastSpacing) {
        this.lastSpacing = lastSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // count is the adapter's item total from the state, so index == count - 1 marks the real
        // last item and not the last visible one.
        int count = state.getItemCount();
        int index = parent.getChildAdapterPosition(view);
        if (orientation == 1) {
            if (spanCount > 1) {
                // 网格布局不设置间距
            } else {
                int space;
                // The first item takes firstSpacing on its leading side plus normal spacing after
                // it. The last item takes lastSpacing instead, so 0 leaves no trailing gap.
                if (index == 0) {
                    outRect.left = (int)(firstSpacing * Dimens.density);
                    space = spacing;
                } else if (index == count - 1) {
                    space = lastSpacing;
                } else {
                    space = spacing;
                }
                outRect.right = (int) (space * Dimens.density);
            }
        } else {
            if (spanCount > 1) {
                //  grid layout
                outRect.bottom = (int) (spacing * Dimens.density);
                // Right space goes on every column but the last. With 3 spans, index 2 gives 3 % 3
                // = 0 and is skipped, unless lastSpacing is positive, which gives every column
                // right space.
                if ((index+1) % spanCount > 0 || lastSpacing > 0) {
                    outRect.right = (int) (spacing * Dimens.density);
                }
                // Items in the first row, with index below spanCount, get firstSpacing on top when
                // it is above 0.
                if (index < spanCount && firstSpacing > 0) {
                    outRect.top = (int) (firstSpacing * Dimens.density);
                }
            } else {
                int space;
                if (index == 0) {
                    outRect.top = (int) (firstSpacing * Dimens.density);
                    space = spacing;
                } else if (index == count - 1) {
                    space = lastSpacing;
                } else {
                    space = spacing;
                }
                outRect.bottom = (int) (space * Dimens.density);
            }

        }
    }
}
