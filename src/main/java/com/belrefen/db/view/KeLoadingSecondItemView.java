/*
 * Nested group row, behaving exactly like KeLoadingItemView for hierarchy-1 entries.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;

public class KeLoadingSecondItemView extends KeLoadingItemView{

	public KeLoadingSecondItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
