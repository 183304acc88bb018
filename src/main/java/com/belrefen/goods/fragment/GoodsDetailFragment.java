/*
 * Shows one course goods item and routes the user's actions on it. onInit reads a Goods from the
 * launching intent or the fragment arguments, builds the views and starts a GoodsDetailRequest.
 * onTaskBack then runs onGoodsReady, which replaces the shared goods field with the fetched
 * object. Priced goods either leave for another screen or are handed to a
 * GoodsChargeCourseFragment. Free goods show the intro web page, the resource list and the
 * credit-exchange bar. Adapter item events and scroll offsets come back through update(), and taps
 * come back through onClick; both read the same goods and resource-list fields.
 */
package com.belrefen.goods.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.common.arouter.AppConfigIService;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.framework.TitleBars;
import com.belrefen.common.ui.FixedRecycleView;
import com.belrefen.common.ui.ListenerFixedNestedScrollView;
import com.belrefen.common.ui.MineTabLayout;
import com.belrefen.common.ui.dialog.DialogCallback;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.NetworkUtil;
import com.belrefen.course.R;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.goods.adapter.ResourceAdapter;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.ProductInfo;
import com.belrefen.goods.model.Resource;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.goods.model.SaasLive;
import com.belrefen.goods.model.ShareInfo;
import com.belrefen.goods.live.LivePresenter;
import com.belrefen.goods.live.OnLiveClickListener;
import com.belrefen.goods.pay.PayPresenter;
import com.belrefen.goods.pay.PayView;
import com.belrefen.goods.pdf.PdfLoadListener;
import com.belrefen.goods.pdf.PdfLoader;
import com.belrefen.goods.request.GoodsDetailRequest;
import com.belrefen.goods.stat.GoodsStat;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.service.share.ShareContent;
import com.belrefen.service.share.ShareIService;
import com.belrefen.util.FrequencyLimiter;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.util.ui.view.RoundRectImageView;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.xiaoneng.chat.XiaoNengSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener, MineTabLayout.TabChangeListener, PayView, PdfLoadListener, OnLiveClickListener, TaskCallback, UpdateListener {
    /**
     * Tab index 0 shows the intro web view and any other index shows the learning-content view, as
     * handled in onTabChanged.
     */
    private final static String[] tabTitles = new String[]{"课程介绍", "学习内容"};
    private ListenerFixedNestedScrollView scrollView;
    /**
     * Starts as the object built by getGoodsFromIntent, which may carry only an id, and is
     * replaced by the request's result in syncGoods. Most refresh methods dereference it without
     * their own null check, so callers test it first.
     */
    private Goods goods;
    private RelativeLayout titleLayout, titleLayoutOther, stickShadow;
    private TextView titleText;
    private ImageView thumb, teacherPhoto;
    private TextView teacherName, title, openDates, partCount, partCountShadow, sortButton, sortButtonShadow;
    private View summaryView;
    private RoundRectImageView verticalThumb;
    private ResourceAdapter adapter;
    /**
     * Read from the intent extra "from" and defaults to 0. The value 1 makes onGoodsReady leave
     * this screen for priced goods instead of embedding the charge fragment.
     */
    private int fromType;
    private PayPresenter creditExchangeHelper;
    private RelativeLayout creditExchangeBottom;
    private ConstraintLayout creditConvertedContainer;
    /**
     * Created and committed on the first priced result; later results only rebind it through
     * bindGoods, so the transaction runs once.
     */
    private GoodsChargeCourseFragment chargeFragment;
    private PdfLoader pdfOpener;
    private LivePresenter liveHelper;
    private AppConfigIService appConfigService;
    private View backButton;

    private ShareIService shareService;

    private DownloadManager downloader;
    private DownloadCallback downloadCallback;
    /**
     * resourceWrappers is product info 0's list, which is also passed to mUIListener on a video
     * click. sortedResources is a reversed copy built on the first sort tap and reused by later
     * taps.
     */
    private List<ResourceWrapper> sortedResources, resourceWrappers;
    /**
     * Holds the in-flight detail request. loadGoodsData cancels and replaces it, and onTaskBack
     * sets it to null after a successful result, so syncGoods then becomes a no-op.
     */
    private GoodsDetailRequest goodsTask;

    private WebView introWebView;
    private MineTabLayout tabLayout;
    private View learnContentView;

    private TextView pointsValue;
    private TextView exchangeNumView;

    /**
     * 是否已倒序
     */
    private boolean sortAscending = false;

    /**
     * Reads goods.getPrice(), so goods must already be set, as onInit ensures. Both title bars are
     * sized here and every click listener is wired here.
     */
    private void initViews() {
        introWebView = root.findViewById(R.id.goods_web_introduce);
        learnContentView = root.findViewById(R.id.goods_ll_learn_content);

        tabLayout = root.findViewById(R.id.goods_tab_content);
        tabLayout.setBigTextSize(17);
        tabLayout.setNormalTextSize(15);
        tabLayout.setFirstPostion(1);
        tabLayout.setTabTitles(tabTitles);
        tabLayout.setTabChangeListener(this);

        titleLayout = (RelativeLayout) root
                .findViewById(R.id.titleLayout);
        backButton = root.findViewById(R.id.course_iv_back_goods_detail);
        backButton.setOnClickListener(this);
        root.findViewById(R.id.course_consult_goods_detail).setOnClickListener(this);
        root.findViewById(R.id.course_share_goods_detail).setOnClickListener(this);
        titleLayoutOther = (RelativeLayout) root
                .findViewById(R.id.titleLayout_other);

        // A status bar taller than 100 px gets a taller header of 224 dp, converted to pixels
        // through Dimens.density.
        if (getStatusBarHeight() > 100) {
            ((LinearLayout.LayoutParams) root.findViewById(R.id.goods_rl_head).getLayoutParams()).height = (int) (224 * Dimens.density);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout
                .getLayoutParams();
        int margin = 0;
        // From API 19 both title bars become titlebar height plus status bar height, with top
        // padding equal to the status bar so their content sits below it. Example: 144 px titlebar
        // and 72 px status bar give 216 px with 72 px padding.
        if (Build.VERSION.SDK_INT >= 19) {
            margin = (int) getResources().getDimension(
                    R.dimen.gen_height_titlebar)
                    + getStatusBarHeight();
            lp.height = margin;
            titleLayout.setLayoutParams(lp);
            titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);

            lp = (RelativeLayout.LayoutParams) titleLayoutOther
                    .getLayoutParams();
            lp.height = margin;
            titleLayoutOther.setLayoutParams(lp);
            titleLayoutOther.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        titleLayout.setBackgroundColor(Color.WHITE);
        // Fully transparent at first; the scroll branch of update() raises this alpha as the
        // content scrolls up.
        titleLayout.setAlpha(0);

        titleText = (TextView) titleLayout.findViewById(R.id.titleText);

        summaryView = root.findViewById(R.id.course_ll_summary);
        ((RelativeLayout.LayoutParams) summaryView.getLayoutParams()).topMargin = lp.height;

        TitleBars.addLeftImage(mActivity, titleLayout, R.drawable.icon_back_black)
                .setOnClickListener(this);
        titleLayout.findViewById(R.id.gen_btn_topright).setOnClickListener(this);

        scrollView = root.findViewById(R.id.course_scroll_view);
        scrollView.setUIListener(this);

        // Priced goods keep the free-course scroll content hidden. onGoodsReady makes it visible
        // only on the free path.
        if (goods.getPrice() > 0) {
            scrollView.setVisibility(View.GONE);
        }

        teacherName = root.findViewById(R.id.course_teacher_name);
        teacherPhoto = root.findViewById(R.id.ke_iv_course_teacher_photo);
        title = root.findViewById(R.id.course_title);
        openDates = root.findViewById(R.id.course_open_dates);
        thumb = root.findViewById(R.id.course_iv_thumb);
        verticalThumb = root
                .findViewById(R.id.course_iv_vertical_thumb);
        verticalThumb.setCornerRadius(5);

        ((RelativeLayout.LayoutParams) verticalThumb.getLayoutParams()).topMargin = lp.height;

        // The list is given a fixed height equal to the scroll view's height once layout has
        // produced one (see the listener below).
        final FixedRecycleView recycleView = (FixedRecycleView) root.findViewById(R.id.gen_empty_data_container);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ResourceAdapter(null);
        adapter.setItemListener(this);
        recycleView.setAdapter(adapter);

        partCount = root.findViewById(R.id.course_tv_part_count);
        partCountShadow = root.findViewById(R.id.course_tv_part_count_shadow);
        sortButton = root.findViewById(R.id.course_tv_sort);
        sortButtonShadow = root.findViewById(R.id.course_tv_sort_shadow);
        sortButton.setOnClickListener(this);
        sortButtonShadow.setOnClickListener(this);
        stickShadow = (RelativeLayout) root.findViewById(R.id.course_stick_shadow);
        stickShadow.setOnClickListener(this);

        creditExchangeBottom = root.findViewById(R.id.course_credit_exchange_bottom);
        creditExchangeBottom.setVisibility(View.GONE);
        creditConvertedContainer = root.findViewById(R.id.course_credit_already_converted_container);
        creditConvertedContainer.setVisibility(View.GONE);
        root.findViewById(R.id.course_teacher_qr_code).setOnClickListener(this);
        root.findViewById(R.id.course_tv_credit_exchange).setOnClickListener(this);

        // Layout passes before measuring report a height of 0 and are skipped. After the first
        // real height is applied the listener removes itself, so it sets the list height only
        // once. The older removal method is used below Jelly Bean.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = scrollView.getHeight();
                if (height == 0) {
                    return;
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                recycleView.setLayoutParams(params);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        pointsValue = root.findViewById(R.id.course_points_value);

        exchangeNumView = root.findViewById(R.id.exchange_num);
    }

    /**
     * The source id is mapped through PlayerKeys.makeAltKey, then used with the goods id to find a
     * stored GDownloadInfo. That record's vid is then looked up in the DownloadManager map. A
     * finished task only toasts. A running or waiting task is stopped and its row is redrawn, and
     * a DbException from stopping is ignored. Any other existing task ends the method at the
     * return below it.
     */
    private void handleVideoDownload(ResourceWrapper resItem, int pos) {
        if (resItem == null) return;
        String vid = resItem.getVideoSourceId();
        if (AppUtils.isBlankOrNull(vid)) return;
        vid = PlayerKeys.makeAltKey(vid, null);
        GDownloadInfo info = GreenDaoUtils.queryDownloadByVid(
                getActivity(), vid, resItem.getGoodsId());
        DownloadInfo download;
        // Re-fetched from the singleton on each call, so the field always holds the manager last
        // used here.
        downloader = DownloadManager.getInstance(getActivity());
        if (info != null) {
            download = (DownloadInfo) downloader.getDownloadInfoMap().get(info.getVid());
            if (download != null) {
                switch (download.getState()) {
                    case SUCCESS:
                        toast(R.string.ke_download_finish);
                        return;
                    case STARTED:
                    case WAITING:
                    case LOADING:
                        try {
                            downloader.stopDownload(download);
                            if (adapter != null)
                                adapter.notifyItemChanged(pos);
                        } catch (DbException e) {
                        }
                        return;
                    case CANCELLED:
                    case FAILURE:
                        break;
                }
                return;
            }
        }

        // Reached when there is no stored record, or when the manager has no task for it. A goods
        // id below 1 stops here; otherwise only the row at pos is redrawn.
        if (goods == null || goods.getGoodsId() < 1) return;
        if (adapter != null) {
            adapter.notifyItemChanged(pos);
        }

    }

    /**
     * Turns on DOM storage and JavaScript for the intro page, and places an application cache of 8
     * * 1024 * 1024 = 8,388,608 bytes in the app's cache directory. The "searchBoxJavaBridge_"
     * interface is removed from the page's reach.
     */
    private void initWebView() {
        introWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        introWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings settings = introWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        //根据webview大小进行的自适应开关
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Each refresh helper below checks only its own view for null, so this method is where the
     * goods null check happens for all of them.
     */
    private void refreshViews() {
        if (goods == null) return;
        refreshTitle();
        refreshTeacherName();
        refreshTeacherPhoto();
        refreshCourseTitle();
        refreshOpenDates();
        refreshVerticalThumb();
        refreshPartCount();
    }

    /**
     * Any earlier request is cancelled first so that only one result reaches onTaskBack. The code
     * 144 given here is the act value that onTaskBack matches. goods must be non-null.
     */
    private void loadGoodsData() {
        if (goodsTask != null) {
            goodsTask.cancel();
        }
        goodsTask = new GoodsDetailRequest(this, goods.getGoodsId(), (short) 144);
        goodsTask.start();
    }

    /**
     * Takes the fetched goods first; if the request produced none, nothing is shown.
     */
    @SuppressLint("DefaultLocale")
    private void onGoodsReady() {
        syncGoods();
        if (goods == null) {
            return;
        }

        // Priced goods opened with fromType 1 never stay here. Product type 7 opens the H5 page
        // from the "goods_has_buy_url" config entry, or toasts when that entry is blank. Other
        // types open the course list for this goods id. In every case, including a missing config
        // service or product info, the fragment finishes.
        if (goods.getPrice() > 0) {
            if (fromType == 1) {
                if (appConfigService == null)
                    appConfigService = ARouter.getInstance().navigation(AppConfigIService.class);
                if (appConfigService != null) {
                    Map<String, String> appcFlags = appConfigService.getAppConfigs();
                    if (goods.getProductInfo(0) != null) {
                        if (goods.getProductInfo(0).getType() == 7) {
                            String url = appcFlags.get("goods_has_buy_url");
                            if (AppUtils.isBlankOrNull(url)) {
                                toast("请重试一下哈~");
                            } else {
                                ARouter.getInstance().build("/common/h5/index").withString("url", url).navigation();
                                mActivity.overridePendingTransition(0, 0);
                            }
                        } else {
                            ARouter.getInstance().build("/course/list").withLong("goods_id", goods.getGoodsId()).navigation();
                            finish();
                            return;
                        }
                    }
                }
                finish();
                mActivity.overridePendingTransition(0, 0);
                return;
            }
            // Other priced goods are shown by the charge fragment in goods_fl_charge_content; only
            // the header views are refreshed here.
            if (chargeFragment == null) {
                Bundle args = new Bundle();
                args.putParcelable("goods", goods);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                chargeFragment = new GoodsChargeCourseFragment();
                chargeFragment.setArguments(args);
                ft.replace(R.id.goods_fl_charge_content, chargeFragment);
                ft.commit();
            } else {
                chargeFragment.bindGoods(goods);
            }
            refreshViews();
            return;
        }

        // Free path: both title bars and the scroll content become visible.
        titleLayoutOther.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);

        // Goods not yet bought open on the introduction tab; bought goods keep the tab layout's
        // initial selection.
        if (!goods.isBuy()) {
            tabLayout.getTabAt(0).select();
        }
        introWebView.loadUrl(goods.getSummaryUrl());

        refreshAll();
    }

    private void refreshAll() {
        refreshViews();
        refreshResourceList();
        updatePriceArea();
    }

    /**
     * Needs goods and the price views. Bought goods hide the exchange bar and blank its texts. The
     * converted container appears only when the goods is bought and its salesman info is present
     * and reports isIntact.
     */
    private void updatePriceArea() {
        if (goods == null || pointsValue == null || creditExchangeBottom == null || creditConvertedContainer == null)
            return;

        creditExchangeBottom.setVisibility(goods.isBuy() ? View.GONE : View.VISIBLE);
        pointsValue.setText(goods.isBuy() ? "" : getPriceText());
        exchangeNumView.setText(goods.isBuy() ? "" : String.format(getString(R.string.exchange_num), goods.getBuyNumFalse()));
        creditConvertedContainer.setVisibility(goods.isBuy() && (goods.getSalesmanInfo() != null) && goods.getSalesmanInfo().isIntact() ? View.VISIBLE : View.GONE);
    }

    /**
     * With no pending task the current goods stays. Otherwise goods becomes whatever the task
     * holds, which may be null.
     */
    private void syncGoods() {
        if (goodsTask == null) return;
        goods = goodsTask.getGoods();
    }

    /**
     * 刷新讲师名称
     */
    private void refreshTeacherName() {
        if (teacherName == null) return;

        teacherName.setText(goods.getTeacherName());
    }


    /**
     * 刷新标题栏标题
     */
    private void refreshTitle() {
        if (titleText == null) return;

        titleText.setText(goods.getTitle());
    }

    /**
     * 刷新讲师头像
     */
    private void refreshTeacherPhoto() {
        if (teacherPhoto == null) return;
        Glide.with(getActivity())
                .load(goods.getTeacherAvatar())
                .override(AppUtils.dpToPx(getContext(), 37), AppUtils.dpToPx(getContext(), 37))
                .placeholder(R.drawable.goods_ic_teacher_photo_default)
                .error(R.drawable.goods_ic_teacher_photo_default)
                .into(teacherPhoto);
    }

    /**
     * 刷新课程标题
     */
    private void refreshCourseTitle() {
        if (title == null) return;

        title.setText(goods.getTitle());
    }

    /**
     * 刷新开班时间
     */
    private void refreshOpenDates() {
        if (openDates == null) return;
        // A course-times value of -1 uses the format without a class count; any other value is
        // passed as the second argument.
        if (goods.getCourseTimes() == -1)
            openDates.setText(String.format(
                    getString(R.string.course_curricula_time),
                    goods.curriculaTime()));
        else
            openDates.setText(String.format(
                    getString(R.string.course_curricula_time_with_class_count),
                    goods.curriculaTime(), goods.getCourseTimes()));
    }

    /**
     * 刷新课时数量
     */
    private void refreshPartCount() {
        if (partCount == null) return;
        if (partCountShadow == null) return;

        // Both labels show the size of product info 0's resource list. No list means neither label
        // changes.
        List<ResourceWrapper> list = goods.targetIndexProductInfoResourseWrapper(0);
        if (list == null) return;
        partCount.setText(String.format(
                getString(R.string.course_update_tip), list.size()));
        partCountShadow.setText(String.format(
                getString(R.string.course_update_tip), goods.targetIndexProductInfoResourseWrapper(0).size()));
    }

    /**
     * 刷新竖版缩略图
     */
    private void refreshVerticalThumb() {
        if (verticalThumb == null) return;

        // An empty vertical image hides the thumbnail. Otherwise it is loaded at 90 by 120 dp, and
        // the summary gets right and bottom padding of 10 dp, for example 20 px at density 2.
        if (TextUtils.isEmpty(goods.getVerticalImg())) {
            verticalThumb.setVisibility(View.GONE);
            return;
        }
        verticalThumb.setVisibility(View.VISIBLE);
        Glide.with(mActivity)
                .load(goods.getVerticalImg())
                .override(AppUtils.dpToPx(getContext(), 90), AppUtils.dpToPx(getContext(), 120))
                .placeholder(R.drawable.ke_ic_vertical_default)
                .error(R.drawable.ke_ic_vertical_default)
                .into(verticalThumb);
        summaryView.setPadding(
                0, 0,
                (int) (10 * Dimens.density),
                (int) (10 * Dimens.density));
    }

    /**
     * Resets the sort state so that, after fresh data, the list shows the original order and the
     * next sort tap shows the reversed copy.
     */
    private void refreshResourceList() {
        if (goods == null) return;

        if (adapter != null) {
            sortAscending = false;
            adapter.setItems(goods.targetIndexProductInfoResourseWrapper(0));
        }
    }

    /**
     * Sets fromType as a side effect. A positive "goods_id" extra wins and yields a Goods holding
     * only that id. Otherwise the "goods" parcelable from the arguments is used, and null is
     * returned when there are no arguments, which makes onInit finish.
     */
    private Goods getGoodsFromIntent() {
        Intent intent = getActivity().getIntent();
        fromType = intent.getIntExtra("from", 0);
        long id = intent.getLongExtra("goods_id", 0);
        if (id > 0) {
            return new Goods(id);
        }
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getParcelable("goods");
    }

    /**
     * Asks the shared FrequencyLimiter whether action key 2 is allowed now; onInit and onResume
     * load data only when it is.
     */
    private boolean isRefreshFlagSet() {
        return FrequencyLimiter.getInstance().allowAction(2);
    }

    /**
     * Calls setTimestamp(2, false) on the shared limiter; onInit calls this just before checking
     * that same key.
     */
    private void clearRefreshFlag() {
        FrequencyLimiter.getInstance().setTimestamp(2, false);
    }

    /**
     * 获取兑换积分字符串
     */
    private String getPriceText() {
        String text;
        Object[] arg;
        if (goods.isPointBuy()) {
            text = getString(R.string.ke_need_bonus_points);
            arg = new Object[]{(int) goods.getPointPrice()};
        } else {
            text = getString(R.string.ke_need_bonus_cash);
            arg = new Object[]{(int) goods.getShowPrice()};
        }
        return String.format(text, arg);
    }

    @Override
    public void onTabChanged(int pos) {
        if (pos == 0) {
            introWebView.setVisibility(View.VISIBLE);
            learnContentView.setVisibility(View.GONE);
            return;
        }
        introWebView.setVisibility(View.GONE);
        learnContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(long num, long total) {
    }

    /**
     * onFailure does nothing. onSuccess redraws every row of the owner's adapter, so owner must be
     * assigned before a download completes.
     */
    public class DownloadCallback extends RequestCallBack<File> {

        GoodsDetailFragment owner;

        @Override
        public void onFailure(HttpException arg0, String arg1) {
        }

        @Override
        public void onSuccess(final ResponseInfo<File> download) {
            if (owner.adapter != null) {
                owner.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds the resource id and name only when both the wrapper and its resource exist. A null
     * title is written as the text "null" because it is concatenated with "".
     */
    public void trackItemClick(Goods mGoods, ResourceWrapper resourceWrapper, String resourceType) {
        if (mGoods == null) return;
        Map<String, String> configFlags = new ArrayMap<>();
        configFlags.put("type", resourceType);
        configFlags.put("goods_id", "" + mGoods.getGoodsId());
        configFlags.put("goods_name", mGoods.getTitle());
        if (resourceWrapper != null) {
            Resource resource = resourceWrapper.getResource();
            if (resource != null) {
                configFlags.put("resource_id", "" + resource.getId());
                configFlags.put("resource_name", "" + resource.getTitle());
            }
        }
        GoodsStat.onEvent(getActivity(), "ke_click_item", configFlags);
    }

    @Override
    public void onLiveClick(SaasLive live) {
        if (liveHelper == null) liveHelper = new LivePresenter();
        liveHelper.openLive(live, getActivity());
    }

    @Override
    public void showPayResult(String msg, int status) {
        toast(msg);
        if (status == 100) {
            loadGoodsData();

            if (goods == null || goods.getGoodsId() < 1) return;
            Map<String, String> configFlags = new ArrayMap<>();
            configFlags.put("type", "BPChangeGoods");
            configFlags.put("goods_id", String.valueOf(goods.getGoodsId()));
            configFlags.put("goods_name", goods.getTitle());
            GoodsStat.onEvent(getActivity(), "BpChange", configFlags);
        }
    }

    @Override
    public void onSuccess2(String url, String txt) {
        PDFReaderActivity.open(getActivity(), url, txt);
    }

    @Override
    public void setLoading(boolean flag) {
        onLoading(flag);
    }

    @Override
    public void onLoading(boolean doing) {
        if (doing) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onError(int msg) {
        toast(msg);
    }

    @Override
    public boolean canBack() {
        AppUtils.stopTasksIn(new Object[]{goodsTask});
        return super.canBack();
    }

    @Override
    protected int getBody() {
        return R.layout.course_fm_introduce_details;
    }

    /**
     * Sorting toggles between the original list and a reversed copy. Example: [A, B, C] shows [C,
     * B, A] after the first tap and [A, B, C] after the second. The button and its shadow copy
     * always get the same text and icon. The copy is built only once, on the first tap.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.course_tv_sort || id == R.id.course_tv_sort_shadow) {
            if (goods == null) return;
            resourceWrappers = goods.targetIndexProductInfoResourseWrapper(0);
            if (resourceWrappers == null || resourceWrappers.size() < 1) return;
            if (sortedResources == null) {
                sortedResources = new ArrayList<>(resourceWrappers.size());
                sortedResources.addAll(resourceWrappers);
                Collections.reverse(sortedResources);
            }
            sortAscending ^= true;
            if (sortAscending) {
                adapter.setItems(sortedResources);
                sortButton.setText(getString(R.string.course_sort_asce));
                sortButtonShadow.setText(getString(R.string.course_sort_asce));
                sortButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.course_sort_asce), null, null, null);
                sortButtonShadow.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.course_sort_asce), null, null, null);
            } else {
                adapter.setItems(resourceWrappers);
                sortButton.setText(getString(R.string.course_sort_desc));
                sortButtonShadow.setText(getString(R.string.course_sort_desc));
                sortButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.course_sort_desc), null, null, null);
                sortButtonShadow.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.course_sort_desc), null, null, null);
            }
        } else if (id == R.id.course_stick_shadow) {
            return;
        } else if (id == R.id.course_tv_credit_exchange) {
            // Needs an attached UI listener and goods. The PayPresenter is created once, and its
            // outcome comes back through showPayResult.
            if (mUIListener == null || goods == null) return;
            if (creditExchangeHelper == null) creditExchangeHelper = new PayPresenter();
            creditExchangeHelper.pay(this, String.valueOf(goods.getGoodsId()), goods.getSubjectId(), 0);
        } else if (id == R.id.gen_btn_topleft || id == R.id.course_iv_back_goods_detail) {
            // Back closes the screen only when canBack, which has already stopped the pending
            // request, allows it.
            if (canBack()) {
                finish();
            }
        } else if (id == R.id.course_consult_goods_detail_other || id == R.id.course_consult_goods_detail) {
            if (mUIListener == null) return;
            XiaoNengSdk.startChat(getActivity());
        } else if (id == R.id.course_teacher_qr_code) {
            // The click is reported before the checks, so it is counted even when no salesman info
            // exists. The dialog route receives the salesman info in a bundle under "object"
            // together with KEY 80.
            GoodsStat.onEventSimple(getActivity(), "qr_ke_click");
            if (mUIListener == null || goods == null || goods.getSalesmanInfo() == null)
                return;
            Bundle args = new Bundle();
            args.putParcelable("object", goods.getSalesmanInfo());

            ARouter.getInstance().build("/dialog/").withBundle("object", args)
                    .withShort("KEY", (short) 80)
                    .navigation();
        } else if (id == R.id.gen_btn_topright || id == R.id.course_share_goods_detail) {
            // The share service is looked up on every tap. shareHistory receives the share url,
            // title, text and the vertical image, and onClose later calls showShare on the same
            // service.
            if (goods == null) return;
            ShareInfo shareInfo = goods.getShareInfo();
            if (shareInfo == null) return;
            shareService = ARouter.getInstance().navigation(ShareIService.class);
            if (shareService != null) {
                shareService.init(getActivity());
                ShareContent content = new ShareContent(shareInfo.getShareUrl(),
                        goods.getVerticalImg(),
                        shareInfo.getShareTitle(),
                        shareInfo.getShareContent());
                shareService.shareHistory(content);
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (shareService != null) shareService.showShare();
        downloadCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending detail request so that its result does not arrive after the views are
        // gone.
        AppUtils.stopControlledTask(goodsTask);
    }

    @Override
    public void onInit() {
        super.onInit();

        goods = getGoodsFromIntent();
        if (goods == null) {
            finish();
            return;
        }
        initViews();
        initWebView();
        refreshViews();
        clearRefreshFlag();

        if (isRefreshFlagSet()) {
            showProgressDialog();
            loadGoodsData();
        }
        GoodsStat.reportGoodsEvent(getActivity(), "goods_detail", null, goods);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefreshFlagSet()) {
            loadGoodsData();
        } else if (adapter != null && adapter.getItemCount() != 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * StatusRetTask splits the packed value into an act code and flags. Act 144 matches the code
     * from loadGoodsData and always hides the dialog. Flags 0 apply the result and cache the raw
     * JSON as "course_<goodsId>", for example course_123, in the "course" disk cache directory,
     * then clear the task. Flags 8192 send UI event 253, and any other flags only hide the dialog.
     */
    @Override
    public void onTaskBack(short what) {
        short act = StatusRetTask.extractCode(what);
        short err = StatusRetTask.extractFlags(what);
        switch (act) {
            case 144:
                hideProgressDialog();
                switch (err) {
                    case 0:
                        onGoodsReady();

                        //缓存课程数据
                        String json = goodsTask.getDetailInfo();
                        if (goods != null && goods.getGoodsId() > 0 && !AppUtils.isBlankOrNull(json)) {
                            FileUtils.writeStringToFile(new File(FileUtils.getDiskCacheDir(getActivity(), "course"), "course_" + goods.getGoodsId()), json);
                        }

                        goodsTask = null;
                        break;
                    case 8192:
                        sendUIEvent((short) 253);
                        break;
                }
                break;
        }
    }

    @Override
    public void update(short act, Object... args) {
        ResourceWrapper reswrap = null;
        switch (act) {
            case 17:
                if (mUIListener == null) return;
                if (goods == null) return;

                reswrap = (ResourceWrapper) args[0];
                // Kept for the mUIListener call below, which passes the whole list along with the
                // tapped item.
                if (resourceWrappers == null) {
                    resourceWrappers = goods.targetIndexProductInfoResourseWrapper(0);
                }
                Resource resource = reswrap.getResource();
                if (resource == null) return;
                // A new LivePresenter loads live data for the tapped resource id before the type
                // checks run.
                LivePresenter live = new LivePresenter();
                live.loadLives(null, resource.getId());

                // A PDF opens when the goods is bought or the item allows audition; otherwise only
                // the buy hint is shown. PdfLoader reports back through setLoading, onError and
                // onSuccess2.
                if (resource.resourceIsPdf()) {
                    if (!goods.isBuy() && !reswrap.canAudition()) {
                        toast(R.string.goods_hint_need_buy);
                        return;
                    }
                    if (pdfOpener == null) pdfOpener = new PdfLoader();
                    trackItemClick(goods, reswrap, "ke_pdf_click");
                    pdfOpener.load(this, resource.getPdfUrl(), resource.getTitle(), getContext());
                    return;
                }

                // Before forwarding, a playable video is tagged with the goods id and with product
                // info 0's product id. Resources that are neither PDF nor video only show the
                // update-version hint.
                if (resource.isVideo()) {
                    if (goods.isBuy() || reswrap.canAudition()) {
                        reswrap.setGoodsId(goods.getGoodsId());
                        ProductInfo pInfo = goods.getProductInfo(0);
                        if (pInfo != null)
                            reswrap.saasCourseId = pInfo.getProductId();
                    } else {
                        toast(R.string.goods_hint_need_buy);
                        return;
                    }
                    trackItemClick(goods, reswrap, "ke_video_click");
                    mUIListener.update(
                            (short) 17,
                            resourceWrappers,
                            reswrap,
                            goods.isBuy());
                } else {
                    toast(R.string.goods_hint_update_version);
                }

                break;
            case 19:
                // Downloads need a bought goods, at least two args, and a ResourceWrapper first;
                // args[1] is read as the row position.
                if (goods == null || !goods.isBuy()) {
                    toast(R.string.goods_hint_need_buy);
                    return;
                }
                if (args.length < 2 || !(args[0] instanceof ResourceWrapper)) return;
                reswrap = (ResourceWrapper) args[0];
                Resource res = reswrap.getResource();
                if (res == null) return;
                if (res.isVideo()) {
                    int pos = (int) args[1];
                    // On Wi-Fi the download starts at once. On other networks a confirm dialog is
                    // shown first, and its callback starts the same download only for result id
                    // -1021. The final copies let the anonymous callback capture the values.
                    if (NetworkUtil.isWifiConnected(getActivity())) {
                        handleVideoDownload(reswrap, pos);
                    } else {
                        CustDialogActivity.showConfirm(getActivity(), R.string.is_go_on, 0);
                        final ResourceWrapper finalReswrap = reswrap;
                        final int finalPos = pos;
                        CustDialogActivity.setCallback(new DialogCallback() {
                            @Override
                            public void onDialogResult(int id, int selectId, long extra) {
                                switch (id) {
                                    case -1021:
                                        handleVideoDownload(finalReswrap, finalPos);
                                        break;
                                }
                            }
                        });
                    }
                } else {
                    toast(R.string.goods_hint_update_version);
                }
                break;
            case 4369:
                if (goods == null) return;
                // needScrool is the thumbnail height minus the titlebar and status bar heights.
                // Example: 600 - 144 - 72 = 384. At y = 192 the title bar alpha is 0.5 and the
                // back button alpha is 0.5. Beyond y = 384 the sticky shadow appears. The division
                // is done in float because needScrool is a float.
                int y = (int) args[0];
                float needScrool = thumb.getHeight() - getResources().getDimension(
                        R.dimen.gen_height_titlebar) - getStatusBarHeight();
                if (y > needScrool) {
                    stickShadow.setVisibility(View.VISIBLE);
                } else {
                    stickShadow.setVisibility(View.INVISIBLE);
                }
                titleLayout.setAlpha(y / needScrool);
                backButton.setAlpha(1 - y / needScrool);
                break;
        }
    }
}
