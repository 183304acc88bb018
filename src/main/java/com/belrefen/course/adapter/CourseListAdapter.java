/*
 * Binds each course of a list into a row: the name, the chapter count through the
 * course_update_tip string, and the progress as a rounded percent. A click opens the course detail
 * route through ARouter with the course id.
 */
package com.belrefen.course.adapter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.course.model.CourseListBean;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

/**
 * 课程列表: each course of a package with its chapter count and study progress; a tap opens the
 * course for study.
 */
public class CourseListAdapter extends BaseRecyclerAdapter<CourseListBean.SaasCoursesBean> {

    public CourseListAdapter(UpdateListener listener, List<CourseListBean.SaasCoursesBean> items, int layoutRes) {
        super(listener, items, layoutRes);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, int position, List<CourseListBean.SaasCoursesBean> items) {
        // Skips binding when the position has no item, leaving the row as it was.
        if (items == null || items.size() <= position) return;
        // Progress is treated as a fraction and scaled to a percent, so 0.456 becomes 46%.
        final CourseListBean.SaasCoursesBean course = items.get(position);
        ((TextView) holder.getView(R.id.tv_course_name)).setText(course.getCourseName());
        ((TextView) holder.getView(R.id.tv_course_chapter)).setText(
                holder.itemView.getContext().getString(R.string.course_update_tip, String.valueOf(course.getAllChapter())));
        ((TextView) holder.getView(R.id.tv_course_progress)).setText(Math.round(course.getProgress() * 100) + "%");
        // The listener captures this row's course and each bind replaces it, so a recycled row
        // opens the course it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/study/course/detail/").withInt("id", course.getCourseId()).navigation();
            }
        });
    }
}
