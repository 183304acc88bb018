/*
 * Serves a fixed list of fragments as pager pages, in list order. FragmentPagerAdapter keeps the
 * fragments it creates in the manager and calls getItem only for pages it has not created yet.
 */
package com.belrefen.db.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的下载页面的 ViewPager 适配器: 已下载和下载中两页
 */
public class MyDownloadVpAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public MyDownloadVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
