/*
 * Shows mock papers as rows. Each row receives the total item count, then its paper and position,
 * then the listener. All of these are re-applied on every bind, so a reused row view never keeps
 * the previous row's values.
 */
package com.belrefen.tiku.config;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.view.PaperCellGroup;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

/**
 * <p>
 * Description: 模考试卷列表的adapter
 * </p>
 */
public final class MockPaperAdapter extends BaseListAdapter<MockPaper> {

    private UpdateListener uiEventListener;

    public MockPaperAdapter(List<MockPaper> items) {
        super(items);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_tk_mocklist;
    }

    @Override
    protected void bindView(View view, int position) {
        PaperCellGroup paperCellGroup = (PaperCellGroup) view;
        // Passes the full list size, so each row knows how many papers the list holds.
        paperCellGroup.setCount(items.size());
        paperCellGroup.setData(items.get(position), position);
        paperCellGroup.setUIEventListener(uiEventListener);
    }

    /**
     * Takes effect for rows bound after this call.
     */
    public void setUIEventListener(UpdateListener uiEventListener) {
        this.uiEventListener = uiEventListener;
    }

}
