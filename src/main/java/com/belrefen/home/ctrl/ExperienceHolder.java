/*
 * Row holder that lists news items vertically through NewsAdapter with the experience item layout,
 * under a title and a more-info label. The row is hidden when data is null, have_data is false, or
 * news is null or empty. Tapping the more-info label passes data.route to the listener's
 * onCourseClick, if a listener is set.
 */
package com.belrefen.home.ctrl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.TextChecker;
import com.belrefen.home.adapter.HomeAdapter;
import com.belrefen.home.adapter.NewsAdapter;
import com.belrefen.home.model.HomeData;
import com.belrefen.util.CollectionUtils;
import com.ixberix.tiku.kjzc.R;

public class ExperienceHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView moreInfoView;
    private RecyclerView experienceList;

    public ExperienceHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.learn_tv_title);
        moreInfoView = itemView.findViewById(R.id.learn_tv_more_info);
        experienceList = itemView.findViewById(R.id.learn_rlv_experience);
    }

    public void bind(Context context, final HomeData data, final HomeAdapter.HomeAdapterListener listener) {
        if (data == null || !data.have_data || CollectionUtils.isEmpty(data.news)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        experienceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A fresh adapter is built on every bind, so rebinding this holder to other data replaces
        // the previous list content.
        NewsAdapter adapter = new NewsAdapter(null, data.news, R.layout.learn_item_experience);
        experienceList.setAdapter(adapter);
        // A blank module_name falls back to the fixed default title, while a blank more_info shows
        // an empty label.
        titleView.setText(TextChecker.isBlankText(data.module_name) ? "备考经验分享" : data.module_name);
        moreInfoView.setText(TextChecker.isBlankText(data.more_info) ? "" : data.more_info);
        moreInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCourseClick(data.route);
                }
            }
        });
    }
}
