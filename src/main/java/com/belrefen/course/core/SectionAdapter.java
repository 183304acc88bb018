/*
 * Feeds an ExpandableListView, with the sections as groups and each section's class hours as
 * children. It inflates or reuses the row views and hands them their data. The update listener is
 * passed to every child row on bind, so taps on class hours reach whoever set it.
 */
package com.belrefen.course.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.course.view.CourseCatalogThreeChildView;
import com.belrefen.course.view.CourseSectionItemView;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

/**
 * 课程目录: the sections of a series as groups, each with its class hours as children; the rows
 * report their taps to the update listener.
 */
public class SectionAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<Section> sections;
    private UpdateListener listener;

    public SectionAdapter(Context context, List<Section> sections) {
        this.context = context;
        this.sections = sections;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups, so the list never asks the other methods about sections.
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ClassHour> hours = sections.get(groupPosition).getChList();
        // A section without a class-hour list counts as having no children, so the list does not
        // ask getChild about it.
        return hours == null ? 0 : hours.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sections.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sections.get(groupPosition).getChList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so the ke_item_section layout's root must be a
        // CourseSectionItemView or the cast fails.
        CourseSectionItemView view = (CourseSectionItemView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ke_item_section, parent, false));
        view.setData(getGroup(groupPosition), groupPosition);
        view.setIndicatorStatus(isExpanded);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CourseCatalogThreeChildView view = (CourseCatalogThreeChildView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ke_item_course_catalog_three_child, parent, false));
        // The listener is set on every bind, so a later setUpdateListener reaches reused rows the
        // next time they bind.
        view.setUIEventListener(listener);
        view.setData(getChild(groupPosition, childPosition), childPosition);
        // The row is told whether it holds the last hour of its section.
        view.setLineStatus(isLastChild);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks.
        return true;
    }
}
