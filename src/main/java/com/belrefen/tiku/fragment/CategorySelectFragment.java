/*
 * Shows the categories held in TikuState as a selectable list inside a panel the user can drag up
 * and down, then closes. onInit places the panel half a screen down, and it closes at once when
 * there are no categories. DragListener moves the panel while a drag is in progress. onClick
 * either clears every selection or joins the selected icids into TikuState.icids, and finish runs
 * after either case.
 */
package com.belrefen.tiku.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.FreeComboSelectAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.widget.DragView;
import com.belrefen.util.ui.view.RoundRectButton;

import java.util.List;

public class CategorySelectFragment extends BaseFragment implements
		View.OnClickListener {

	private DragView dragView;
	private LinearLayout layout;
	private View contentView;
	private ListView listView;
	private RoundRectButton sureButton;

	private List<Category> categories;

	/**
	 * Resting top margin of contentView. It starts at half the screen height and is replaced by
	 * the margin reached at the end of each drag.
	 */
	private int topOffset;

	/**
	 * With offset true, y is added to the resting offset, so drag positions are relative to where
	 * the panel last stopped. With false, y is used as the absolute margin.
	 */
	private void updateTopMargin(int y, boolean offset) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		lp.topMargin = offset ? (y + topOffset) : y;
		contentView.setLayoutParams(lp);
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_free_combo_select_icid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the outer layout unselects every category and falls out of the switch to
		// finish, so nothing is written to TikuState.
		case R.id.tk_fc_layout:
			for (Category c : this.categories) {
				c.setSelected(false);
			}
			break;
		case R.id.tk_fc_sure_btn:
			// Example: with icids 3 and 7 selected the buffer becomes "3,7," and the substring
			// drops the trailing comma to give "3,7".
			StringBuffer sb = new StringBuffer();
			for (Category c : this.categories) {
				if (c.isSelected()) {
					sb.append(c.getIcid());
					sb.append(',');
				}
			}
			String string = sb.toString();
			// When nothing is selected the string is empty and TikuState.icids keeps whatever
			// value it had before.
			if (TextUtils.isEmpty(string) == false) {
				TikuState.getInstance().icids = string.substring(0,
						string.length() - 1);
			}
			break;
		default:
			return;
		}
		finish();
	}

	@Override
	public void onInit() {
		listView = (ListView) root.findViewById(R.id.tk_fc_select_listview);
		layout = (LinearLayout) root.findViewById(R.id.tk_fc_layout);
		layout.setOnClickListener(this);
		contentView = root.findViewById(R.id.tk_fc_content);
		dragView = (DragView) root.findViewById(R.id.tk_fc_drag);
		dragView.setDragTarget(layout);
		dragView.setOnDragListener(new DragListener());

		sureButton = (RoundRectButton) root.findViewById(R.id.tk_fc_sure_btn);
		sureButton.setCorner(4);
		sureButton.setBgColor(0xFFFD7762);
		sureButton.setOnClickListener(this);

		// For example, a screen 1920 pixels high puts the panel's top margin at 960.
		topOffset = AppUtils.getScreenSize(mActivity).y / 2;

		updateTopMargin(topOffset, false);

		categories = TikuState.getInstance().categories;
		// Leaving before setAdapter means an empty or missing category list never reaches
		// FreeComboSelectAdapter.
		if (categories == null || categories.size() == 0) {
			finish();
			return;
		}
		listView.setAdapter(new FreeComboSelectAdapter(categories));
	}

	class DragListener implements DragView.OnDragListener {

		private int lastStep = 0;

		@Override
		public void onDragStart(DragView dragView) {

		}

		@Override
		public void onDragMove(DragView dragView, int y) {
			// 每移动5像素才刷新一次布局
			int s = y / 5;
			// Integer division groups y into bands of five, so y from 5 to 9 all give step 1; the
			// margin only changes when y crosses into a new band.
			if (lastStep != s) {
				lastStep = s;
				updateTopMargin(y, true);
			}
		}

		@Override
		public void onDragEnd(DragView dragView) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
			// Saving the final margin makes the next drag continue from here, because
			// updateTopMargin adds each new y to topOffset.
			topOffset = lp.topMargin;
		}

	}
}
