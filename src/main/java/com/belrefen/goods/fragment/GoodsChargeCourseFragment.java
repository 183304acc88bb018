/*
 * Paid-course detail page with a buy button. onInit resolves the goods from the arguments or the
 * activity intent and fills the views. If the goods carry a summary URL, that page is loaded at
 * once. Otherwise a detail request runs, and onTaskBack binds the returned goods and loads its
 * summary. Tapping pay either opens a configured H5 page for goods already bought, or starts an
 * order through PayPresenter. PayPresenter reports back through setLoading and showPayResult and
 * is released in onClose.
 */
package com.belrefen.goods.fragment;

import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.arouter.AppConfigIService;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.course.R;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.pay.PayPresenter;
import com.belrefen.goods.pay.PayView;
import com.belrefen.goods.request.GoodsDetailRequest;
import com.belrefen.goods.stat.GoodsStat;
import com.belrefen.util.callback2.TaskCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * 收费课程详情
 */
public class GoodsChargeCourseFragment extends BaseTitleFragment implements
		View.OnClickListener, PayView, TaskCallback {

    private WebView goodsWebView;
    private Button payButton;
    private TextView priceView;

    private Goods goods;
    private GoodsDetailRequest goodsPresenter;
    private PayPresenter payPresenter;

    /**
     * Filled by ARouter.inject in onClick. If injection leaves it null, it is looked up by class
     * instead.
     */
    @Autowired(name = "/app/config")
    AppConfigIService appConfigService;

    private void initViews() {

        goodsWebView = (WebView)root.findViewById(R.id.goods_web_content);
        goodsWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Drops any JavaScript interface registered under this name before any page is loaded.
        goodsWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        WebSettings mWebSettings = goodsWebView.getSettings();
        mWebSettings.setDomStorageEnabled(true);
        String dir = getActivity().getCacheDir().getAbsolutePath();

        // The app cache is capped at 8 MB (1024*1024*8 = 8,388,608 bytes) and stored in the
        // activity's cache directory.
        mWebSettings.setAppCacheMaxSize(1024*1024*8);
        mWebSettings.setAppCachePath(dir);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String ua = mWebSettings.getUserAgentString();
        // String.replace swaps every occurrence, so each "Android" token in the user agent gains
        // the prefix.
        ua = ua.replace("Android", "TKOfCJKJZCA_Android");
        mWebSettings.setUserAgentString(ua);

        payButton = (Button)root.findViewById(R.id.goods_btn_pay);
        payButton.setOnClickListener(GoodsChargeCourseFragment.this);

        priceView = (TextView)root.findViewById(R.id.goods_tv_price);
    }

    private Goods readGoods() {

        // The intent's goods_id is used only when an arguments bundle exists but holds no
        // parcelable "goods". With no bundle at all, the result is null.
        Goods goods = null;

        if (getArguments() == null)
            return null;

        goods = getArguments().getParcelable("goods");

        if (goods != null)
            return goods;

        long goodsId = getActivity().getIntent().getLongExtra("goods_id", 0);

        // A missing extra defaults to 0, so only positive ids build a goods object.
        if (goodsId > 0) {
            goods = new Goods(goodsId);
        }

        return goods;
    }

    private void loadGoodsDetail() {

        // Cancels any earlier request, so only the newest one is referenced when onTaskBack reads
        // goodsPresenter.
        if (goodsPresenter != null) {
            goodsPresenter.cancel();
        }

        goodsPresenter = new GoodsDetailRequest(this,goods.getGoodsId(),true);
        goodsPresenter.start();
    }

    private void createOrder() {

        // A missing goods or an id below 1 closes the page instead of ordering.
        if (goods == null || goods.getGoodsId() < 1) {

            finish();
            return;
        }

        // Created once and reused for later purchases.
        if (payPresenter == null) {
            payPresenter = new PayPresenter();
        }

        payPresenter.pay(this,goods.getGoodsId()+"", goods.getSubjectId(),0);
    }

    @Override
    public void showPayResult(String result, int channel) {

        toast(result);
    }

    @Override
    public void setLoading(boolean loading) {

        if (loading) {
            showProgressDialog();
        }else {
            hideProgressDialog();
        }
    }

    /**
     * Returns true only for null goods, which makes onInit finish. Every other path returns false.
     * Each call runs initViews again, including the one from onTaskBack, so the views are looked
     * up and configured again.
     */
    public boolean bindGoods(Goods goods) {

        if (goods == null) {
            return true;
        }

        this.goods = goods;

        initViews();

        if (payButton == null) {
            return false;
        }

        payButton.setText("立即购买");
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        payButton.setBackgroundResource(R.color.app_main_color);

        // The price is shown with a yuan sign prefix and no formatting of the number.
        priceView.setText("￥" + goods.getPrice());
        priceView.setTextColor(getResources().getColor(R.color.goods_price));
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);

        return false;
    }

    @Override
	protected int getBody() {

		return R.layout.goods_fm_charge_course;
	}

	@Override
	public void onInit() {
		super.onInit();

        goods = readGoods();
        if (goods == null) {
            finish();
            return;
        }

		// goods is non-null here, so this check does not finish the page.
		if (bindGoods(goods)) {

			finish();
            return;
		}

		setTitle(goods.getTitle());
		addBackImage();

        // A summary URL lets the page skip the network request. Without one, the progress dialog
        // stays up until onTaskBack hides it.
        if (!AppUtils.isBlankOrNull(goods.getSummaryUrl())) {

            goodsWebView.loadUrl(goods.getSummaryUrl());

        }else {

            showProgressDialog();
            loadGoodsDetail();
        }
	}

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.gen_btn_topleft) {

            finish();

        }else if (id == R.id.goods_btn_pay){

            if (goods == null) {
                return;
            }

            if (goods.isBuy()) {
                // Fills the @Autowired config service on demand, only when a bought item is
                // tapped.
                ARouter.getInstance().inject(this);

                if (appConfigService == null) {
                    appConfigService = ARouter.getInstance().navigation(AppConfigIService.class);
                }

                Map<String, String> map = new ArrayMap<>();
                map.put("type", "goods");
                map.put("goods_id", String.valueOf(goods.getGoodsId()));
                map.put("goods_name", goods.getTitle());
                // The BuyGoods event is logged before the URL checks, so it is recorded even if
                // navigation stops below.
                GoodsStat.onEvent(getActivity(), "BuyGoods", map);

                if (appConfigService != null) {
                    Map<String,String> configMap = appConfigService.getAppConfigs();
                    String url = null;
                    if (goods.getProductInfo(0) != null) {
                        // Product type 7 uses goods_has_buy_url, and every other type uses
                        // goods_has_buy_new_url. With no first product, nothing happens after
                        // logging.
                        if (goods.getProductInfo(0).getType() == 7) {
                            url = configMap.get("goods_has_buy_url");
                        }else {
                            url = configMap.get("goods_has_buy_new_url");
                        }

                        // A missing or blank configured URL shows a retry toast instead of
                        // navigating.
                        if (AppUtils.isBlankOrNull(url)) {
                            toast("请重试一下哈~");
                            return;
                        }

                        ARouter.getInstance().build("/common/h5/index").withString("url", url).navigation();
                    }
                }
            }else {
                createOrder();
            }

        }
    }

    @Override
	public void onClose() {
		super.onClose();

        if (payPresenter != null) {
            payPresenter.release();
        }
	}

    @Override
    public void onTaskBack(short msgcode) {

        // Only status 1 goes on; other statuses hide the progress dialog and stop.
        short status = CodeMessageTask.extractCode(msgcode);
        if (status != 1) {
            hideProgressDialog();
            return;
        }

        short flag = CodeMessageTask.extractFlags(msgcode);

        // Hidden on both paths, so a successful callback also dismisses the dialog started in
        // onInit.
        hideProgressDialog();

        if (goodsPresenter == null) {
            return;
        }

        switch (flag) {
            default:
                break;

            case 0x0:

                Goods entity = goodsPresenter.getGoods();
                if (entity != null) {

                    goods = entity;
                    // Views and resources are touched only while attached. The summary below still
                    // loads whenever the WebView exists.
                    if (isAdded()) {
                        bindGoods(goods);
                        setTitle(goods.getTitle());
                    }
                }
                if (goodsWebView != null){
                    goodsWebView.loadUrl(goods.getSummaryUrl());
                }
                break;

            case 0x2000:

                // Flag 0x2000 opens the account activity with KEY set to 1 instead of showing
                // goods.
                ARouter.getInstance().build("/account/account_activity").withShort("KEY", (short) 1).navigation();
                break;
        }
    }
}
