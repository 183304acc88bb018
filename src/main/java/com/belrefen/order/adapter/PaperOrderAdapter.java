/*
 * Feeds an expandable list of paper orders: each PaperOrder is a group, and the entries from its
 * getPagerItems are the children. Groups and children inflate the same layout and are bound
 * through PaperOrderItem.setData, and every view gets the click listener. Data arrives through
 * addOrders and is removed with clear, and both tell the list to redraw.
 */
package com.belrefen.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.order.model.PaperItem;
import com.belrefen.order.model.PaperOrder;
import com.belrefen.order.view.PaperOrderItem;
import com.belrefen.util.ui.event.ItemClickListener;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

/**
 * 套卷订单列表适配器
 * 
 * 
 */
public class PaperOrderAdapter
		extends BaseExpandableListAdapter {

	/**
	 * This is null until the first addOrders call, and the count and lookup methods treat null as
	 * empty.
	 */
	private List<PaperOrder> paperOrders;

	private LayoutInflater inflater;

	private ItemClickListener uiListener;

	public PaperOrderAdapter(Context context, ItemClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.uiListener = listener;
	}

	public void clear() {
		if (paperOrders != null) {
			paperOrders.clear();
			this.notifyDataSetChanged();
		}
	}

	public void addOrders(List<PaperOrder> paperOrders) {
		if (this.paperOrders == null) {
			// The first list is kept as is rather than copied, so later addAll and clear calls
			// change the same list object the caller passed in.
			this.paperOrders = paperOrders;
		} else {
			this.paperOrders.addAll(paperOrders);
		}
		this.notifyDataSetChanged();

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (paperOrders == null) {
			return null;
		} else {
			// Returns null when the list is shorter than groupPosition, and also when the group
			// has no item list.
			if (paperOrders.size() < groupPosition) {
				return null;
			}
			List<PaperItem> items = paperOrders.get(groupPosition).getPagerItems();
			if (items == null) {
				return null;
			} else {
				return items.get(childPosition);
			}
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one id; for example group 3, child 5 gives 30005. Ids stay
		// distinct while child positions stay below 10000.
		return groupPosition * 10000 + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.od_pager_order_item, parent,
					false);
		}
		PaperOrderItem item = (PaperOrderItem) convertView;
		item.setViewEventListener(uiListener);
		// Unlike getChild, this reads the group and item lists directly, so it relies on the list
		// asking only for positions within getChildrenCount.
		item.setData(paperOrders.get(groupPosition).getPagerItems().get(childPosition),
				childPosition);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (paperOrders == null) {
			return 0;
		} else {
			if (paperOrders.size() < groupPosition) {
				return 0;
			}
			List<PaperItem> items = paperOrders.get(groupPosition).getPagerItems();
			if (items == null) {
				return 0;
			} else {
				return items.size();
			}
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (paperOrders == null) {
			return null;
		} else {
			if (paperOrders.size() < groupPosition) {
				return null;
			}
			return paperOrders.get(groupPosition);
		}
	}
	

	@Override
	public int getGroupCount() {
		return paperOrders == null ? 0 : paperOrders.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.od_pager_order_item, parent,
					false);
		}
		PaperOrderItem item = (PaperOrderItem) convertView;
		item.setViewEventListener(uiListener);
		item.setData(paperOrders.get(groupPosition), groupPosition);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
