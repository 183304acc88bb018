/*
 * Pages through a fixed list of prebuilt views, and each page's view also serves as its key
 * object.
 */
package com.belrefen.zhibo.player.face;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class FacePagerAdapter extends PagerAdapter {

	private List<View> pages;

	public FacePagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public int getCount() {
		// A null list reports zero pages.
		if (pages != null) {
			return pages.size();
		}
		return 0;
	}

	/**
	 * Adds the prebuilt view at child index 0 and returns that same view, which isViewFromObject
	 * then matches by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

}
