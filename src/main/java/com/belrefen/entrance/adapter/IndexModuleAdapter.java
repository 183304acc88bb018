/*
 * Binds each index module as a titled row holding a nested three-column grid of its question
 * entries. The row's listener is passed on to the nested QuestionItemAdapter. A new layout manager
 * and adapter are made on every bind, so a reused row always shows the current module's entries.
 */
package com.belrefen.entrance.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrefen.bean.TkIndexDetailItemBean;
import com.belrefen.common.adapter.ListRecyclerAdapter;
import com.belrefen.tiku.R;
import com.belrefen.util.app.CommonViewHolder;

import java.util.List;

public class IndexModuleAdapter extends ListRecyclerAdapter<TkIndexDetailItemBean> {

    public IndexModuleAdapter(List<TkIndexDetailItemBean> items) {
        super(items);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.tk_item_entrance;
    }


    @Override
    protected void bindItem(CommonViewHolder holder, TkIndexDetailItemBean item) {
        if (item == null) {
            return;
        }

        TextView title = (TextView) holder.getView(R.id.tk_tv_module_title);
        title.setText(item.getTitle());

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.tk_rlv_module_content);
        // Nested scrolling is off so the inner grid does not scroll apart from the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        recyclerView.setAdapter(new QuestionItemAdapter(itemListener, item.getQuestionItemBeanList()));
    }

}
