package com.belrefen.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.base.BaseApplication;
import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.home.model.HomeData;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

/**
 * 课程
 */
public class HomeCourseAdapter extends BaseRecyclerAdapter<HomeData.HomeCourse> {

    public HomeCourseAdapter(UpdateListener listener,
                             List<HomeData.HomeCourse> list,
                             int layoutId) {
        super(listener, list, layoutId);
    }


    @Override
    protected void bindItem(CommonViewHolder holder, int position, List<HomeData.HomeCourse> list) {
        if (list == null || list.size() < position)
            return;

        final HomeData.HomeCourse homeCourse = list.get(position);
        if (homeCourse == null)
            return;
        TextView courseName = (TextView) holder.getView(R.id.learn_tv_course_name);
        ImageView spaceCover = (ImageView) holder.getView(R.id.learn_iv_space_cover);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spaceCover.getLayoutParams();
        // Width fits three covers per row after 50 pixels of total spacing, e.g. 1080 wide gives
        // 343.
        params.width = (AppUtils.getScreenSize(BaseApplication.getInstance()).x - 50) / 3;
        // Height keeps a 3:4 cover ratio, e.g. 343 wide gives 457 high.
        params.height = params.width * 4 / 3;
        // A null image marks the "more courses" tile, which gets its own placeholder and no title.
        if (null == homeCourse.img) {
            ImageLoader.loadRoundImageWithPlaceholder(BaseApplication.getInstance(),
                    spaceCover,
                    "",
                    R.drawable.bg_more_course,
                    8);
        } else {
            ImageLoader.loadRoundImageWithPlaceholder(BaseApplication.getInstance(),
                    spaceCover,
                    homeCourse.img,
                    R.drawable.book_ic_vertical_default,
                    8);
            // The title is set only in this branch, so the "more" tile keeps whatever text the
            // view had.
            courseName.setText(homeCourse.title);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.navigateByUri(homeCourse.route);
            }
        });
    }
}
