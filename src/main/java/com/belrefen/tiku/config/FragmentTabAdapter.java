/*
 * Serves a fixed list of fragments to a pager, with tab titles taken from a parallel array at the
 * same position.
 */
package com.belrefen.tiku.config;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * <p>
 * Description: Fragment Tab的adapter
 * </p>
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;

	public FragmentTabAdapter(FragmentManager fm, List<Fragment> mFragmentList, String[] mTitles) {
		super(fm);
		this.fragments = mFragmentList;
		this.titles = mTitles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must have at least as many entries as fragments, or this throws for the extra
		// positions.
		return titles[position];
	}
}
