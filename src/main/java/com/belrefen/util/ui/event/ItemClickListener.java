package com.belrefen.util.ui.event;

import android.view.View;

/**
 * <p>
 * Title:ItemClickListener.java
 * </p>
 * <p>
 * Description:子项点击事件
 * </p>
 */
public interface ItemClickListener {

	/**
	 * 点击回调
	 * 
	 * @param parent
	 *            控件
	 * @param position
	 *            子项的索引
	 */
	void onItemClick(View parent, int position);
}
