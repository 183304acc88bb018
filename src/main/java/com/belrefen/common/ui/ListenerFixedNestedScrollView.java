/*
 * Forwards each scroll change of a NestedScrollView, after its own handling, to an optional
 * UpdateListener set via setUIListener; a null listener turns forwarding off.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.belrefen.util.ui.event.UpdateListener;

public class ListenerFixedNestedScrollView extends NestedScrollView {

	public ListenerFixedNestedScrollView(Context context) {
		super(context);
	}

	public ListenerFixedNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListenerFixedNestedScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private UpdateListener uiListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.uiListener != null) {
			// Sends the constant 4369 with the new and old vertical offsets; horizontal offsets
			// are not passed on.
			this.uiListener.update((short) 4369, t, oldt);
		}
	}

	/**
	 * 回调
	 */
	public void setUIListener(UpdateListener listener) {
		this.uiListener = listener;
	}
}
