/*
 * Makes a ListView as tall as its full content.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list as tall as all its rows, for use inside a scrolling parent.
 */
public class ScrollLessListView extends ListView {
    public ScrollLessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes ListView measure every row. The value is shifted
        // right by two bits because the top two bits of a MeasureSpec hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
