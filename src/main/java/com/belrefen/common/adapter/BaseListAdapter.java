/*
 * Generic ListView adapter that holds a list of items, with hooks for subclasses: getItemLayout
 * picks a row layout and bindView fills a row. The add, remove, clear and set methods change the
 * list under one private lock and then call notifyDataSetChanged. getView inflates a row only when
 * no recycled view is given, and binds the row in every case.
 */
package com.belrefen.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器抽取
 *
 * @param <E> 列表项类型
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {
    /**
     * 数据列表
     */
    protected List<E> items;

    /**
     * 绑定用的layoutInflater
     */
    protected LayoutInflater inflater;

    /**
     * Guards list changes made through this adapter's methods. getCount, getItem and getItems read
     * the list without it.
     */
    private final Object lock = new Object();

    public BaseListAdapter() {
        this.items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so changes made through this adapter appear in that list and
     * changes made to that list appear here.
     */
    public BaseListAdapter(List<E> items) {
        this.items = items;
    }

    /**
     * 获取item的布局
     *
     * @param type 布局类型
     */
    protected abstract int getItemLayout(int type);

    /**
     * 清理列表数据
     */
    public void clearItems() {
        synchronized (lock) {
            if (this.items != null) {
                this.items.clear();
                notifyDataSetChanged();
            }
        }

    }

    /**
     * 添加单个列表项
     *
     * @param position 索引
     * @param item     列表项
     */
    public void addItem(int position, E item) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<>();
            }
            // Out-of-range positions append instead of throwing. With 3 items, position 7 or -1
            // adds at index 3.
            if (position < 0 || position > items.size()) {
                items.add(item);
            } else {
                this.items.add(position, item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 绑定视图数据
     *
     * @param view     itemView
     * @param position 索引
     */
    protected abstract void bindView(View view, int position);

    public void addItems(List<E> items) {
        synchronized (lock) {
            // With no list yet, the passed list is adopted as it is. Otherwise its elements are
            // appended.
            if (this.items == null) {
                this.items = items;
            } else {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    public final List<E> getItems() {
        return this.items;
    }

    /**
     * 移除单个列表项
     *
     * @param position 索引
     */
    public void removeItem(int position) {
        synchronized (lock) {
            // Negative or too-large positions and a null or empty list are ignored without a
            // notify.
            if (items == null || position < 0 || items.size() <= 0 || items.size() <= position) {
                return;
            }
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<E> items) {
        synchronized (lock) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null. Otherwise the list's own get runs, with no bounds check here.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot and not the item when items
        // move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (inflater == null) {
                inflater=LayoutInflater.from(parent.getContext());
            }
            // The position is passed as the layout type argument, so a subclass can choose layouts
            // by position. The inflater is created once from the parent's context.
            convertView = inflater.inflate(getItemLayout(position), parent, false);
        }
        bindView(convertView, position);
        return convertView;
    }

}
