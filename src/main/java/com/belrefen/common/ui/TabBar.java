/*
 * Shows a horizontal row of equal-width text tabs, with one marked selected through each tab
 * view's selected state, which switches its background and text color. setTabsWithSelection
 * rebuilds every child and records selectedIndex. A click on an unselected tab calls
 * setSelectionIndex, which updates the flag on each child, and then notifies the registered
 * listener. A direct call to setSelectionIndex updates the tabs without notifying the listener.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <pre>
 * 标签控件.
 * 
 * 1. 状态改变，会有回调通知.
 * 
 * </pre>
 */
public class TabBar extends LinearLayout {

	/**
	 * Set by setup in every constructor and used by addTab to build each tab view.
	 */
	protected Context context;

	/**
	 * 默认标签背景色
	 */
	private int normalBgColor = 0xffededed;

	/**
	 * 选中的标签背景色
	 */
	private int selectedBgColor = 0xffffffff;

	/**
	 * 默认字体颜色
	 */
	private int normalTextColor = 0xff989898;

	/**
	 * 选中状态的字体颜色
	 */
	private int selectedTextColor = 0xff9a9a9a;

	/**
	 * <pre>
	 * 标签点击事件
	 * 
	 * 1. 检测点击的控件与当前状态不一致，则切换，响应选中状态。其他状态则不处理
	 * </pre>
	 */
	class TabClickListener implements android.view.View.OnClickListener {

		/**
		 * 内部索引
		 */
		private int tabIndex;

		/**
		 * 
		 * @param idx
		 *            索引
		 */
		public TabClickListener(int idx) {
			this.tabIndex = idx;
		}

		@Override
		public void onClick(View v) {
			// A click on the tab that is already selected does nothing and fires no callback. The
			// selection is stored before the callback, so the listener sees getCurrentDisplayIndex
			// equal to index.
			if (selectedIndex != tabIndex) {
				setSelectionIndex(tabIndex);
				if (tabCheckedListener != null) {
					tabCheckedListener.onTabChecked(TabBar.this, tabIndex);
				}
			}
		}

	}

	/**
	 * 内部的标签
	 * 
	 */
	class TabItemView extends TextView {

		public TabItemView(Context context) {
			super(context);
			this.setGravity(Gravity.CENTER);
			StateListDrawable drawableStates = new StateListDrawable();
			// The empty state set matches any state, so the selected entry must be added first or
			// it would never be reached.
			drawableStates.addState(new int[] { android.R.attr.state_selected },
					new ColorDrawable(selectedBgColor));
			drawableStates.addState(new int[] {},
					new ColorDrawable(normalBgColor));
			this.setBackgroundDrawable(drawableStates);

			// The first matching row wins, so the selected row comes before the catch-all empty
			// row.
			int[][] states = new int[][] { new int[] { android.R.attr.state_selected },
					new int[] {} };
			int[] colors = new int[] { selectedTextColor, normalTextColor };
			ColorStateList stateList = new ColorStateList(states, colors);
			this.setTextColor(stateList);
		}

	}

	/**
	 * 选择回调方法
	 * 
	 */
	public interface OnTabCheckedListener {

		public void onTabChecked(TabBar tabBar, int index);

	}

	/**
	 * 当前索引
	 */
	private int selectedIndex = 0;

	/**
	 * 标签回调
	 */
	private OnTabCheckedListener tabCheckedListener;

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);

	}

	public TabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	public TabBar(Context context) {
		super(context);
		setup(context);
	}

	private void setup(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * 添加特殊处理的 标签
	 * 
	 */
	private void addTab(String title, int idx, int selectedIdx) {
		TabItemView view = new TabItemView(context);
		view.setText(title);
		view.setOnClickListener(new TabClickListener(idx));
		view.setSelected(selectedIdx == idx);
		// A width of 0 with weight 1 splits the bar equally, so three tabs in 300 px get 100 px
		// each.
		LayoutParams params = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		params.weight = 1f;
		this.addView(view, params);
	}

	/**
	 * 添加选项卡并指定选中索引，索引越界时选中第一个
	 * 
	 */
	public void setTabsWithSelection(String[] tabs, int selectedIndex) {
		// A null or empty array returns early, leaving the current tabs and selectedIndex
		// unchanged.
		if (tabs == null || tabs.length <= 0) {
			return;
		}
		// An out-of-range index falls back to 0; for example, 5 with three tabs selects the first
		// tab.
		if (selectedIndex < 0 || selectedIndex >= tabs.length) {
			selectedIndex = 0;
		}
		// Clearing the old children first makes child i match tab index i, which setSelectionIndex
		// relies on.
		this.removeAllViews();
		this.selectedIndex = selectedIndex;
		for (int i = 0; i < tabs.length; i++) {
			addTab(tabs[i], i, selectedIndex);
		}

	}

	/**
	 * 获取当前选择的索引
	 * 
	 */
	public int getCurrentDisplayIndex() {
		return selectedIndex;
	}

	/**
	 * 空实现
	 * 
	 */
	public void setHorizontalPadding(int padding) {
	}

	/**
	 * 注册标签变化监听事件
	 * 
	 */
	public void setOnTabCheckedChangeListener(OnTabCheckedListener listener) {
		tabCheckedListener = listener;
	}

	/**
	 * 切换标签
	 * 
	 */
	public void setSelectionIndex(int idx) {
		if (selectedIndex == idx) {
			return;
		}
		// idx is not range-checked; a value outside 0..count-1 is stored and leaves no child
		// selected.
		selectedIndex = idx;
		TabItemView tempView;
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			// The cast requires every child to have been added by addTab.
			tempView = (TabItemView) this.getChildAt(i);
			tempView.setSelected(i == idx);
		}
	}

	/**
	 * 初始化标签列表
	 * 
	 */
	public void setTabs(String[] tabs) {
		setTabsWithSelection(tabs, 0);
	}

}
