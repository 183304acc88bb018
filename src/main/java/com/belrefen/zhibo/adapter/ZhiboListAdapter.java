/*
 * Shows the live list by binding each Zhibo and its position to a ListItemView row from
 * zb_item_list, along with the adapter's UpdateListener.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.view.ListItemView;

import java.util.List;

/**
 * 直播列表ListView的Adapter
 * 
 * 
 */
public class ZhiboListAdapter extends BaseListAdapter<Zhibo> {

	private UpdateListener listener;

	public ZhiboListAdapter(List<Zhibo> list) {
		super(list);
	}

	@Override
	protected int getItemLayout(int position) {
		return R.layout.zb_item_list;
	}

	@Override
	protected void bindView(View convertView, int position) {
		ListItemView itemView = (ListItemView) convertView;
		// The listener is reapplied on every bind, so one set later reaches a row only when it is
		// bound again; it stays null until setListener is called.
		itemView.setUIEventListener(listener);
		itemView.setData(items.get(position), position);
	}

	public void setListener(UpdateListener l) {
		listener = l;
	}

}
