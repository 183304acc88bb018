/*
 * Shows an order page in a WebView and takes over payment natively when the page navigates to the
 * Alipay web gateway. That step runs a chain. OrderDetailTask (id 11) refreshes the price on the
 * current order, and its success starts AlipayKeyTask (id 13) for the merchant credentials. That
 * success sets up an AlipayHandler and calls pay, whose result comes back through onPayResult. The
 * order is shared through CurrentOrder, which onInit reads and canBack clears; canBack also tears
 * down the WebView.
 */
package com.belrefen.order.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cmb.pb.util.CMBKeyboardFunc;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.order.adapter.CurrentOrder;
import com.belrefen.order.request.AlipayKeyTask;
import com.belrefen.order.request.OrderDetailTask;
import com.belrefen.pay.alipay.AlipayHandler;
import com.belrefen.pay.alipay.PayHandler;
import com.belrefen.pay.model.Order;
import com.belrefen.util.AppState;
import com.belrefen.util.callback2.TaskCallback;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.R;

public class OrderWebPage extends BaseTitleFragment implements PayHandler.PayCallback, TaskCallback {

    private WebView webView;
    private ProgressBar progressBar;
    private Order order;
    private OrderDetailTask orderDetailTask;
    private AlipayKeyTask alipayKeyTask;
    private String url;

    /**
     * Lollipop and later use the asynchronous removal and flush, and earlier versions use the
     * CookieSyncManager path. Either way the page starts without stored cookies.
     */
    @SuppressLint("NewApi")
    private void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity().getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncMngr.sync();
        }
    }

    @Override
    public void onPayStateChanged(boolean show) {
    }

    @Override
    public void onPayResult(int state) {
        hideProgressDialog();
        int resId;
        switch (state) {
            // State 0 records the purchase with the price in cents (12.5 becomes 1250), calls
            // setTimestamp with false for 0, 2 and 1, and closes the page. States 1 and 2 only
            // show a toast, and any other state does nothing.
            case 0:
                UmengTracker.onEventSimple(mActivity, "BuyCourse");
                UmengTracker.onEventValue(mActivity, "CourseIncome", (int) (order.payPrice * 100));
                AppState.getInstance().setTimestamp(0, false);
                AppState.getInstance().setTimestamp(2, false);
                AppState.getInstance().setTimestamp(1, false);
                toast(getString(R.string.ke_hint_buy_success));
                finish();
                return;
            case 1:
                resId = R.string.pay_submit;
                break;
            case 2:
                resId = R.string.pay_fail;
                break;
            default:
                return;
        }
        toast(getString(resId));
    }

    @Override
    public boolean canBack() {
        // Clearing the shared order and the detail task makes a late result for task 11 return
        // early in onTaskBack.
        CurrentOrder.getInstance().order = null;
        orderDetailTask = null;
        AppUtils.hideSoftKeyboard(mActivity);
        // When onInit finished early the WebView was never found, so there is nothing to tear
        // down.
        if (webView == null) {
            return true;
        }
        webView.setVisibility(View.GONE);
        webView.stopLoading();
        // 清除网页访问留下的缓存
        // 由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序.
        webView.clearCache(true);
        // 清除当前webview访问的历史记录
        // 只会webview访问历史记录里的所有记录除了当前访问记录
        webView.clearHistory();
        // 这个api仅仅清除自动完成填充的表单数据，并不会清除WebView存储到本地的数据
        webView.clearFormData();
        webView.destroyDrawingCache();
        webView.destroy();
        return true;
    }

    @Override
    protected int getBody() {
        return R.layout.gen_fm_webview;
    }

    @Override
    public void onClick(View v) {
        if (R.id.gen_btn_topleft == v.getId() && canBack()) {
            finish();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        order = CurrentOrder.getInstance().order;
        // Without a current order there is nothing to pay for, so the page closes before any view
        // setup.
        if (order == null) {
            finish();
            return;
        }
        addBackImage();
        webView = (WebView) root.findViewById(R.id.web_view);
        progressBar = (ProgressBar) root.findViewById(R.id.web_progress_bar);
        // Removes that named JavaScript interface before JavaScript is enabled on the next lines.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs claimed by the CMB keyboard helper are consumed here and get the same
                // setTimestamp calls as a successful payment.
                if (new CMBKeyboardFunc(getActivity()).HandleUrlCall(view, url)) {
                    AppState.getInstance().setTimestamp(0, false);
                    AppState.getInstance().setTimestamp(2, false);
                    AppState.getInstance().setTimestamp(1, false);
                    return true;
                }
                // 跳转到支付宝网页支付时先查询订单详情
                if (url.startsWith("http://wappaygw.alipay.com/")) {
                    // Returning true stops the WebView from loading the gateway, and payment
                    // continues through task 11 in onTaskBack.
                    showProgressDialog();
                    orderDetailTask = new OrderDetailTask(OrderWebPage.this, (short) 11, order,
                            false);
                    orderDetailTask.start();
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progressBar == null) {
                    return;
                }
                // The bar hides at 100 and reappears on the next lower value, so later page loads
                // show it again.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
            }
        });

        url = mActivity.getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = "http://www.learning-portal.example";
        } else {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
        }
        setTitle(R.string.od_title);
        clearCookies();
        webView.loadUrl(url);
    }

    @Override
    public void onTaskBack(short taskId) {
        // taskId carries both the code given when the task was created and result flags, and this
        // splits them apart.
        short taskCode = StatusRetTask.extractCode(taskId);
        short errorCode = StatusRetTask.extractFlags(taskId);
        String mes;
        switch (taskCode) {
            case 11:
                if (orderDetailTask == null) {
                    return;
                }
                // A detail success only chains to the key request, because the detail task has
                // already refreshed order.payPrice in place.
                if (errorCode == 0) {
                    alipayKeyTask = new AlipayKeyTask(this, (short) 13, order.orderId);
                    alipayKeyTask.start();
                    return;
                } else if (errorCode == 8192) {
                    User.me().logout(mActivity);
                    AccountActivity.start(mActivity, (short) 1);
                }
                mes = orderDetailTask.retMessage;
                break;
            case 13:
                if (alipayKeyTask == null) {
                    return;
                }
                if (errorCode == 0) {
                    PayHandler payHandler = new AlipayHandler(mActivity);
                    payHandler.setup(alipayKeyTask.partner, alipayKeyTask.seller,
                            alipayKeyTask.rsaPrivate);
                    // The order title is used as both subject and body, and the price is sent as
                    // Java's decimal text of payPrice.
                    payHandler.pay(order.title, order.title, "" + order.payPrice, order.orderId, this);
                    return;
                } else if (errorCode == 4096) {
                    mes = alipayKeyTask.retMessage;
                } else if (errorCode == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                    return;
                } else {
                    toast(R.string.gen_network_error);
                    return;
                }
                break;
            default:
                return;
        }
        toast(mes);
    }

}
