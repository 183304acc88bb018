/*
 * Starts advert loads and handles clicks on adverts. load cancels any running AdListLoader and
 * starts a new one, with this presenter as its callback. onTaskBack passes the result or the error
 * message to the listener and then drops both the listener and the loader. onAdClick reports an
 * analytics event chosen by the advert's position id, then acts on its action id: it opens a web
 * page, a WeChat mini program, a route or a course page.
 */
package com.belrefen.home.ad;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.course.manager.CourseManager;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.home.ad.model.AdActionListener;
import com.belrefen.home.ad.model.AdItem;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.wechat.pay.WechatMiniProgramHelper;
import com.ixberix.tiku.kjzc.CourseDetailsActivity;
import com.ixberix.tiku.kjzc.WebViewActivity;

import java.util.List;

/**
 * 广告数据加载
 */
public class AdPresenter implements TaskCallback {

    /**
     * The running load, or null once its result has been delivered.
     */
    private AdListLoader loader;

    private AdActionListener listener;
    /**
     * Kept so onAdsLoaded can tell the listener which position ids the list belongs to.
     */
    private String paId;

    /**
     * Opens a web view only for URL adverts with a non-blank url; positions 1 and 6 open it with
     * an entry label, others open it plainly.
     */
    private void openAd(AdItem item, Activity activity) {

        if (item != null && item.isUrl() && !AppUtils.isBlankOrNull(item.getUrl())) {
            String url = item.getUrl();
            // Adverts that need login get the source parameters appended to their url.
            if (item.needLogin()) {
                url = AppUtils.appendSourceParams(item.getUrl());
            }

            if (item.getPositionId() == 1) {
                WebViewActivity.startWebViewWithShenCe(url, "interstitial", "home", activity);
            } else if (item.getPositionId() == 6) {
                WebViewActivity.startWebViewWithShenCe(item.getUrl(), "Popup", "home", activity);
            } else {
                WebViewActivity.startWebView(url, activity);
            }

        }

    }

    /**
     * A null advert is ignored, so no event is reported.
     */
    public void onAdClick(AdItem adItem, Activity activity) {
        if (adItem == null) return;

        // 处理广告点击事件
        String eventId = null;
        // Position ids with no case here report no event but still run the click action below.
        switch (adItem.getPositionId()) {
            case 1:
                //首页广告
                eventId = "Home_ads_btn";
                break;
            case 6:
                //首页广告
                eventId = "openFloatAd";
                break;
            case 12:
                //签到广告
                eventId = "Sign_details_ad";
                break;
            case 16:
                eventId = "home_opencla_entra";
                break;
            default:
                break;
        }
        if (eventId != null)
            TitledEventReporter.reportEvent(activity, eventId);

        // Action 1 does nothing; unknown actions fall back to a plain web view, but only when the
        // advert is a URL advert.
        switch (adItem.getActionId()) {
            case 1:
                break;
            case 2:
                openAd(adItem, activity);
                break;
            case 3:
                // 跳转微信小程序
                WechatMiniProgramHelper.launchMiniProgram(activity, adItem.getAppId(), adItem.getUrl(), "app_sign_details_ad");
                break;

            case 4:
                ARouter.getInstance().build("/router/")
                        .withString("url", adItem.getUrl())
                        .navigation();
                break;
            // Sets the current course to a bare CourseInfo holding only the advert's course id
            // before opening the details screen.
            case 5: {
                final CourseInfo course = new CourseInfo();
                course.setId(adItem.getCourseId());
                CourseManager.getInstance().setCourse(course);
                CourseDetailsActivity.start(activity);
            }
            break;

            default:
                if (adItem.isUrl()) {
                    WebViewActivity.startWebView(adItem.getUrl(), activity);
                }
        }
    }

    /**
     * Replaces the listener and starts a fresh loader; any in-flight load is cancelled first.
     */
    public void load(AdActionListener listener, String paId) {
        // The listener is replaced before the old loader is cancelled.
        this.listener = listener;

        if (loader != null)
            loader.cancel();

        this.paId = paId;
        // The loader reports back to onTaskBack here.
        loader = new AdListLoader(this, paId);
        loader.start();
    }

    @Override
    public void onTaskBack(short stateCode) {
        // The state code packs a result code and flags; only code 1 is acted on.
        final short code = CodeMessageTask.extractCode(stateCode);
        final short flag = CodeMessageTask.extractFlags(stateCode);
        switch (code) {
            case 1:
                // A result after the loader and listener were cleared is ignored.
                if (loader == null) return;

                if (listener == null) return;

                // A non-zero flag marks failure; the loader's message is shown instead of the
                // data.
                if (flag != 0) {
                    listener.showError(loader.message);
                } else {

                    List<AdItem> data = loader.getAds();
                    // data may be null when the reply was blank or empty.
                    listener.onAdsLoaded(data, paId);
                }

                // Clearing both makes each load deliver its result at most once; a new load call
                // is needed for the next result.
                listener = null;
                loader = null;

                break;
            default:
                break;
        }

    }
}
