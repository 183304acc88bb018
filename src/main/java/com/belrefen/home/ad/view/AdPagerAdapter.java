/*
 * Pager adapter that shows each advert's picture and sends taps to an AdPresenter. The page count
 * is derived from getRealCount by the base class. instantiateItem maps a page position onto the
 * list by modulo and reuses an existing view for the same advert and picture when the container
 * still holds one. GIF pictures load through a GIF request with centre crop and source disk
 * caching; other pictures load with fit-centre.
 */
package com.belrefen.home.ad.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.common.util.GifUtils;
import com.belrefen.home.ad.AdPresenter;
import com.belrefen.home.ad.model.AdItem;
import com.belrefen.home.adapter.InfinitePagerAdapter;
import com.belrefen.home.view.ADItemView;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.util.ui.view.RoundRectImageView;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

/**
 * 内容广告
 */
public class AdPagerAdapter extends InfinitePagerAdapter implements UpdateListener {

    /**
     * The adverts shown; null counts as zero items.
     */
    private List<AdItem> ads;

    /**
     * Chooses a corner radius of 5 or 0 for each picture.
     */
    private boolean roundCorners;

    /**
     * A non-null bar gets a transparent background.
     */
    public AdPagerAdapter(List<AdItem> ads, ADBarView bar, boolean roundCorners) {
        this.ads = ads;
        this.roundCorners = roundCorners;

        if (bar != null)
            bar.setBackgroundResource(R.color.transparent);
    }

    private void loadPlainImage(Context context, String url, ImageView img) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.bg_placeholder_big)
                .error(R.drawable.bg_placeholder_big)
                .fitCenter()
                .dontAnimate()
                .into(img);
    }

    /**
     * The choice depends only on whether the url names a GIF file.
     */
    private void loadAdImage(Context context, String url, ImageView img, boolean gif) {
        if (gif) {
            loadRoundedImage(context, url, img);
        } else {
            loadPlainImage(context, url, img);

        }
    }

    /**
     * Despite the name, this loads the picture as an animated GIF; the corners come from the
     * radius set on the view.
     */
    private void loadRoundedImage(Context context, String url, ImageView img) {
        Glide.with(context)
                .load(url)
                .asGif()
                .placeholder(R.drawable.bg_placeholder_big)
                .error(R.drawable.bg_placeholder_big)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }


    /**
     * Created on the first tap and then shared by every page of this adapter.
     */
    private AdPresenter presenter;

    /**
     * 实际有多少条目
     */
    @Override
    public int getRealCount() {
        if (ads == null) return 0;

        return ads.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo maps a large page position back into the list; for example, position 7 with 3
        // adverts shows advert 1. It relies on getCount being 0 when the list is empty.
        int itemId = position % ads.size();
        final AdItem item = ads.get(itemId);
        String imgUrl = item.getPicUrl();
        // The tag joins the index and the picture url, so advert 1 with "a.png" is tagged
        // "1a.png".
        String tag = itemId + imgUrl;

        // If a view with this tag is still in the container, it is reused instead of a second copy
        // being inflated.
        ADItemView itemView = (ADItemView) container.findViewWithTag(tag);
        if (itemView == null) {
            itemView = (ADItemView) View.inflate(container.getContext(),
                    R.layout.home_item_ad, null);
            itemView.setTag(tag);
            container.addView(itemView);

        }

        RoundRectImageView img = (RoundRectImageView) itemView.findViewById(R.id.ad_item_img);
        // 5 when rounding is on, else 0.
        img.setCornerRadius(roundCorners ? 5 : 0);
        loadAdImage(itemView.getContext(), imgUrl, img, GifUtils.isGifFile(imgUrl));

        final ADItemView finalItemView = itemView;
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (presenter == null) presenter = new AdPresenter();

                // The view's context is cast to Activity, so the pager must be hosted in an
                // Activity.
                presenter.onAdClick(item, (Activity) finalItemView.getContext());

            }
        });

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void update(short i, Object... objects) {

    }
}
