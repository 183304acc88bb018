/*
 * Row holder that shows course goods through HomeCourseAdapter under a title and an all label. The
 * row hides when data is null, have_data is false, or goods_list is null or empty. Tapping the
 * label passes data.route to the listener's onRouteClick, if a listener is set.
 */
package com.belrefen.home.ctrl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.TextChecker;
import com.belrefen.home.adapter.HomeAdapter;
import com.belrefen.home.adapter.HomeCourseAdapter;
import com.belrefen.home.model.HomeData;
import com.belrefen.util.CollectionUtils;
import com.ixberix.tiku.kjzc.R;

public class StudyZoneHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView moreInfoView;
    private RecyclerView studyZoneList;

    public StudyZoneHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.learn_tv_space_title);
        moreInfoView = itemView.findViewById(R.id.learn_tv_study_zone_all);
        studyZoneList = itemView.findViewById(R.id.learn_rlv_study_zone);
    }

    public void bind(Context context, final HomeData data, final HomeAdapter.HomeAdapterListener listener) {
        if (data == null || !data.have_data || CollectionUtils.isEmpty(data.goods_list)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // Five items leave the three-column grid one short of two full rows, and the extra entry
        // fills the sixth cell. The entry is added to data.goods_list itself, so a later bind sees
        // six items and does not add another.
        if (data.goods_list.size() == 5) {
            HomeData.HomeCourse homeCourse = new HomeData.HomeCourse();
            homeCourse.route = data.route;
            //恰好5项时补一个只带route的条目
            data.goods_list.add(homeCourse);
        }
        // Three columns: six items make two full rows.
        studyZoneList.setLayoutManager(new GridLayoutManager(context, 3));
        HomeCourseAdapter adapter = new HomeCourseAdapter(null, data.goods_list, R.layout.learn_item_space);
        studyZoneList.setAdapter(adapter);
        titleView.setText(TextChecker.isBlankText(data.module_name) ? "" : data.module_name);
        moreInfoView.setText(TextChecker.isBlankText(data.more_info) ? "" : data.more_info);
        moreInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRouteClick(data.route);
                }
            }
        });

    }
}
