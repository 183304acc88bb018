/*
 * Defers data loading until the fragment is first visible to the user and loads at most once.
 * Loading happens either in onInit, when the fragment is already visible, or in
 * setUserVisibleHint, once it becomes visible after its view exists.
 */
package com.belrefen.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.common.framework.BaseFragment;

/**
 * 说明：懒加载Fragment父类
 */
public abstract class LazyFragment extends BaseFragment {
    public View contentView;
    private boolean isViewCreated;  //界面是否已创建完成
    private boolean isLoaded;  //是否已被加载过一次，第二次就不再去请求数据了

    public abstract void initViews();

    /**
     * 加载数据，界面首次可见时调用
     */
    public abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getBody(), container, false);
        initViews();
        isViewCreated = true;
        return contentView;
    }

    @Override
    public void onInit() {
        if (getUserVisibleHint()) {
            isLoaded = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check covers visibility hints that arrive before onCreateView, and isLoaded
        // stops later page switches from loading again.
        if (isVisibleToUser && isViewCreated && !isLoaded) {
            isLoaded = true;
            loadData();
        }
    }
}
