/*
 * ViewPager adapter that reuses five page views in a ring: page n goes into slot n % 5, and the
 * subclass's createView gets that slot's previous view to refill or replace. destroyItem never
 * removes pages. Instead, instantiateItem detaches the slot's view from its parent and adds it
 * again. getItemPosition returns POSITION_NONE, so a data change rebuilds every page.
 */
package com.belrefen.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图缓存池适配器
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * The slot count of 5 matches the modulus in instantiateItem, and a page shares its view with
     * the page five ahead, so pages 2 and 7 both use slot 2.
     */
    protected View[] cachedViews = new View[5];

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 创建视图
     *
     * @param context  上下文
     * @param view     待绑定的view
     * @param position 索引
     */
    protected abstract View createView(Context context, View view, int position);

    @Override
    public final CharSequence getPageTitle(int position) {
        return String.valueOf(position);
    }

    @Override
    public int getCount() {
        // Returns no pages unless a subclass overrides it.
        return 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int index = position % 5;
        cachedViews[index] = createView(container.getContext(), cachedViews[index], position);
        // removed first
        if (cachedViews[index].getParent() != null) {
            container.removeView(cachedViews[index]);
        }
        container.addView(cachedViews[index]);
        return cachedViews[index];
    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public final void onPageScrollStateChanged(int i) {

    }
}
