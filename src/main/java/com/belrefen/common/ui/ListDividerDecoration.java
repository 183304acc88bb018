/*
 * Subclass that adds nothing: the orientation goes straight to DividerItemDecoration, which draws
 * its default divider.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分割线: the support library's divider between list rows, in the given orientation.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
