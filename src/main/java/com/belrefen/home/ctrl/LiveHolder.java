/*
 * Row holder that shows recent live items in a looping carousel pager, with a module title and an
 * action label that opens an H5 page taken from the shared app config. The row hides when data,
 * its mLiveDatas or that list is null or empty. The inner adapter builds one view per item, caches
 * it by item id and reattaches it on each instantiation. Each instantiation also moves the pager
 * indicator's top margin.
 */
package com.belrefen.home.ctrl;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TextChecker;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.adapter.LoopPagerAdapter;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.model.HomeData;
import com.belrefen.home.model.LearnLiveBean;
import com.belrefen.home.widget.CarouselViewPager;
import com.belrefen.home.widget.LearnLiveView;
import com.belrefen.util.CollectionUtils;
import com.belrefen.util.SessionThrottle;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class LiveHolder extends RecyclerView.ViewHolder {
    private View container;
    private TextView titleView;
    private TextView actionView;
    private CarouselViewPager pager;

    public LiveHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView;
        titleView = itemView.findViewById(R.id.learn_live_item_title);
        actionView = itemView.findViewById(R.id.learn_live_item_action_name);
        pager = itemView.findViewById(R.id.learn_live_view_pager);
    }

    public void bind(HomeData data) {
        if (data == null || data.mLiveDatas == null || CollectionUtils.isEmpty(data.mLiveDatas.list)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        titleView.setText(TextChecker.isBlankText(data.module_name) ? "" : data.module_name);
        actionView.setText("");
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config is read at click time, not bind time. When there is no config or its
                // URL is blank, the click does nothing.
                AppSystemConfig config = HomeConfigHolder.getInstance().getConfig();
                if (config == null || AppUtils.isBlankOrNull(config.mliveUrl)) return;
                RouteNavigator.openH5Page(AppUtils.appendSourceParams(config.mliveUrl));
                SessionThrottle.getInstance().setTimestamp(3, false);
            }
        });
        // The pager is only set up when the layout provides it, so the title and action still bind
        // without a pager.
        if (pager != null) {
            LivePagerAdapter adapter = new LivePagerAdapter(data.mLiveDatas.list);
            adapter.setLoop(true);
            pager.setAdapter(adapter);
            pager.setIsCirculationRoll(true);
        }
    }


    /**
     * Loop adapter for the live carousel. It keeps one view per live item id in viewCache, and
     * those views are reused across the positions that map to the same item.
     */
    private class LivePagerAdapter extends LoopPagerAdapter {
        private List<LearnLiveBean.LearnLiveData.LearnLiveDatas.RecentListItemBean> liveItems;
        private SparseArray<View> viewCache = new SparseArray<>();

        public LivePagerAdapter(List<LearnLiveBean.LearnLiveData.LearnLiveDatas.RecentListItemBean> liveItems) {
            this.liveItems = liveItems;
        }

        @Override
        public int getRealCount() {
            if (liveItems == null) {
                return 0;
            }
            return liveItems.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Maps the pager position onto the list: with 3 items, position 7 gives index 1. bind
            // never creates this adapter for an empty list, so the divisor is at least 1.
            int resIndex = position % liveItems.size();
            LearnLiveBean.LearnLiveData.LearnLiveDatas.RecentListItemBean itemBean = liveItems.get(resIndex);
            int key = itemBean.getId();
            View itemView = null;
            // Below the cache size, the cache is looked up by item id before building a view. At
            // or above it, a new view is always built and stored under that id.
            if (resIndex < viewCache.size()) {
                itemView = viewCache.get(key);
                if (itemView == null) {
                    LearnLiveView view = new LearnLiveView(LiveHolder.this.container.getContext(), itemBean);
                    itemView = view.getItemView();
                    viewCache.put(key, itemView);
                }
            } else {
                LearnLiveView view = new LearnLiveView(LiveHolder.this.container.getContext(), itemBean);
                itemView = view.getItemView();
                viewCache.put(key, itemView);
            }
            // A view can have only one parent, and addView throws if the child is already
            // attached. A reused cached view is therefore detached first.
            if (itemView.getParent() != null) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            container.addView(itemView);
            RelativeLayout actureContainer = itemView.findViewById(R.id.learn_live_content_container);
            // Converts the content container's height to dp. A freshly built view that has not
            // been laid out yet reports a height of 0.
            int px = AppUtils.pxToDp(LiveHolder.this.container.getContext(),actureContainer.getHeight());
            // A height of 0 is replaced by 38.
            px=px==0?38:px;
            // The shift builds up over calls: starting from 0 with px 38, the margin becomes -38,
            // then -76 on the next instantiation.
            pager.setIndicatorTopMargin(-px+pager.getIndicatorTopMargin());
            return itemView;
        }
    }
}
