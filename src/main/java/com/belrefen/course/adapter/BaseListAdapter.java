/*
 * Keeps the rows of a list view in one internal list. Each change method updates that list and
 * calls notifyDataSetChanged so the view redraws.
 */
package com.belrefen.course.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one list of items; subclasses build the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final List<T> mListObject = new ArrayList<>();

    public void addAllItem(List<T> items) {
        mListObject.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        mListObject.clear();
        mListObject.addAll(items);
        notifyDataSetChanged();
    }

    public void clean() {
        mListObject.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it are not announced to the view until
     * notifyDataSetChanged is called.
     */
    public List<T> getmListObject() {
        return mListObject;
    }

    @Override
    public int getCount() {
        return mListObject.size();
    }

    @Override
    public Object getItem(int position) {
        return mListObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items shift.
        return position;
    }
}
