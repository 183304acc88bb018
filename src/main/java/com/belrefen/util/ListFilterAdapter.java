/*
 * Feeds a list view from a fixed array and filters it by substring, matching either an item's own
 * text or any of its pinyin initial combinations. The constructor precomputes one abbreviation set
 * per array element, and ItemFilter walks a snapshot of the items taken in that same order, so set
 * i belongs to item i. Filter runs performFiltering on a worker thread and publishResults on the
 * UI thread, where the displayed list is swapped; getCount, getItem and getView read that current
 * list.
 */
package com.belrefen.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 列表过滤适配器
 *
 * 继承自BaseAdapter，实现对列表数据的过滤和搜索功能。
 * 支持拼音搜索和普通文本搜索，可限制搜索结果数量。
 */
@SuppressWarnings("unchecked")
public class ListFilterAdapter<T> extends BaseAdapter implements Filterable {

    /** 列表项资源ID */
    private int resourceId;
    /** 用于布局填充的布局填充器 */
    private LayoutInflater inflater;
    /** 当前显示的列表数据 */
    private List<T> items;
    /** 首次过滤时保存的原始数据副本 */
    private ArrayList<T> filteredItems;
    /** 列表项中用于显示文本的控件ID */
    private int textViewId = 0;
    /** 过滤器 */
    private ItemFilter filter;
    /** 同步对象 */
    private final Object lock = new Object();
    /** 最大返回结果数量 */
    private int maxResults = 10;
    /** 每项对应的搜索关键字集合（包括拼音缩写） */
    private List<Set<String>> searchSets;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param resourceId 列表项的资源布局ID
     * @param arr        数据数组
     * @param maxResults 最大返回结果数
     */
    public ListFilterAdapter(Context context, int resourceId, T[] arr, int maxResults) {
        // textViewId 0 means the inflated row itself must be the TextView.
        setup(context, resourceId, 0, Arrays.asList(arr));
        // The sets are built in array order; the filter depends on that alignment with the item
        // snapshot.
        searchSets = buildSearchSets(arr);
        // A value of 0 or less disables the result cap.
        this.maxResults = maxResults;
    }

    /**
     * 绘制指定位置的视图
     *
     * @param position      项目位置
     * @param convertView   可复用的视图
     * @param parent        父视图组
     * @param resourceId    资源ID
     * @return 填充后的视图
     */
    private View bindView(int position, View convertView, ViewGroup parent,
                          int resourceId) {
        View vew;
        TextView txt;

        // Reuses the recycled row when the list offers one and inflates only otherwise.
        if (convertView == null) {
            vew = inflater.inflate(resourceId, parent, false);
        } else {
            vew = convertView;
        }
        try {
            // 获取文本视图
            if (textViewId == 0) {
                // A row or child that is not a TextView fails this cast and is reported as
                // IllegalStateException.
                txt = (TextView) vew;
            } else {
                txt = (TextView) vew.findViewById(textViewId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        // 设置项目文本
        txt.setText(getItem(position).toString());
        return vew;
    }

    /**
     * 构建搜索集合（包括拼音缩写）
     *
     * @param arr 源数据数组
     * @return 每项对应的搜索关键字集合列表
     */
    private List<Set<String>> buildSearchSets(T[] arr) {
        // Each element becomes the set of all its initial combinations; for example, a
        // two-character item whose first character has two readings with different initials yields
        // two strings.
        List<Set<String>> returnSets = new ArrayList<Set<String>>();
        PinyinAbbreviator pyAbr = new PinyinAbbreviator();
        for (int i = 0; i < arr.length; i++) {
            // 获取每项的拼音缩写
            Set<String> pyParts = pyAbr.getAbbreviations(arr[i].toString());
            returnSets.add(pyParts);
        }
        return returnSets;
    }

    /**
     * 初始化适配器
     *
     * @param context      上下文
     * @param resourceId   列表项资源ID
     * @param textViewId   文本视图ID
     * @param items        数据列表
     */
    private void setup(Context context, int resourceId,
                       int textViewId, List<T> items) {
        this.inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.resourceId = resourceId;
        this.items = items;
        this.textViewId = textViewId;
    }

    /**
     * 将Set转换为List
     */
    public <T> List<T> toList(Set<T> set) {
        // The list order follows HashSet iteration, so filtered results do not keep the source
        // order.
        return new ArrayList<T>(set);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused afterwards.
        if (filter == null) filter = new ItemFilter();
        return filter;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, resourceId);
    }

    /**
     * 内部项目过滤器类
     *
     * 实现基于文本搜索的数据过滤功能。
     */
    private class ItemFilter extends Filter {

        /**
         * 执行过滤操作
         *
         * 根据输入的关键字过滤数据列表，同时支持文本和拼音搜索。
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // 初始化原始数据副本（如果未初始化）
            if (filteredItems == null) {
                synchronized (lock) {
                    filteredItems = new ArrayList<T>(items);
                }
            }
            // 如果没有输入关键字，返回全部数据
            if (prefix == null || prefix.length() == 0) {
                // A null or empty query returns a copy of the whole snapshot and ignores
                // maxResults.
                synchronized (lock) {
                    ArrayList<T> list = new ArrayList<T>(filteredItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // 执行过滤操作
                String fullPrefix = prefix.toString().toLowerCase();
                ArrayList<T> unfiltered = filteredItems;
                int count = unfiltered.size();
                // Using a set stops an item from being added twice when several of its keywords
                // match.
                Set<T> newValues = new HashSet<T>(count);

                for (int i = 0; i < count; i++) {
                    T item = unfiltered.get(i);
                    String str = item.toString().toLowerCase();
                    // 检查该项的所有搜索关键字集合（包括拼音缩写）
                    for (Object keywordObj : searchSets.get(i)) {
                        String keyword = keywordObj.toString().toLowerCase();
                        // 检查关键字是否包含搜索字符串
                        if (keyword.indexOf(fullPrefix) != -1 ||
                                str.indexOf(fullPrefix) != -1) {
                            newValues.add(item);
                        }
                    }

                    // 如果达到最大结果数，停止查找
                    if (maxResults > 0 && newValues.size() > maxResults - 1) {
                        break;
                    }
                }
                List<T> values = toList(newValues);
                results.values = values;
                results.count = values.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // 使用过滤后的数据更新列表
            items = (List<T>) results.values;
            // An empty result calls notifyDataSetInvalidated rather than notifyDataSetChanged.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
