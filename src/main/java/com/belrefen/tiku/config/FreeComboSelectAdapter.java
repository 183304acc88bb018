/*
 * Shows Category items in a list with a single row layout, handing each category and its position
 * to its row view.
 */
package com.belrefen.tiku.config;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.view.FreeComboSelectIcidItemView;

import java.util.List;

/**
 * <p>
 * Description: 免费组合的左侧栏的adapter
 * </p>
 */
public class FreeComboSelectAdapter extends BaseListAdapter<Category> {

    public FreeComboSelectAdapter(List<Category> items) {
        super(items);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.tk_item_fc_select_icid;
    }

    @Override
    protected void bindView(View view, int position) {
        // The cast requires the root of tk_item_fc_select_icid to be a
        // FreeComboSelectIcidItemView. Otherwise it throws ClassCastException.
        FreeComboSelectIcidItemView icidItemView = (FreeComboSelectIcidItemView) view;
        icidItemView.setData(items.get(position), position);
    }
}
