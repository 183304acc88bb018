/*
 * A GridView that always measures to its full content height, for use inside a scrolling parent.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 专为配合ScrollView，而不会产生滚动效果的GridView
 * 
 */
public class ScrollLessGridView extends GridView {

	public ScrollLessGridView(Context context) {
		super(context);
	}

	public ScrollLessGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollLessGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits, so
		// AT_MOST lets every row be measured and the grid never scrolls itself.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
