/*
 * RecyclerView holder that caches child lookups by view id. Each id is searched in the item view
 * once per holder and then served from the cache, and the setters fetch through getView and return
 * the holder for chaining.
 */
package com.belrefen.util.app;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 通用的viewHolder
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache;

    private View rootView;

    public CommonViewHolder(View itemView) {
        super(itemView);
        viewCache = new SparseArray<>();
        rootView = itemView;
    }

    public View getView(@IdRes int id) {
        View view = viewCache.get(id);
        // A missing id is stored as null, so it is looked up again on every later call.
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public CommonViewHolder setClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = getView(id);
        view.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setText2(int id, String content) {
        TextView view = (TextView) getView(id);
        view.setText(content);
        return this;
    }

}
