/*
 * RecyclerView row holder that shows a banner carousel, or hides the whole row when the banner
 * list is null or empty. Binding sizes the banner to the full screen width and hands it the data
 * with a shuffling time of 3. Each banner click's URL goes to the adapter listener's onUrlClick
 * when a listener is set.
 */
package com.belrefen.home.ctrl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrefen.common.util.AppUtils;
import com.belrefen.home.adapter.HomeAdapter;
import com.belrefen.home.widget.banner.Banner;
import com.belrefen.home.widget.banner.BannerBean;
import com.ixberix.tiku.kjzc.R;
import com.belrefen.util.CollectionUtils;

import java.util.List;

public class BannerHolder extends RecyclerView.ViewHolder {
    private final Banner banner;

    public BannerHolder(@NonNull View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.learn_ad_banner);
    }

    public void bind(Context context, List<BannerBean.DataBean> banners, final HomeAdapter.HomeAdapterListener listener) {
        if (CollectionUtils.isEmpty(banners)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        //动态设置宽高
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params.width = AppUtils.getScreenSize(context).x;
        // Keeps a 375:100 aspect ratio. A 1080 px wide screen gives 1080 * 100 / 375 = 288 px, and
        // integer division truncates any remainder.
        params.height = params.width * 100 / 375;
        banner.setLayoutParams(params);
        banner.setBannerData(banners).setShufflingTime(3).build();
        banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
            @Override
            public void onBannerClick(String url) {
                if (listener != null) {
                    listener.onUrlClick(url);
                }
            }
        });
    }
}
