/*
 * Lists the goods of one column, whose id comes from the activity intent's "id" extra; the page
 * closes if the id is below 1. onInit builds the empty-view helper, refresh layout and
 * RecyclerView, then calls loadColumn. loadColumn starts the refresh spinner and asks
 * GoodsPresenter for the column. The presenter replies through showGoods or showError, and both
 * stop the spinner. The first successful result fixes the layout: a two-column grid for style-5
 * columns, a vertical list otherwise.
 */
package com.belrefen.goods.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.common.adapter.ItemSpaceDecoration;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.Dimens;
import com.belrefen.course.R;
import com.belrefen.goods.adapter.GoodsAdapter;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.goods.presenter.GoodsListView;
import com.belrefen.goods.presenter.GoodsPresenter;

import java.util.List;

public class SpecialColumnFragment extends BaseTitleFragment implements
		SwipeRefreshLayout.OnRefreshListener,GoodsListView {

	private GoodsPresenter columnPresenter;

	private EmptyViewHolder listHelper;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private GoodsAdapter adapter;

	private long columnId;

	private void loadColumn() {

		// Created lazily and reused on every refresh. It is released in onClose.
		if (columnPresenter == null) {

			columnPresenter = new GoodsPresenter();
		}
		refreshLayout.startRefresh(getActivity());
		columnPresenter.loadGoods(this,columnId);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int type) {

		// The refresh type is ignored; every pull reloads the whole column.
		loadColumn();
	}

	@Override
	public void showGoods(SpecialColumn column,List<Goods> goods) {

		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}

		// A null column leaves the list and title untouched, after the spinner has stopped.
		if (column == null) {
			return;
		}

		setTitle(column.getName());

		if (column.isStyle5()) {

			// The adapter is built only once, so later refreshes keep the first layout even if the
			// style changes.
			if (adapter == null) {
				ItemSpaceDecoration decoration = new ItemSpaceDecoration(8, 2);
				decoration.setLastSpacing(0);
				// 12 dp in pixels, for example 36 px at density 3. This replaces the top-only
				// padding set in onInit with left, top and right padding.
				int m = (int) (12 * Dimens.density);
				recyclerView.setPadding(m, m, m, 0);
				recyclerView.removeItemDecoration(decoration);
				recyclerView.addItemDecoration(decoration);
				recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

				adapter = new GoodsAdapter(null,null,R.layout.goods_item_charge);
				recyclerView.setAdapter(adapter);
			}

		} else {

			if (adapter == null) {
				recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));

				adapter = new GoodsAdapter(null,null,R.layout.goods_item_necessary_test_point);
				recyclerView.setAdapter(adapter);
			}
		}

		// Items are set before the count check, so the empty view reflects this result only.
		adapter.setItems(goods);
		adapter.setSpecialColumn(column);
		// Zero items shows the empty layout, and any item hides it.
		if (adapter.getItemCount() < 1) {
			listHelper.setLayoutVisible(true);
		} else {
			listHelper.setLayoutVisible(false);
		}

	}

	@Override
	public void showError(String errorInfo) {

		toast(errorInfo);

		if (refreshLayout != null) {

			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	protected int getBody() {

		return R.layout.gen_empty_recycler;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.gen_btn_topleft) {

			finish();
		}
	}

	@Override
	public void onClose() {
		super.onClose();

		if (columnPresenter != null) {
			columnPresenter.release();
		}
	}

	@Override
	public void onInit() {
		super.onInit();

		setTitle("课程超市");
		addBackImage();

		// The default 0 marks a missing id and closes the page below.
		columnId = getActivity().getIntent().getLongExtra("id", 0);
		if (columnId < 1) {

			finish();
			return;
		}

		listHelper = new EmptyViewHolder();
		listHelper.bindRecyclerView(root);

		refreshLayout = listHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(1);

		recyclerView = listHelper.getRecyclerView();
		// 12 dp top padding for the list layout. Style-5 columns later widen it on the sides.
		recyclerView.setPadding(0, (int) (12 * Dimens.density), 0, 0);

		loadColumn();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
