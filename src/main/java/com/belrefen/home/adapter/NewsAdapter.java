/*
 * Recycler adapter for news rows. Each row shows a title, a short date parsed from pubdate and a
 * description, and tapping it opens the item's route.
 */
package com.belrefen.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.TextChecker;
import com.belrefen.home.model.HomeData;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;
import com.gensee.utils.DateUtil;

import java.util.List;

/**
 * 学程资讯
 */
public class NewsAdapter extends BaseRecyclerAdapter<HomeData.NewsBean> {

    public NewsAdapter(UpdateListener listener,
                       List<HomeData.NewsBean> list,
                       int layoutId) {
        super(listener, list, layoutId);
    }


    @Override
    protected void bindItem(CommonViewHolder holder, int position, List<HomeData.NewsBean> list) {
        // Out-of-range positions and null items leave the row unbound.
        if (list == null || list.size() <= position)
            return;

        final HomeData.NewsBean data = list.get(position);
        if (data == null)
            return;
        TextView title = (TextView) holder.getView(R.id.tv_title);
        TextView time = (TextView) holder.getView(R.id.tv_time);
        TextView content = (TextView) holder.getView(R.id.tv_content);
        title.setText(data.title);
        // pubdate is parsed as a number; a blank value leaves the time text unset, and a
        // non-numeric one throws NumberFormatException.
        if (!TextChecker.isBlankText(data.pubdate))
            time.setText(DateUtil.getStringDateShort(Long.valueOf(data.pubdate)));
        content.setText(data.description);

        // The tap opens the route of the item bound last to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.navigateByUri(data.route);
            }
        });
    }
}
