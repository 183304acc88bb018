/*
 * Lists the learning subjects in a pull-to-refresh RecyclerView and offers a floating banner at
 * the bottom. A lazily created HomeDataLoader does the loading and reports back through several
 * listener interfaces: onLoaded swaps in the loader's data list, onError ends the refresh,
 * onBanner picks the banner and onExamDate feeds the refresh header's slogan. Home data reloads on
 * pull-to-refresh, and on resume or when the fragment is shown again only when SessionThrottle
 * reports that its interval has elapsed. Closing or tapping the banner stores its id in
 * preferences so onBanner skips it later.
 */
package com.belrefen.home.fragment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.ActivityTransition;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.home.adapter.HomeAdapter;
import com.belrefen.home.ctrl.MyLinearLayoutManager;
import com.belrefen.home.data.loader.HomeDataLoader;
import com.belrefen.home.model.HomeData;
import com.belrefen.home.view.HomeRefreshHeader;
import com.belrefen.home.widget.banner.BannerBean;
import com.belrefen.tiku.callback.TikuCallback;
import com.belrefen.util.SessionThrottle;
import com.belrefen.util.app.PreferenceUtil;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.kjzc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 学习Tab-全部科目列表
 */

public class LearningSubjectFragment extends BaseFragment implements View.OnClickListener,
        HomeAdapter.HomeAdapterListener, HomeDataLoader.HomeDataListener, TikuCallback, TaskCallback,
        OnRefreshListener {
    private RecyclerView subjectList;
    private ImageView planImage;
    private ImageView loadingPlaceholder;
    private SmartRefreshLayout refreshLayout;
    private HomeRefreshHeader refreshHeader;
    private RelativeLayout floatAdLayout;
    private HomeAdapter homeAdapter;
    private HomeDataLoader homePresenter;
    /**
     * Handed to the adapter at creation; onLoaded replaces this reference with the loader's list
     * and passes that to the adapter.
     */
    private List<HomeData> homeDataList = new ArrayList<>();

    // 广告点击链接
    private String planUrl;

    // 广告id
    private int floatAdId;

    @Override
    protected int getBody() {
        return R.layout.fragment_learning_subject;
    }

    private void initRefresh() {
        refreshLayout = root.findViewById(R.id.srl_learning_subject);
        // Header for pull-down only; load-more is switched off below.
        refreshHeader = new HomeRefreshHeader(mActivity)
                .setFinishDuration(1000)
                .setBackColor(0xfff8f9fb)
                .setAccentColor(Color.WHITE);
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initSubjectList() {
        subjectList = root.findViewById(R.id.rv_learning_subject);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        subjectList.setLayoutManager(layoutManager);
        homeAdapter = new HomeAdapter(homeDataList);
        subjectList.setAdapter(homeAdapter);
        homeAdapter.setListener(this);
    }

    private void initPlan() {
        loadingPlaceholder = root.findViewById(R.id.iv_loading_placeholder);
        loadingPlaceholder.setVisibility(View.VISIBLE);
        floatAdLayout = root.findViewById(R.id.fl_learning_plan);
        planImage = root.findViewById(R.id.iv_learning_plan);
        planImage.setOnClickListener(this);
        root.findViewById(R.id.view_learning_plan_close).setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) planImage.getLayoutParams();
        // The banner is 50 px narrower than the screen and keeps a 345:70 ratio; for a 1080 px
        // screen that is 1030 by 208 (72100 / 345 rounded down).
        params.width = AppUtils.getScreenSize(mActivity).x - 50;
        params.height = params.width * 70 / 345;
        planImage.setLayoutParams(params);
    }

    private void finishRefreshAndScrollTop() {
        if (null != refreshLayout) {
            // autoRefresh starts a refresh programmatically, which reaches onRefresh and so loads
            // the home data during init.
            refreshLayout.autoRefresh();
        }
        if (null != subjectList) {
            subjectList.smoothScrollToPosition(0);
        }
    }

    private HomeDataLoader getPresenter() {
        // Built once with this fragment as both callback and listener, so all loader callbacks
        // land here.
        if (homePresenter == null) {
            homePresenter = new HomeDataLoader(mActivity, this);
            homePresenter.setListener(this);
        }
        return homePresenter;
    }

    public void loadHome() {
        getPresenter().load();
    }

    @Override
    public void onError(int taskCode, String message) {
        // The refresh spinner stops for any error; only codes -11 and 24 also show a toast.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }

        if (taskCode == -11) {
            toast(R.string.server_error_msg);
        } else if (taskCode == 24) {
            toast(message);
        }
    }

    @Override
    public void onBanner(BannerBean mData) {
        // Walks the banners in order and shows the first whose id is not stored under
        // "LAST_FLOAT_AD_ID_" plus the id; e.g. for ids 7 and 9 with 7 stored, banner 9 is shown.
        // If every id is stored nothing is shown, and floatAdId ends as the last id.
        if (mData.getData() != null && mData.getData().size() > 0) {
            for (BannerBean.DataBean bean : mData.getData()) {
                floatAdId = bean.getId();
                String ts = PreferenceUtil.getString(mActivity,
                        "LAST_FLOAT_AD_ID_" + floatAdId, "");
                if (ts.equals(String.valueOf(floatAdId))) {

                } else {
                    ActivityTransition.fadeSlideIn(floatAdLayout);
                    Glide.with(mActivity).load(bean.getPic_url()).into(planImage);
                    planUrl = bean.getUrl();
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadHome();
    }

    @Override
    public void onString(String message) {
        toast(message);
    }

    @Override
    public void onBoolean(boolean result) {
        if (result) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onData(Object... values) {

    }

    /**
     * An empty callback sends the user to the login page and logs the current user out.
     */
    @Override
    public void onEmpty() {
        RouteNavigator.openLoginPage();
        User.me().logout(mActivity);
    }

    @Override
    public void onUrlClick(String url) {
        RouteNavigator.openH5Page(url);
        TitledEventReporter.reportEvent(mActivity, "study_ad_capsule");
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Reuses onBoolean, so true shows the progress dialog and false hides it.
        onBoolean(loading);
    }

    @Override
    public void onLoaded() {
        // Relies on initPlan having run, since that is where the placeholder is looked up.
        loadingPlaceholder.setVisibility(View.GONE);

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        if (null != homeAdapter) {
            homeDataList = getPresenter().getDataList();
            homeAdapter.setData(homeDataList);
        }

    }

    @Override
    public void onRouteClick(String url) {
        RouteNavigator.navigateByUri(url);
        TitledEventReporter.reportEvent(mActivity, "study_space_all");
    }

    @Override
    public void onCourseClick(String url) {
        RouteNavigator.openWebRouter(url);
        TitledEventReporter.reportEvent(mActivity, "study_public_course");
    }

    @Override
    public void onExamDate(String examDateDesc) {
        // A blank description leaves the header's current slogan in place.
        if (refreshHeader != null && !TextUtils.isEmpty(examDateDesc)) {
            refreshHeader.setSlogan(examDateDesc);
        }
    }


    @Override
    public void onReserved() {

    }

    @Override
    public void onClick(View view) {
        // Both the banner image and its close view arrive here; only the image opens planUrl, and
        // both hide the banner and record floatAdId so it is not offered again.
        if (R.id.iv_learning_plan == view.getId()) {
            RouteNavigator.openH5Page(planUrl);
        }
        ActivityTransition.fadeSlideOut(floatAdLayout);
        PreferenceUtil.putString(mActivity,
                "LAST_FLOAT_AD_ID_" + floatAdId, String.valueOf(floatAdId));
        TitledEventReporter.reportEvent(mActivity, "study_ad_bottomPop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment becomes visible again, under the same throttle as onResume.
        if (!hidden && SessionThrottle.getInstance().
                isIntervalElapsed(3)) {
            loadHome();
        }
    }

    @Override
    public void onInit() {
        // Order matters: the views and adapter must exist before the refresh that
        // finishRefreshAndScrollTop starts and before banner callbacks touch floatAdLayout and
        // planImage.
        initRefresh();
        initSubjectList();
        initPlan();
        finishRefreshAndScrollTop();

        // 获取悬浮广告配置信息
        getPresenter().loadBanner("33-");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionThrottle.getInstance().isIntervalElapsed(3)) {
            loadHome();
        }
    }
}
