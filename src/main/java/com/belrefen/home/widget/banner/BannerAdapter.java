/*
 * Feeds the banner pager from a fixed list of ImageViews, repeating them by modulo so the carousel
 * can keep moving forward.
 */
package com.belrefen.home.widget.banner;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

public class BannerAdapter extends PagerAdapter{
    private List<ImageView> mList;

    BannerAdapter(List<ImageView> mList) {
        this.mList = mList;
    }


    @Override
    public int getCount() {
        // One image gives a single page; otherwise the count is Integer.MAX_VALUE and
        // instantiateItem wraps positions onto the list.
        return mList.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 3 views, position 4 maps to view 1.
        int i= position%mList.size();
        if (i < 0) {//java的负数求mod结果为负数，这里把负数转成正数。
            i = i+mList.size();
        }
        ImageView imageView = mList.get(i);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // A view can have only one parent, so it is detached from any earlier page before being
        // added again.
        ViewParent vp =imageView.getParent();
        if(vp!=null){
            ViewGroup parent = (ViewGroup)vp;
            parent.removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    /**
     * Leaves the view in the container, and instantiateItem detaches it when the view is placed
     * again.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }
}
