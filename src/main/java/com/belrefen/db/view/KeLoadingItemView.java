/*
 * Expandable group row for a DownloadItem, with a title, a rotating indicator and a container of
 * child rows. Each onSetData rebuilds the children. Entries at hierarchy 1 become
 * KeLoadingSecondItemView, which is this same class, so groups nest. Entries at hierarchy 2 become
 * KeLoadingItemLastChildView leaves. A title tap flips the item's expand flag and reapplies the
 * visibility rules without rebuilding.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

public class KeLoadingItemView extends AbsLinearLayout implements OnClickListener {
	private TextView tvTitle;
	private ImageView ivIndicator;
	private LinearLayout childGroup;
	private DownloadItem curItem;
	private View titleGroup;
	private View vwLine;

	public KeLoadingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tvTitle = (TextView) findViewById(R.id.ke_tv_name);
		ivIndicator = (ImageView) findViewById(R.id.ke_iv_indicator);
		childGroup = (LinearLayout) findViewById(R.id.ke_ll_child);
		titleGroup = findViewById(R.id.ke_ll_title);
		vwLine = findViewById(R.id.ke_vw_line);
		titleGroup.setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		if (data == null || !(data instanceof DownloadItem)) {
			return;
		}
		curItem = (DownloadItem) data;
		tvTitle.setText(curItem.getmTitle());
		// The divider is reset to visible first because it is hidden only in some collapsed cases,
		// and a reused view could keep an old GONE.
		vwLine.setVisibility(View.VISIBLE);
		if (curItem.isExpand()) {
			childGroup.setVisibility(View.VISIBLE);
			ivIndicator.setRotation(90f);
		} else {
			childGroup.setVisibility(View.GONE);
			ivIndicator.setRotation(0f);
			// While collapsed, the divider is hidden for top-level items and for the last item at
			// hierarchy 1.
			if (curItem.hierarchy == 0 || (curItem.hierarchy == 1 && curItem.isLastItem)) {
				vwLine.setVisibility(View.GONE);
			}
		}
		List<DownloadItem> list = curItem.getDownloadItemList();
		// Clearing before rebuilding keeps repeated binds from stacking duplicate children.
		childGroup.removeAllViews();
		if (list == null || list.size() <= 0) {
			return;
		}

		for (DownloadItem item : list) {
			View child = null;
			if (item == null) {
				return;
			}
			if (item.hierarchy == 1) {
				child = LayoutInflater.from(getContext()).inflate(R.layout.ke_item_loading_second, null);
				KeLoadingSecondItemView keLoadingSecondItemView = (KeLoadingSecondItemView) child;
				// onInit must run before onSetData, which uses the views it looks up.
				keLoadingSecondItemView.onInit();
				// The listener is set before onSetData because a leaf's first status refresh can
				// already send event 4082.
				keLoadingSecondItemView.setUIEventListener(mUIEventListener);
				keLoadingSecondItemView.onSetData(item);
			} else if (item.hierarchy == 2) {
				child = LayoutInflater.from(getContext()).inflate(R.layout.ke_item_loading_last_child, null);
				KeLoadingItemLastChildView childView = (KeLoadingItemLastChildView) child;
				childView.onInit();
				childView.setUIEventListener(mUIEventListener);
				childView.onSetData(item);
			}
			if (child != null) {
				childGroup.addView(child);
			}
		}
	}

	@Override
	protected void onClose() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ke_ll_title:
			// The expand state lives on the item, so it survives later rebinds of this row.
			curItem.setExpand(!curItem.isExpand());
			vwLine.setVisibility(View.VISIBLE);
			if (curItem.isExpand()) {
				childGroup.setVisibility(View.VISIBLE);
				ivIndicator.setRotation(90f);
			} else {
				childGroup.setVisibility(View.GONE);
				ivIndicator.setRotation(0f);
				if (curItem.hierarchy == 0 || (curItem.hierarchy == 1 && curItem.isLastItem)) {
					vwLine.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
}
