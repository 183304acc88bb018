/*
 * Hosts an in-app browser page. Static starters pack a URL, title, read-only type and tracking
 * tags into an intent; initView reads them back, configures the WebView, exposes a script bridge
 * as "android" and loads the page. Events reaching update, several of them marked as coming from
 * page script, can close the screen, start a login, load URLs, set share data or open other
 * screens. Login results come back in onAfterResume, which calls a JavaScript function whose name
 * the page sent earlier. The two client classes route dial and archive links to other apps, pass
 * http links through the Alipay interceptor, keep the title and progress bar current, and start
 * image choosers whose results return through onActivityResult to the stored callbacks.
 */
package com.ixberix.tiku.kjzc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.TitleBars;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.common.util.SensorsTracker;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.util.AppState;
import com.belrefen.util.FrequencyLimiter;
import com.belrefen.util.SessionThrottle;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.wechat.pay.WechatMiniProgramHelper;
import com.ixberix.tiku.kjzc.webjs.KjzcJsBridge;
import com.ixberix.tiku.kjzc.webjs.MainThreadJsCaller;
import com.ixberix.tiku.kjzc.webjs.WechatLoginHandler;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiaoneng.chat.XiaoNengSdk;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import com.alipay.sdk.util.H5PayResultModel;
import com.jaeger.library.StatusBarUtil;

/**
 * 内置浏览器界面。
 */
@Route(path = "/common/h5/index")
public final class WebViewActivity extends BaseActivity implements View.OnClickListener, UpdateListener, Runnable {

    //选择文件回调
    public ValueCallback<Uri> filePathCallback;
    //选择文件回调(数组结果)
    public ValueCallback<Uri[]> filePathCallbackArray;

    /**
     * Stays null when initView closes the screen for lack of network, which is why later methods
     * check it before use.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout titleBar;
    private TextView titleView;

    @Autowired(name = "title")
    String pageTitle;
    @Autowired(name = "url")
    String pageUrl;
    // 类型：0 正常、1 只读
    @Autowired(name = "type")
    byte pageType;

    /**
     * Taken from the "sort" extra; only the value 3 turns on the time tracking in onAfterResume
     * and onBeforePause.
     */
    private byte sort;
    /**
     * Start of the current timing span; it is reset after each save so that consecutive saved
     * spans do not overlap.
     */
    private long startTime;
    /**
     * From the "shenCeAdvType" extra: "showGif" and "sanShi" reveal the chat buttons, and any
     * non-blank value enables the one-time ad click report.
     */
    private String advType;
    private String adFrom;
    /**
     * Keeps the ad click report to one per page, whether it is triggered by the document title in
     * onPageFinished or by event 88.
     */
    private boolean statReported;
    /**
     * Created on the first event 102 and reused for later ones.
     */
    private WechatLoginHandler jsActionHandler;
    /**
     * Script function name from event 103; onAfterResume calls it with the student id once
     * sheQunLoginFinished is set and the id is not blank.
     */
    private String pendingCallbackName;
    /**
     * Script function name from event 104; onAfterResume calls it with "success" when the shared
     * isLoading flag is set.
     */
    private String callbackName;

    /**
     * Keeps the single-Uri callback and opens a chooser for openable images under request code 1;
     * onActivityResult answers and clears that callback.
     */
    private void openImageChooser(ValueCallback<Uri> uploadMsg) {
        filePathCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
    }

    /**
     * Passes a null title, so the title bar is later filled from the loaded document.
     */
    public static final void startWebView(String url, Activity activity) {
        startWebViewWithTitle(url, null, activity);
    }

    /**
     * Calls jsPath as a global function with itemId as its only argument, quoted as a string. For
     * example, "onLogin" and "success" load javascript:onLogin("success"). Nothing happens if the
     * WebView does not exist or no name is stored.
     */
    private void callJavascript(String jsPath, String itemId){
        if (webView!=null&&!AppUtils.isBlankOrNull(jsPath)){
            webView.loadUrl("javascript:"+jsPath+"(\""+itemId+"\")");
        }
    }

    // 带标题url
    public static final void startWebViewWithTitle(String url, String title,
                                                   Activity activity) {
        // No "type" extra is set, so the page opens in normal mode with the title bar shown.
        Intent it = new Intent();
        it.putExtra("url", url);
        it.putExtra("title", title);
        it.setClass(activity, WebViewActivity.class);
        activity.startActivity(it);
    }

    public static final void startWebViewWithShenCe(String url, String shenCeAdvType, String shenCeAdaFrom,
                                                   Activity activity) {
        // The tracking tags travel in their own extras; initView reads them into advType and
        // adFrom.
        Intent it = new Intent();
        it.putExtra("url", url);
        it.putExtra("shenCeAdvType", shenCeAdvType);
        it.putExtra("shenCeAdaFrom", shenCeAdaFrom);
        it.setClass(activity, WebViewActivity.class);
        activity.startActivity(it);
    }

    /**
     * Needs at least one argument: a JSON string whose "callback_name" is kept for onAfterResume.
     * Malformed JSON or a non-string argument is only logged, and the login screen is then not
     * opened.
     */
    private void requestLoginCallback(Object[] objs) {
        if (objs.length < 1) {
            return;
        }
        try {
            JSONObject obj = new JSONObject((String) objs[0]);
            callbackName = obj.optString("callback_name");
            AccountActivity.start(this, (short) 21);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the URL to the Alipay SDK interceptor. A true result means the SDK handles it as a
     * payment and the WebView does not load it; false lets the WebView load it normally. View work
     * inside the callback is posted with runOnUiThread, so it runs on the UI thread whichever
     * thread delivers the result.
     */
    private boolean handleAlipayPay(WebView view, String url) {
        PayTask alipay = new PayTask(this);
        boolean handled = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(H5PayResultModel result) {
                final String url = result.getReturnUrl();

                // Only the result code "9000" leads to any action; every other result leaves the
                // page as it is. On that code four limiter timestamps are reset before the page
                // moves on.
                if ("9000".equals(result.getResultCode())) {
                    FrequencyLimiter.getInstance().setTimestamp(2, false);
                    SessionThrottle.getInstance().setTimestamp(6, false);
                    SessionThrottle.getInstance().setTimestamp(5, false);
                    SessionThrottle.getInstance().setTimestamp(3, false);

                    // A return URL containing the site marker is loaded in place. Otherwise the
                    // WebView steps back in its history, or the screen closes when there is no
                    // history.
                    if (!TextUtils.isEmpty(url) && url.contains("acmeedu")) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                view.loadUrl(url);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (view.canGoBack()) {
                                    view.goBack();
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                }
            }
        });
        return handled;
    }

    /**
     * Same as openImageChooser, but for the array callback and under request code 2, wrapped in an
     * explicit ACTION_CHOOSER intent.
     */
    private void openMultiImageChooser(ValueCallback<Uri[]> uploadMsg) {
        filePathCallbackArray = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, 2);
    }

    // 只读模式
    public static final void startWebViewReadOnly(String url, Activity activity) {
        // A type of 1 makes initView hide the title bar, and it makes shouldOverrideUrlLoading let
        // ordinary links load without the payment check.
        Intent it = new Intent();
        it.putExtra("url", url);
        it.putExtra("type", (byte) 1);
        it.setClass(activity, WebViewActivity.class);
        activity.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /** 显示/隐藏等待框 */
    public void toggleCustDialog(boolean show) {
        // Event 26505 drives this method; its Boolean argument chooses between showing and hiding.
        if (show) {
            CustDialogActivity.showProgress(this);
        } else {
            CustDialogActivity.dismissDialog();
        }
    }

    @Override
    protected void initView() {
        // Without a network the screen closes before any view or WebView setup, so webView stays
        // null for the rest of the lifecycle.
        if (!AppUtils.isNetworkConnected((Context) this)) {
            ToastUtil toastUtil = new ToastUtil(this);
            toastUtil.showToast(R.string.gen_network_error);
            finish();
            return;
        }
        // Reset for each page, so a new page may report its ad click again.
        statReported = false;

        StatusBarUtil.setTransparent(this);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(8192);
        }
        View cv = findViewById(R.id.web_view);
        cv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The extras are read again directly, so these values replace any injected ones; a missing
        // type or sort becomes 0.
        Intent it = getIntent();
        pageUrl = it.getStringExtra("url");
        pageTitle = it.getStringExtra("title");
        pageType = it.getByteExtra("type", (byte)0);
        sort = it.getByteExtra("sort", (byte)0);
        advType=it.getStringExtra("shenCeAdvType");
        adFrom=it.getStringExtra("shenCeAdaFrom");
        // The two checks are independent. "sanShi" also fixes the title, so onPageFinished will
        // not overwrite it with the document title.
        if (advType!=null&&advType.equals("showGif")){
            findViewById(R.id.gif_ask).setVisibility(View.VISIBLE);
        }if (advType!=null&&advType.equals("sanShi")){//三师定制训练营
            findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
            pageTitle="三师定制训练营";
        }
        titleBar = (RelativeLayout) findViewById(R.id.web_titlebar);
        titleView = (TextView) findViewById(R.id.web_title);
        findViewById(R.id.gif_ask).setOnClickListener(this);
        findViewById(R.id.btn_ask).setOnClickListener(this);
        findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

        // Types 0 and 2 show the title bar; every other value, including read-only 1, hides it.
        if (pageType == 0 || pageType == 2) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, which is 8 MB of application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Keeps the default user agent and appends the app marker, version name and channel in the
        // form "TKOfCJKJZCA_Android/<version>(channel,<channel>)".
        String ua = webSettings.getUserAgentString();
        ua += " TKOfCJKJZCA_Android/" + Dimens.versionName + "(channel,"
                + Dimens.channel + ")";
        webSettings.setUserAgentString(ua);
        // Page scripts reach the bridge as window.android.
        KjzcJsBridge jh = new KjzcJsBridge(webView, this, this);
        webView.addJavascriptInterface(jh, "android");

        // 只读
        if (pageType == 1) {
            webView.setClickable(false);
            webView.setAddStatesFromChildren(false);
            webSettings.setDefaultTextEncodingName("utf-8");
        }
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomChromeClient());

        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = "http://www.acmeedu.example";
        } else if (!pageUrl.startsWith("http")) {
            pageUrl = "http://" + pageUrl;
        }

        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }
        webView.loadUrl(pageUrl);
        // With the shared flag cleared here, onAfterResume calls callbackName only if something
        // sets the flag again after this page opened.
        AppState.getInstance().isLoading = false;
    }

    @Override
    protected final void releaseResources() {
        // Skipped when initView closed the screen before the WebView was looked up.
        if (webView == null) {
            return;
        }
        // Loading is stopped and state cleared while the WebView is still alive; destroy comes
        // last because the object cannot be used after it.
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroyDrawingCache();
        webView.onPause();
        webView.destroy();
    }

    @Override
    protected void onAfterResume() {
        // Starts a timing span on every resume; onBeforePause saves it.
        if (sort == 3) {
            startTime = System.currentTimeMillis();
        }
        // This branch runs first and clears sheQunLoginFinished, so the second branch cannot also
        // fire on the same resume.
        if (AppState.getInstance().isLoading) {
            AppState.getInstance().isLoading = false;
            callJavascript(callbackName, "success");
            callbackName = null;
            TikuState.getInstance().sheQunLoginFinished = false;
        }
        if (TikuState.getInstance().sheQunLoginFinished) {
            TikuState.getInstance().sheQunLoginFinished = false;
            // When the student id is blank the flag is already cleared but pendingCallbackName is
            // kept, so it waits for the next completed login.
            if(!AppUtils.isBlankOrNull(User.me().getSheQunStudentId())){
                callJavascript(pendingCallbackName, User.me().getSheQunStudentId());
                pendingCallbackName = null;
                return;
            }
        }
    }

    @Override
    protected void onBeforePause() {
        // Saves the time spent since startTime, then restarts the span in case the page keeps
        // running.
        if (sort == 3) {
            LearnStatistic.saveStatistic(this, User.me().getStudentId(),
                    4, startTime);
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected boolean canGoBack() {
        // Steps back in page history when there is one and returns false; only with no history
        // does the base class give the answer.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        } else {
            return super.canGoBack();
        }
    }

    @Override
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's "status_bar_height" dimension by name; if the id is not found
        // the result stays 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resId > 0) {
            result = getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 is the single-image chooser. A cancelled pick or a missing intent sends
        // null, so the page's file input is still answered. The callback is cleared so it is
        // answered only once.
        if (requestCode == 1) {
            if (null == filePathCallback)
                return;
            Uri result = (intent == null || resultCode != RESULT_OK) ? null
                    : intent.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == 2) {
            if (null == filePathCallbackArray)
                return;
            Uri result = (intent == null || resultCode != RESULT_OK) ? null
                    : intent.getData();
            // The array callback gets an empty array rather than null on cancel; at most one image
            // is returned, because only getData is read.
            if (result != null) {
                filePathCallbackArray.onReceiveValue(new Uri[]{result});
            } else {
                filePathCallbackArray.onReceiveValue(new Uri[0]);
            }
            filePathCallbackArray = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The top-right id opens the share sheet; the two ask buttons both start a chat.
        if (R.id.gen_btn_topleft == v.getId()) {
            finish();
        } else if (R.id.gif_ask == v.getId()||R.id.btn_ask == v.getId()) {//小能客服按钮
            XiaoNengSdk.startChat(this);
        } else if (R.id.gen_btn_topright == v.getId()) {
            share();
        }
    }

    // 添加分享按钮
    @Override
    public void run() {
        // Posted 100 ms after event 88 receives share info; it adds the share text to the title
        // bar with this activity as its click handler.
        TitleBars.addRightText(this, titleBar, R.string.gen_txt_share)
                .setOnClickListener(this);
    }

    @Override
    public void update(short eventId, Object... args) {
        // Ids not listed here are ignored.
        switch (eventId) {
            case 101:
                finish();
                break;
            case 102:
                if (jsActionHandler == null){
                    jsActionHandler = new WechatLoginHandler(this, this);
                }
                jsActionHandler.requestWechatLogin(args);
                break;
            // js跳转分享
            case 88:
                // Event 88 needs a JSON string with an optional "webTitle" and "shareInfo"; any
                // parse error is silently ignored.
                if (args.length < 1) {
                    return;
                }
                String jsonstr = (String) args[0];
                try {
                    JSONObject obj = new JSONObject(jsonstr);
                    // optString returns "" for a missing key, so a page without "webTitle" clears
                    // pageTitle. This lets onPageFinished show the document title again.
                    pageTitle = obj.optString("webTitle");
                    JSONObject shareInfo = obj.optJSONObject("shareInfo");
                    if (shareInfo != null) {
                        shareTitle = shareInfo.optString("shareTitle");
                        shareContent = shareInfo.optString("shareContent");
                        shareUrl = shareInfo.optString("shareURL");
                        shareImageUrl = shareInfo.optString("shareImgURL");
                        titleBar.postDelayed(this, 100);
                    }
                    // Reported at most once per page; when there is no title, the page URL fills
                    // the title slot.
                    if (!AppUtils.isBlankOrNull(advType)&&!statReported){
                        statReported = true;
                        if (TextUtils.isEmpty(pageTitle)){
                            SensorsTracker.trackAdvClick(this,advType,pageUrl,pageUrl,adFrom);
                        } else {
                            SensorsTracker.trackAdvClick(this,advType, pageTitle, pageUrl, adFrom);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            // 微信支付失败
            case 114:
                new ToastUtil(this).showToastText((String) args[0]);
                break;
            // js跳转自己的webview
            case 112:
                // The load is posted to the WebView so it runs on the UI thread; a non-string
                // argument is ignored.
                if (args.length > 0 && args[0] instanceof String) {
                    if (webView != null) {
                        final String url = (String) args[0];
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(url);
                            }
                        });
                    }
                }
                break;
            case 26505:
                if (args.length > 0) {
                    toggleCustDialog((Boolean) args[0]);
                }
                break;
            case 26504:
                // Unlike event 112, this loads directly, without posting.
                if (args.length > 0 && webView != null) {
                    webView.loadUrl((String) args[0]);
                }
                break;
            case 104:
                requestLoginCallback(args);
                break;
            case 105:
                try {
                    // URLs containing "tabbar" first bring up MainActivity and then go through
                    // openWebRouter; all others go to navigateByUri. Only JSON errors are caught.
                    JSONObject obj = new JSONObject((String) args[0]);
                    String realUrl = obj.optString("url");
                    if (!TextUtils.isEmpty(realUrl) && realUrl.contains("tabbar")){
                        startActivity(new Intent(this, MainActivity.class));
                        RouteNavigator.openWebRouter(realUrl);
                    } else {
                        RouteNavigator.navigateByUri(realUrl);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case 85:
                try {
                    JSONObject obj = new JSONObject((String) args[0]);
                    // The "weChat" value is passed on to openWechatApp, and the open is then
                    // counted under "opencla_qrcode".
                    String copyContent = obj.optString("weChat");

                    WechatMiniProgramHelper.openWechatApp(this, copyContent);
                    UmengTracker.onEventSimple(this, "opencla_qrcode");
                } catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case 103:
                if (args.length < 1) {
                    return;
                }

                try {
                    String jsonString = (String) args[0];
                    JSONObject jsonObj = new JSONObject(jsonString);
                    // Kept for onAfterResume, which sends the student id to this function once the
                    // login started here finishes.
                    pendingCallbackName = jsonObj.optString("callback_name");
                    AccountActivity.start(this, (short) 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /** 分享信息 */
    private String shareTitle, shareContent, shareUrl, shareImageUrl;

    /**
     * Falls back to the page URL when the page supplied no share URL; with neither, no share sheet
     * is shown. Without an image URL the app icon file is used instead.
     */
    private void share() {
        if(AppUtils.isBlankOrNull(shareUrl)){
            shareUrl = pageUrl;
        }
        if(AppUtils.isBlankOrNull(shareUrl)){
            return;
        }
        // The SDK is initialised on every share, right before the share sheet is built.
        MobSDK.init(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭SSO授权方式
        oks.disableSSOWhenAuthorize();
        if(AppUtils.isBlankOrNull(shareImageUrl)){
            File dfile = FileUtils.getAppIconFile(this);
            oks.setImagePath(dfile.getAbsolutePath());
        }else{
            oks.setImageUrl(shareImageUrl);
        }

        oks.setTitle(shareTitle);
        oks.setTitleUrl(shareUrl);
        oks.setText(shareContent);
        oks.setUrl(shareUrl);
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);
        oks.show(this);
        TitledEventReporter.reportTitledEvent(this, "share_total", "web_ads");
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs window.webInfo() in the page after every load, including redirects and in-page
            // navigation.
            view.loadUrl("javascript:window.webInfo()");

            // The document title is used only when no title was given. It is also the point where
            // an ad click is reported if the document has a title and no report has been sent yet.
            if (TextUtils.isEmpty(pageTitle)) {
                titleView.setText(view.getTitle());

                if (!AppUtils.isBlankOrNull(view.getTitle()) && !AppUtils.isBlankOrNull(advType)&&!statReported){
                    statReported = true;
                    SensorsTracker.trackAdvClick(view.getContext(),advType,view.getTitle(),pageUrl,adFrom);
                }
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links are checked in order. tel: opens the dialer, and .apk, .rar or .zip open in
            // another app, even in read-only mode. In read-only mode every other link loads in the
            // WebView. Otherwise http(s) links load unless the payment interceptor claims them,
            // and any other scheme returns true, so it is neither loaded nor opened.
            Intent it = null;
            if (url.startsWith("tel:")) {
                it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            } else if (url.endsWith(".apk") || url.endsWith(".rar")
                    || url.endsWith(".zip")) {
                it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                if (pageType == 1) {
                    return false;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return handleAlipayPay(view, url);
                }
            }
            if (it != null) {
                startActivity(it);
                return true;
            }
            return true;
        }
    }

    private class CustomChromeClient extends WebChromeClient {

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            // Older single-file callback path; acceptType and capture are ignored and only images
            // are offered.
            openImageChooser(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that filePathCallback will be answered, which
            // onActivityResult does for request code 2.
            openMultiImageChooser(filePathCallback);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and reappears on the next load's first update.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Blank titles are ignored, so an untitled page keeps the previous title.
            if (!AppUtils.isBlankOrNull(title)) {
                titleView.setText(title);
            }
        }
    }

}
