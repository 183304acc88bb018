/*
 * Base RecyclerView adapter where subclasses pick a layout per view type and bind one item per
 * holder. The context is taken from the first parent seen during holder creation. Binding is final
 * here and only passes on positions that exist in the current list.
 */
package com.belrefen.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

public abstract class ListRecyclerAdapter<E> extends RecyclerView.Adapter<CommonViewHolder> {

    protected UpdateListener itemListener;
    protected Context context;
    protected List<E> items;

    public ListRecyclerAdapter(List<E> items) {
        this.items = items;
    }

    protected abstract int getItemLayout(int viewType);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(getItemLayout(viewType), parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(CommonViewHolder holder, int position) {
        // Positions past the end of the list are skipped, so a holder bound during a list change
        // keeps its old content instead of throwing.
        if (items != null && items.size() > position) {
            bindItem(holder, items.get(position));
        }
    }

    protected abstract void bindItem(CommonViewHolder holder, E item);

    public void setItemListener(UpdateListener listener) {
        this.itemListener = listener;
    }

    public void setItems(List<E> items) {
        // The monitor is the BaseRecyclerAdapter class object, which every instance of this class
        // shares, not a lock per adapter.
        synchronized (BaseRecyclerAdapter.class) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
