/*
 * Recycler adapter base on top of BaseRecyclerAdapter that asks the subclass for a layout per view
 * type instead of one fixed resource, and binds one item per holder. onCreateViewHolder is
 * replaced to inflate getItemLayout(viewType), so the 0 passed as the base layout resource is
 * never inflated.
 */
package com.belrefen.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

public abstract class SingleLayoutRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public SingleLayoutRecyclerAdapter(UpdateListener listener, List<T> items) {
        super(listener, items, 0);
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
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Positions past the end of the list are skipped instead of throwing.
        if (items != null && items.size() > position) {
            bindItem(holder, items.get(position));
        }
    }

    protected abstract void bindItem(CommonViewHolder holder, T item);

    /**
     * Sets the inherited itemListener, which the constructor has already passed to the base class.
     */
    public void setItemListener(UpdateListener listener) {
        this.itemListener = listener;
    }

}
