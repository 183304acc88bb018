/*
 * Shows books in a three-column grid with pull-to-refresh and an empty-state layout, all taken
 * from an EmptyViewHolder bound to the root view. onInit builds the views, stamps SessionThrottle
 * slot 7 and loads once; onResume loads again only when that slot's interval has elapsed. Loads go
 * through one lazily created BookListPresenter, which answers through the TaskCallback methods:
 * onBoolean drives the spinner, onString toasts, onData fills the adapter and onEmpty logs the
 * user out and opens the account screen. onDestroy cancels the presenter.
 */
package com.belrefen.learn.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.book.adapter.BookAdapter;
import com.belrefen.book.presenter.BookListPresenter;
import com.belrefen.common.adapter.DividerItemDecoration;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.util.SessionThrottle;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class BookListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        TaskCallback {

    private EmptyViewHolder pageHelper;
    private SwipeRefreshLayout refreshLayout;
    private BookAdapter adapter;
    private BookListPresenter presenter;

    /**
     * Does nothing until onInit has set refreshLayout; the presenter is created on first use and
     * reused by every later refresh or resume.
     */
    private void loadBooks() {
        if (null == refreshLayout) {
            return;
        }
        if (null == presenter) {
            presenter = new BookListPresenter();
        }
        presenter.load(this);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int direction) {
        loadBooks();
    }

    @Override
    public void onString(String msg) {
        toast(msg);
    }

    @Override
    public void onBoolean(boolean isLoading) {
        if (null == refreshLayout) {
            return;
        }
        if (isLoading) {
            refreshLayout.startRefresh(getActivity());
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onData(Object... objs) {
        // The empty layout is hidden first and shown again only when a list arrives and leaves the
        // adapter with no items; an empty argument array or a null list keeps it hidden.
        pageHelper.setLayoutVisible(false);
        if (objs.length < 1) {
            return;
        }
        // Raw cast: the first argument must be a List, otherwise a ClassCastException is thrown.
        List books = (List) objs[0];
        if (null == books) {
            return;
        }
        if (null != adapter) {
            adapter.setItems(books);
            if (adapter.getItemCount() < 1) {
                pageHelper.setLayoutVisible(true);
            }
        }
    }

    @Override
    public void onEmpty() {
        User.me().logout(getActivity());
        ARouter.getInstance().build("/account/account_activity").withShort("KEY", (short) 1).navigation();
    }

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.cancel();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        pageHelper = new EmptyViewHolder();
        pageHelper.bindRecyclerView(root);
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        RecyclerView recyclerView = pageHelper.getRecyclerView();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Only left padding is set, 20 dp converted to pixels for this activity.
        recyclerView.setPadding(AppUtils.dpToPx(mActivity, 20.0F), 0, 0, 0);
        DividerItemDecoration dividerVdo = new DividerItemDecoration(
                AppUtils.dpToPx(mActivity, 30.0F), 0, 1);
        dividerVdo.setHeaderCount(3);
        dividerVdo.setIncludeEdge(true);
        recyclerView.addItemDecoration(dividerVdo);
        adapter = new BookAdapter(null, null, R.layout.book_item_list);
        recyclerView.setAdapter(adapter);
        // Marks slot 7 at first load; onResume asks isIntervalElapsed(7) against this same slot
        // before reloading.
        SessionThrottle.getInstance().setTimestamp(7, true);
        loadBooks();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionThrottle.getInstance().isIntervalElapsed(7)) {
            loadBooks();
        }
    }
}
