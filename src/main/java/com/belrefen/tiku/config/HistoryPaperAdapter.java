/*
 * Shows Paper items as rows. Each row view receives the shared listener and then its paper and
 * position.
 */
package com.belrefen.tiku.config;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.view.HistoryPaperItemView;
import com.belrefen.util.ui.event.UpdateListener;

/**
 * <p>
 * Description: 考试历史adapter
 * </p>
 */
public class HistoryPaperAdapter extends BaseListAdapter<Paper> {

    private UpdateListener uiEventListener;

    /**
     * Every row uses the same layout, whatever the position.
     */
    @Override
    protected int getItemLayout(int position) {
        return R.layout.tk_item_history_paper;
    }

    @Override
    protected void bindView(View view, int position) {
        HistoryPaperItemView itemView = (HistoryPaperItemView) view;
        // The listener is re-applied on every bind. One set later through setUIEventListener
        // therefore reaches rows when they are next bound, and rows bound before that get null.
        itemView.setUIEventListener(uiEventListener);
        itemView.setData(items.get(position), position);
    }

    public void setUIEventListener(UpdateListener uiEventListener) {
        this.uiEventListener = uiEventListener;
    }

}
