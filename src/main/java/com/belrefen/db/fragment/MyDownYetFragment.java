/*
 * Shows the finished downloads in a three-column grid and hands a tapped course on to the details
 * page. setYetDownData may run before or after onInit. Before it, the list is only stored and
 * onInit builds the adapter from it; after it, the adapter and empty view are updated directly. A
 * tap arrives as command 4081, which puts that course into CourseManager's shared list for
 * MyDownYetDetailsFragment and sends the same command on.
 */
package com.belrefen.db.fragment;

import android.widget.GridView;

import com.belrefen.common.adapter.LinearLayoutAdapter;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.course.R;
import com.belrefen.course.manager.CourseManager;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载课程列表
 */
public class MyDownYetFragment extends BaseFragment implements UpdateListener {

    private EmptyViewHolder emptyCtrl;
    private GridView gridView;
    private LinearLayoutAdapter adapter;
    private List<DownloadItem> downloadItemList;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_gridview;
    }

    @Override
    public void onInit() {
        super.onInit();
        emptyCtrl = new EmptyViewHolder();
        emptyCtrl.bindGridView(root);
        emptyCtrl.getRefreshLayout().setEnabled(false);
        emptyCtrl.setText(R.string.text_empty_course_no_loaded);
        gridView = emptyCtrl.getGridView();
        // 12 density-independent pixels in pixels, used for the padding and both spacings.
        int padding = (int) (12 * Dimens.density);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(padding);
        gridView.setHorizontalSpacing(padding);
        adapter = new LinearLayoutAdapter(downloadItemList, R.layout.ke_item_yet_down);        //设置适配器
        adapter.setItemListener(this);
        gridView.setAdapter(adapter);
        // A null or empty list shows the no-downloads text instead of the grid.
        if (downloadItemList == null || downloadItemList.size() < 1) {
            emptyCtrl.setLayoutVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void update(short cmd, Object... msgs) {
        switch (cmd) {
            case 4081:
                if (msgs == null || msgs.length <= 0) {
                    return;
                }
                Object adapterItem = msgs[0];
                if (adapterItem instanceof DownloadItem) {
                    List<DownloadItem> downList = new ArrayList<>();
                    downList.add((DownloadItem) adapterItem);
                    // The shared list is replaced rather than appended to, because the details
                    // page reads entry 0 as its course.
                    CourseManager.getInstance().downloadItemList = downList;
                    sendUIEvent((short) 4081);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置下载完成得数据
     */
    public void setYetDownData(List<DownloadItem> list) {
        this.downloadItemList = list;
        // Before onInit the adapter is null, so the list is only stored for onInit to use.
        if (adapter != null) {
            if (list == null || list.size() < 1) {
                adapter.clearItems();
                emptyCtrl.setLayoutVisible(true);
            } else {
                emptyCtrl.setLayoutVisible(false);
                adapter.setItems(list);
            }
        }
    }

}
