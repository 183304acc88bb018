/*
 * Hosts the learning home screen: on init it wires the chat and ranking buttons, places a
 * LearningSubjectFragment into the content container, and requests ad data for code "6-" through
 * an AdPresenter that calls back into this fragment. The ranking button needs the system config
 * held by HomeConfigHolder; when that is absent it starts a config fetch and asks the user to tap
 * again. When ads arrive, the first item is stored in a static field of HomeFloatAdFragment and a
 * dialog route is opened if AdDisplayUtil allows it for that ad id.
 */
package com.belrefen.home.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.home.ad.AdPresenter;
import com.belrefen.home.ad.model.AdActionListener;
import com.belrefen.home.ad.model.AdItem;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.task.AppConfigTask;
import com.belrefen.util.XiaoNengInitializer;
import com.belrefen.util.ad.AdDisplayUtil;
import com.belrefen.util.ui.BaseFragment;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class LearnHomeFragment extends BaseFragment implements AdActionListener {
    private AdPresenter configPresenter;

    private void bindClickListeners() {
        root.findViewById(R.id.learn_iv_chat).setOnClickListener(this);
        root.findViewById(R.id.learn_iv_rank).setOnClickListener(this);
    }

    private void showSubjectFragment() {
        FragmentManager manager = getFragmentManager();
        // getFragmentManager returns null when the fragment is not attached, so in that case the
        // subject list is simply not placed.
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        LearningSubjectFragment fragment = new LearningSubjectFragment();
        transaction.replace(R.id.learn_fl_content, fragment);
        transaction.commit();
    }

    @Override
    protected int getBody() {
        return R.layout.fragment_learn;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (R.id.learn_iv_rank == view.getId()) {
            AppSystemConfig config = HomeConfigHolder.getInstance().getConfig();
            // A missing config or blank ranking URL starts a fresh AppConfigTask and shows a
            // toast, since the page cannot open yet; the event below is reported in both branches.
            if (null == config || AppUtils.isBlankOrNull(config.rangkingUrl)) {
                new AppConfigTask(null).start();
                toast("麻烦请重新点击哈~");
            } else {
                RouteNavigator.openH5Page(config.rangkingUrl);
            }

            TitledEventReporter.reportEvent(mActivity, "study_rank");
            
        } else if (R.id.learn_iv_chat == view.getId()) {
            XiaoNengInitializer.init();
            TitledEventReporter.reportEvent(mActivity, "study_xiaoneng");

        }
    }

    @Override
    public void onInit() {
        bindClickListeners();
        showSubjectFragment();
        loadAppConfig();
    }

    private void loadAppConfig() {
        // Created once and reused, so repeated loads do not build new presenters.
        if (configPresenter == null) {
            configPresenter = new AdPresenter();
        }
        configPresenter.load(this, "6-");
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onAdsLoaded(List<AdItem> result, String code) {
        // Ignores empty results and callbacks for any code other than "6-", which is the only code
        // this fragment requests.
        if (result != null && result.size() > 0
                && "6-".equals(code)) {
            // Kept in a static field so HomeFloatAdFragment can read it after the dialog route
            // opens.
            HomeFloatAdFragment.adInfo = result.get(0);
            if (HomeFloatAdFragment.adInfo != null) {
                if (AdDisplayUtil.shouldShowAd(mActivity, HomeFloatAdFragment.adInfo.getId())) {
                    ARouter.getInstance().build("/dialog/")
                            .withShort("KEY", (short) 39)
                            .navigation();
                }
            }
        }
    }
}
