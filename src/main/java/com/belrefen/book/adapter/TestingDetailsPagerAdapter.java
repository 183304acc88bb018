/*
 * Shows test points one per page. At construction, each top-level point is flattened into one
 * list, followed right away by its children. Each page is a recycled TestingDetailsItemView. On
 * each bind it receives its position as a tag, the shared event listener, the point's chapter
 * name, and the point with its position.
 */
package com.belrefen.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belrefen.book.view.TestingDetailsItemView;
import com.belrefen.common.adapter.RecyclingPagerAdapter;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

import java.util.ArrayList;
import java.util.List;

public class TestingDetailsPagerAdapter extends RecyclingPagerAdapter {

    private UpdateListener eventListener;
    private List<TestPoint> points;

    public TestingDetailsPagerAdapter(List<TestPoint> points, UpdateListener listener) {
        super();
        eventListener = listener;
        // Flattening happens once, into a new list, so items later added to or removed from the
        // caller's list do not appear. For example, [A with children a1 and a2, B] becomes A, a1,
        // a2, B, which is four pages.
        this.points = new ArrayList<>();
        for (TestPoint item : points) {
            this.points.add(item);
            if (item.getChildTestPointList() != null) {
                this.points.addAll(item.getChildTestPointList());
            }
        }
    }

    @Override
    protected View createView(Context context, View convertView, int position) {
        if (convertView == null) {
            // The layout is inflated without a parent, and the cast below needs the layout's root
            // to be a TestingDetailsItemView.
            convertView = LayoutInflater.from(context).inflate(R.layout.book_item_testing_detail_vp, null);
        }
        TestingDetailsItemView item = (TestingDetailsItemView) convertView;
        item.setTag(position);
        item.setUIEventListener(eventListener);
        item.setChapterName(points.get(position).getChapterName());
        item.setData(points.get(position), position);
        return convertView;
    }

    @Override
    public int getCount() {
        if (points == null) {
            return 0;
        }
        return points.size();
    }

    @Override
    public void onPageSelected(int position) {
    }

}
