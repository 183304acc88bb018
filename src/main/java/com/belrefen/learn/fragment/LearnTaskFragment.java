/*
 * Builds a learning-task page that combines a week sign-in view, a sign button, an ad banner, a
 * goods list and today's study time under one pull-to-refresh. loadContent fans out to the sign,
 * ad, goods-list and study-time presenters, each created lazily and reused; each answer comes back
 * through one of the callback interfaces the class implements and updates only its own views.
 * Tapping the sign button runs IntegralTaskPresenter behind a progress dialog, and a successful
 * sign reloads the calendar a second later. onInit loads once and stamps AppState slot 5, and
 * onResume reloads only when that slot's interval has elapsed. onDestroyView cancels, detaches or
 * releases the integral, sign, goods and study-time presenters.
 */
package com.belrefen.learn.fragment;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.goods.adapter.GoodsAdapter;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.goods.pay.GoodsListCallback;
import com.belrefen.goods.pay.GoodsListPresenter;
import com.belrefen.goods.presenter.GoodsListView;
import com.belrefen.goods.presenter.GoodsPresenter;
import com.belrefen.home.ad.AdPresenter;
import com.belrefen.home.ad.model.AdActionListener;
import com.belrefen.home.ad.model.AdItem;
import com.belrefen.home.ad.view.AdPagerAdapter;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.survey.SurveyController;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.integral.task.IntegralTaskCallback;
import com.belrefen.integral.task.IntegralTaskPresenter;
import com.belrefen.learn.sign.model.SignDay;
import com.belrefen.learn.sign.presenter.SignPresenter;
import com.belrefen.learn.sign.presenter.SignView;
import com.belrefen.learn.sign.view.WeekSignPointsView;
import com.belrefen.learn.studytime.StudyTimeCallback;
import com.belrefen.learn.studytime.StudyTimePresenter;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.AppState;
import com.ixberix.tiku.kjzc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LearnTaskFragment extends BaseFragment implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        GoodsListView,
        GoodsListCallback,
        AdActionListener,
        IntegralTaskCallback,
        StudyTimeCallback,
        SignView {

    /**
     * Redrawn from the maps passed to showCalendar.
     */
    private WeekSignPointsView weekSignView;

    private IntegralTaskPresenter integralPresenter;
    private SignPresenter signPresenter;
    private TextView signButton;
    /**
     * Rounded fill built in onInit and set again by showSignInfo while today is not yet signed.
     */
    private GradientDrawable buttonBackground;

    private AdPresenter homePresenter;
    private ADBarView adBarView;

    /**
     * Shared by two flows: showGoods puts at most two goods in a two-column grid, and
     * onGoodsLoaded puts the whole list in a vertical list. Each replaces both the layout manager
     * and the adapter, so whichever callback runs last decides what is shown.
     */
    private RecyclerView orderList;
    private TextView courseGoodsLabel;
    /**
     * Only used from onGoodsLoaded, when the list loaded by specialColumnPresenter is empty.
     */
    private GoodsPresenter goodsPresenter;
    private GoodsListPresenter specialColumnPresenter;
    private GoodsAdapter orderAdapter;
    private ImageView orderEmptyView;

    private TextView studyTimeView;
    private StudyTimePresenter studyTimePresenter;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Starts the spinner and fires four independent loads; only showCalendar or showError stops
     * the spinner.
     */
    private void loadContent() {
        // Returns before onInit has set refreshLayout, so nothing loads and no spinner starts
        // without views.
        if (null == refreshLayout) {
            return;
        }
        refreshLayout.startRefresh(getActivity());
        if (null == signPresenter) {
            signPresenter = new SignPresenter();
        }
        // attachView runs on every load, not only when the presenter is new; onDestroyView undoes
        // it with detachView.
        signPresenter.attachView(this);
        if (null == homePresenter) {
            homePresenter = new AdPresenter();
        }
        homePresenter.load(this, "12-");
        if (null == specialColumnPresenter) {
            specialColumnPresenter = new GoodsListPresenter();
        }
        specialColumnPresenter.loadGoodsList(this, 0);
        if (null == studyTimePresenter) {
            studyTimePresenter = new StudyTimePresenter();
        }
        studyTimePresenter.load(this);
    }

    @Override
    public void onLoginRequired() {
        User.me().logout(getActivity());
    }

    @Override
    public void onSignSuccess(int count, String msg, int scoreNum) {
        showLoading(false);
        if (null != signButton) {
            signButton.setText("已打卡");
            signButton.setTextColor(getResources().getColor(R.color.txt_color21));
            signButton.setBackgroundResource(R.color.transparent);
            signButton.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (null == signPresenter) {
                        signPresenter = new SignPresenter();
                    }
                    signPresenter.reloadCalendar(LearnTaskFragment.this);
                }
            }, 1000);
        }
    }

    @Override
    public void onStudyTime(long time) {
        if (null != studyTimeView) {
            if (null == studyTimePresenter) {
                studyTimePresenter = new StudyTimePresenter();
            }
            studyTimeView.setText(studyTimePresenter.formatStudyTime(time, getActivity()));
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int direction) {
        loadContent();
    }

    @Override
    public void showGoods(SpecialColumn column, List<Goods> goods) {
        // Show at most the last two goods
        List<Goods> orderGoods = new ArrayList<>(2);
        if (null != goods) {
            // With five goods, indices 3 and 4 are kept, in that order; with two or fewer, all are
            // copied. A null list gives an empty adapter.
            if (goods.size() > 2) {
                orderGoods.add(goods.get(goods.size() - 2));
                orderGoods.add(goods.get(goods.size() - 1));
            } else {
                orderGoods.addAll(goods);
            }
        }
        orderList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        orderAdapter = new GoodsAdapter(null, orderGoods, R.layout.goods_item_charge);
        orderList.setAdapter(orderAdapter);
        // The label is only hidden here and never shown; onGoodsLoaded makes it visible before it
        // asks goodsPresenter for goods.
        if (orderAdapter.getItemCount() < 1) {
            courseGoodsLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSignInfo(SignDay data) {
        if (null != data) {
            if (data.isSigned()) {
                signButton.setText("已打卡");
                signButton.setTextColor(getResources().getColor(R.color.txt_color21));
                signButton.setBackgroundResource(R.color.transparent);
            } else {
                signButton.setText("打卡");
                if (null != buttonBackground) {
                    signButton.setBackground(buttonBackground);
                } else {
                    buttonBackground = new GradientDrawable();
                    buttonBackground.setColor(0xFFEFF7FF);
                    buttonBackground.setCornerRadius(Dimens.density * 15.0F);
                }
                signButton.setTextColor(getResources().getColor(R.color.app_main_color));
                signButton.setEnabled(true);
                signButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Besides the toast, this is one of the two places that stop the pull-to-refresh spinner
     * started in loadContent.
     */
    @Override
    public void showError(String errorMsg) {
        toast(errorMsg);
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onGoodsLoaded(List<Goods> list) {
        if (null != list && list.size() >= 1) {
            orderEmptyView.setVisibility(View.GONE);
            courseGoodsLabel.setVisibility(View.GONE);
            orderList.setLayoutManager(new LinearLayoutManager(getActivity()));
            orderAdapter = new GoodsAdapter(null, list, R.layout.goods_item_necessary_test_point);
            orderList.setAdapter(orderAdapter);
        } else {
            AppSystemConfig config = HomeConfigHolder.getInstance().getConfig();
            if (null == config) {
                new SurveyController().startSurvey(null);
                return;
            }
            courseGoodsLabel.setVisibility(View.VISIBLE);
            orderEmptyView.setVisibility(View.VISIBLE);
            if (null == goodsPresenter) {
                goodsPresenter = new GoodsPresenter();
            }
            goodsPresenter.loadGoods(this, config.getVipSpecialColumnId());
        }
    }

    @Override
    public void onAdsLoaded(List<AdItem> datas, String businessModule) {
        if (null != datas && datas.size() > 0) {
            AdPagerAdapter adapter = new AdPagerAdapter(datas, adBarView, true);
            adBarView.setIsCirculationRoll(true);
            adBarView.setAdapter(adapter);
        }
    }

    @Override
    public void showCalendar(Map<String, SignDay> signInfoMap, Map<String, CalendarActivityInfo> calActInfoMap) {
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
        if (null != signInfoMap) {
            weekSignView.setSignInfoMap(signInfoMap);
        }
        weekSignView.setCalActInfoMap(calActInfoMap);
        weekSignView.invalidate();
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onSignError(String errorMsg) {
        showLoading(false);
        toast(errorMsg);
    }

    @Override
    public void showIncentiveWords(String msg) {
    }

    @Override
    protected int getBody() {
        return R.layout.learn_fm_task;
    }

    @Override
    public void onClick(View v) {
        if (R.id.learn_tv_sign == v.getId()) {
            if (!User.me().isLogin()) {
                ARouter.getInstance().build("/account/account_activity").withShort("KEY", (short) 1).navigation();
            } else {
                if (null == integralPresenter) {
                    integralPresenter = new IntegralTaskPresenter();
                }
                showLoading(true);
                TitledEventReporter.reportEvent(mActivity, "study_sign");
                integralPresenter.start(this);
            }
        } else if (R.id.learn_tv_sign_calendar == v.getId()) {
            ARouter.getInstance().build("/option/index").withShort("KEY", (short) 35).navigation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != integralPresenter) {
            integralPresenter.cancel();
        }
        if (null != signPresenter) {
            signPresenter.detachView();
        }
        if (null != goodsPresenter) {
            goodsPresenter.release();
        }
        if (null != studyTimePresenter) {
            studyTimePresenter.release();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.gen_empty_refresh_layout);
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);
        weekSignView = (WeekSignPointsView) root.findViewById(R.id.sign_week_points);
        signButton = (TextView) root.findViewById(R.id.learn_tv_sign);
        // Stays disabled until showSignInfo reports an unsigned day.
        signButton.setEnabled(false);
        buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xFFEFF7FF);
        buttonBackground.setCornerRadius(Dimens.density * 15.0F);
        signButton.setBackground(buttonBackground);
        adBarView = (ADBarView) root.findViewById(R.id.learn_ad_bar_view);
        // The banner fills the screen width, and its height is width * 150 / 1125 in integer
        // arithmetic. For example, a screen 1080 px wide gives 1080 * 150 / 1125 = 144 px.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adBarView.getLayoutParams();
        lp.width = AppUtils.getScreenSize(mActivity).x;
        lp.height = (lp.width * 150) / 1125;
        adBarView.setLayoutParams(lp);
        studyTimeView = (TextView) root.findViewById(R.id.learn_tv_today_study_time);
        View callView = root.findViewById(R.id.learn_tv_sign_calendar);
        callView.setOnClickListener(this);
        orderList = (RecyclerView) root.findViewById(R.id.learn_rcl_order);
        orderList.setNestedScrollingEnabled(false);
        orderEmptyView = (ImageView) root.findViewById(R.id.learn_iv_order_empty);
        courseGoodsLabel = (TextView) root.findViewById(R.id.learn_tv_course_goods);

        // Stamps slot 5 before the first load; onResume checks this same slot with
        // isIntervalElapsed(5).
        AppState.getInstance().setTimestamp(5, true);
        loadContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppState.getInstance().isIntervalElapsed(5)) {
            loadContent();
        }
    }
}
