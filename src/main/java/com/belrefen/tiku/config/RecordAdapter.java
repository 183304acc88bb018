/*
 * Shows Question items as search-record rows, passing each question and its position to a
 * RecordItemView.
 */
package com.belrefen.tiku.config;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.RecordItemView;

/**
 * <p>
 * Description: 搜索记录的adapter
 * </p>
 */
public class RecordAdapter extends BaseListAdapter<Question> {

    @Override
    protected int getItemLayout(int position) {
        return R.layout.tk_item_record;
    }

    @Override
    protected void bindView(View view, int position) {
        // The cast requires the root of tk_item_record to be a RecordItemView.
        RecordItemView itemview = (RecordItemView) view;
        itemview.setData(items.get(position), position);

    }

}
