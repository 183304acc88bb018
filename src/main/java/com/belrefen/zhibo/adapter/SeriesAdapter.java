/*
 * Binds each Zhibo and its position to a row inflated from zb_item_series.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.view.SeriesItemView;

import java.util.List;

/**
 * ListView的Adapter
 * 
 * 
 */
public class SeriesAdapter extends BaseListAdapter<Zhibo> {

	public SeriesAdapter(List<Zhibo> list) {
		super(list);
	}

	@Override
	protected int getItemLayout(int position) {
		return R.layout.zb_item_series;
	}

	@Override
	protected void bindView(View convertView, int position) {
		// The cast requires the layout's root view to be a SeriesItemView.
		SeriesItemView itemView = (SeriesItemView) convertView;
		itemView.setData(items.get(position), position);
	}
}
