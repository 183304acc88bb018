/*
 * Base RecyclerView adapter that inflates every row from one layout resource given at
 * construction. Binding is left to bindItem, which receives the holder, the position and the whole
 * list. The context is taken from the first parent seen in onCreateViewHolder, so getContext
 * returns null until a row has been created. clearItems and setItems change the list under a
 * private lock and refresh the whole view.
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

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected UpdateListener itemListener;
    protected Context context;
    private int layoutRes;
    protected List<T> items;
    private final Object lock = new Object();

    public BaseRecyclerAdapter(UpdateListener listener, List<T> items, int layoutRes) {
        this.itemListener = listener;
        // The caller's list is kept as it is, and clearItems empties that same list.
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new CommonViewHolder(view);
    }

    public void clearItems() {
        synchronized (lock) {
            if (this.items != null) {
                this.items.clear();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The subclass gets the full list and must index it itself, since no range check is done
        // here.
        bindItem(holder, position, items);

    }

    protected abstract void bindItem(CommonViewHolder holder, int position, List<T> items);

    public void setItems(List<T> items) {
        synchronized (lock) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
