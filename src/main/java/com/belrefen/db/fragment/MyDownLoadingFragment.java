/*
 * Shows the unfinished-download rows in a vertical RecyclerView backed by KeLoadingAdapter, with
 * an empty-state view when there are none. The parent fragment may call setLoadingData before
 * onInit; the list is kept and onInit builds the adapter from it, passing on mUIListener so rows
 * can signal the parent.
 */
package com.belrefen.db.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.course.R;
import com.belrefen.db.adapter.KeLoadingAdapter;
import com.belrefen.db.model.DownloadItem;

import java.util.List;

public class MyDownLoadingFragment extends BaseFragment {

    private RecyclerView mRecyclerView;

    private EmptyViewHolder emptyCtrl;

    private List<DownloadItem> downloadItemList;

    private KeLoadingAdapter adapter;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }


    /**
     * Returns the list object that was passed in, not a copy, so the parent's selection changes
     * act on the rows shown here.
     */
    public List<DownloadItem> getDownloadItemList() {
        return downloadItemList;
    }


    @Override
    public void onInit() {
        super.onInit();
        emptyCtrl = new EmptyViewHolder();
        emptyCtrl.bindRecyclerView(root);

        emptyCtrl.setText(R.string.text_empty_course_no_loading);
        // Pull-to-refresh is turned off on this list.
        emptyCtrl.getRefreshLayout().setEnabled(false);

        mRecyclerView = emptyCtrl.getRecyclerView();
        final LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new KeLoadingAdapter(downloadItemList);
        adapter.setUIListener(mUIListener);
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Keeps the list even before the view exists; a null or empty list clears the adapter and
     * shows the empty view, and the adapter is created here if onInit has not made one.
     */
    public void setLoadingData(List<DownloadItem> courseList) {
        downloadItemList = courseList;
        if (mRecyclerView == null) {
            return;
        }
        if (courseList == null || courseList.size() < 1) {
            if (adapter != null) {
                adapter.replaceData(null);
            }
            emptyCtrl.setLayoutVisible(true);
            return;
        }
        emptyCtrl.setLayoutVisible(false);
        if (adapter == null) {
            adapter = new KeLoadingAdapter(courseList);
            adapter.setUIListener(mUIListener);
            mRecyclerView.setAdapter(adapter);
            return;
        }
        adapter.replaceData(courseList);
    }
}
