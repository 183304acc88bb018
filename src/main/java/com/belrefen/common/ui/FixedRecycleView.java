/*
 * Plain RecyclerView subclass; its only constructor is the XML one, so it is created by layout
 * inflation.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 嵌在滚动视图中的列表: a RecyclerView whose height the host fixes to the visible area.
 */
public class FixedRecycleView extends RecyclerView {

    public FixedRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
