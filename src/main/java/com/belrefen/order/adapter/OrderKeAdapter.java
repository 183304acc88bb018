/*
 * Adapts a list of course Orders to rows of one layout. Each row is an OrderKeItemView that
 * receives its order, its position and the shared UpdateListener, so row actions are reported to
 * that listener's owner.
 */
package com.belrefen.order.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.order.view.OrderKeItemView;
import com.belrefen.pay.model.Order;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

/**
 * 课程订单列表
 * 
 */
public class OrderKeAdapter
		extends BaseListAdapter<Order> {

	private UpdateListener uiListener;

	public OrderKeAdapter(UpdateListener uiListener) {
		super();
		this.uiListener = uiListener;
	}

	@Override
	protected int getItemLayout(int positon) {
		return R.layout.pay_ke_item_view;
	}

	@Override
	protected void bindView(View convertView, int position) {
		if (convertView instanceof OrderKeItemView) {
			OrderKeItemView item = (OrderKeItemView) convertView;
			item.setUIEventListener(uiListener);
			item.setData(items.get(position), position);
		}
	}

}
