/*
 * Receives calls from page JavaScript and turns most of them into updateListener.update calls,
 * each with its own short code and the raw payload, so the hosting screen decides what to do.
 * Blank payloads and a missing listener are ignored. A few methods act directly: they start a
 * support chat, open the account screen, close the activity, start a WeChat payment, or show a
 * share panel. The panel's ShareCallback records a completed share and starts ActStateTask when
 * the user is logged in. loginStatus builds a ready-to-run callback script and hands it to the
 * listener rather than running it itself.
 */
package com.ixberix.tiku.kjzc.webjs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.task.ActStateTask;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.util.AppState;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.wechat.pay.WechatPayManager;
import com.belrefen.common.framework.StatusRetTask;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.R;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.WebView;
import com.xiaoneng.chat.XiaoNengSdk;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * javascript 接口
 */

public class KjzcJsBridge {

    private Context context;
    private WebView webView;
    private UpdateListener updateListener;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last ActStateTask started from ShareCallback.onComplete; its result comes back to
     * that callback's onTaskBack.
     */
    private ActStateTask setStateTask;

    public KjzcJsBridge(WebView webView, Context context, UpdateListener updateListener) {
        this.webView = webView;
        this.context = context;
        this.updateListener = updateListener;
    }

    /**
     * 发向客户端信息
     */
    @JavascriptInterface
    public void webInfo(String jsonString) {
        // The payload is passed on unparsed with code 88; the other forwarding methods below
        // follow the same pattern with their own codes.
        if (updateListener != null && !AppUtils.isBlankOrNull(jsonString)) {
            updateListener.update((short) 88, jsonString);
        }
    }

    /**
     * 需要小能客服
     */
    @JavascriptInterface
    public void kjEventConsult() {
        XiaoNengSdk.startChat(context, "Android_H5真题分享");

    }

    @JavascriptInterface
    public void kjEventGoExercise() {
        // The context is cast to Activity here and in the login branch, so the bridge must be
        // built with an Activity for this call to work.
        if (User.me().isLogin()) {
            if (UserPreferences.getisShareActivity(context)) {
                // The page closes only after a share has been recorded by
                // ShareCallback.onComplete, and it leaves eventCode 3 in TikuState for whatever
                // reads it next.
                TikuState.getInstance().eventCode = 3;
                ((Activity) context).finish();
            } else {
                new ToastUtil(context).showToastText("请先点右上角分享之后才能获取2018真题哦~");
            }
        } else {
            // The account screen is opened with page code 1 when the user has no SheQun student id
            // and 21 otherwise.
            AccountActivity.start((Activity) context, (short) (AppUtils.isBlankOrNull(User.me().getSheQunStudentId()) ? 1 : 21));
        }
    }

    /**
     * 页面加载完成
     */
    @JavascriptInterface
    public void webviewFinished(String caseId) {
        if (updateListener != null && !AppUtils.isBlankOrNull(caseId)) {
            updateListener.update((short) 117, caseId);
        }
    }


    /**
     * 关闭webView
     */
    @JavascriptInterface
    public void dismiss(String jsonString) {
        if (updateListener != null && !AppUtils.isBlankOrNull(jsonString)) {
            updateListener.update((short) 101, jsonString);
        }
    }

    @JavascriptInterface
    public void openNative(String jsonString) {
        if (updateListener != null && !AppUtils.isBlankOrNull(jsonString)) {
            updateListener.update((short) 105, jsonString);
        }
    }

    /**
     * 需要登录
     */
    @JavascriptInterface
    public void needFlag(String jsonString) {
        if (updateListener != null && !AppUtils.isBlankOrNull(jsonString)) {
            updateListener.update((short) 102, jsonString);
        }
    }

    /**
     * 需要云账号、或者云账号过期
     */
    @JavascriptInterface
    public void needGDAccount(String jsonString) {
        if (updateListener != null && !AppUtils.isBlankOrNull(jsonString)) {
            updateListener.update((short) 104, jsonString);
        }
    }

    /**
     * 需要微信授权
     */
    @JavascriptInterface
    public void openWechat(String jsonString) {
        if (updateListener != null && !AppUtils.isBlankOrNull(jsonString)) {
            updateListener.update((short) 85, jsonString);
        }
    }

    /**
     * 需要登录状况
     */
    @JavascriptInterface
    public void loginStatus(String jsonString) {
        if (updateListener == null) {
            return;
        }

        // Expects JSON such as {"callback_name":"onLogin"}; an unparseable string is caught and
        // only printed, and an empty callback name ends the call silently.
        Logger.info(jsonString);

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            String callbackFuncName = jsonObject.optString("callback_name");

            if (AppUtils.isBlankOrNull(callbackFuncName)) {
                return;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("javascript:");
            sb.append("window.");
            sb.append(callbackFuncName);

            sb.append("(\"");
            // With no SheQun student id the example above becomes javascript:window.onLogin("0");
            // otherwise the quoted id replaces 0. The finished string goes to the listener with
            // code 112.
            if (AppUtils.isBlankOrNull(User.me().getSheQunStudentId())) {
                sb.append("0");
            } else {
                sb.append(User.me().getSheQunStudentId());
            }
            sb.append("\")");
            updateListener.update((short) 112, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要登录
     */
    @JavascriptInterface
    public void openLogin() {

    }

    /**
     * 发起支付
     */
    @JavascriptInterface
    public void payTest(String jsonString) {
        // Only the payTypes "wechat" and "ali" trigger anything; any other value, or a missing
        // one, does nothing.
        if (AppUtils.isBlankOrNull(jsonString)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            String payType = jsonObject.optString("payType");

            if ("wechat".equals(payType)) { // 微信支付
                // The whole JSON string, not just selected fields, is passed on as the pay
                // information.
                payWechat(jsonString);
            } else if ("ali".equals(payType)) { // 支付宝
                if (updateListener != null) {
                    // This update carries only the code, with no payload.
                    updateListener.update((short) 115);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示微信支付组件
     */
    private void payWechat(String payInfo) {
        // The pay manager is initialised with the application context on every call, before
        // paying.
        WechatPayManager.init(BaseApplication.getInstance().getApplicationContext());
        WechatPayManager.getInstance().pay(new WechatPayManager.PayCallback() {
            @Override
            public void onFailure(int errorCode) {
                if (updateListener != null) {
                    // A failure reports code 114 with a fixed message; a cancel does nothing, and
                    // a success only resets the AppState timestamps.
                    updateListener.update((short) 114, "服务错误");
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess() {
                AppState.getInstance().resetTimestamps();
            }
        }, payInfo);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void kjEventShare(String url) {
        // MobSDK is initialised on every share, before the panel is built.
        MobSDK.init(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setCallback(new ShareCallback());
        // 标题
        oks.setTitle("小手一抖，2018初级会计考试真题到手！手慢无");
        // 标题链接
        oks.setTitleUrl(url);
        // 分享文本
        oks.setText("分享即得初级会计职称2018年真题");
        // 图片的网络路径
        oks.setImageUrl("http://images.example/web/tiku/src/resource/images/home/download_kjzc.jpg?2018");
        // 分享链接
        oks.setUrl(url);
        // 分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl(url);
        // 隐藏分享面板中的微信平台
        oks.addHiddenPlatform("Wechat");
        //隐藏微信收藏平台
        oks.addHiddenPlatform("WechatFavorite");
        // These hidden platforms, together with the two above, remove the WeChat, WeChat
        // favorites, QZone, QQ and Weibo entries from the panel.
        oks.addHiddenPlatform("QZone");
        oks.addHiddenPlatform("QQ");
        oks.addHiddenPlatform("SinaWeibo");
        oks.show(context);
    }

    /**
     * Declared as an inner class so it can reach context and setStateTask; it is both the share
     * listener and the TaskCallback for the ActStateTask it starts.
     */
    public class ShareCallback implements PlatformActionListener, TaskCallback {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Logger.info(platform.toString() + "--onComplete--" + i + "-----" + hashMap.toString());
            // The share flag is saved whether or not the user is logged in; kjEventGoExercise
            // reads it later.
            UserPreferences.saveIsShareActivity(context, true);
            if (User.me().isLogin()) {
                setStateTask = new ActStateTask(this, (short) 532, "setState");
                setStateTask.start();
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Logger.info(platform.toString() + "--onError--" + i + "-----" + throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Logger.info(platform.toString() + "--onCancel--" + i + "-----");
        }

        @Override
        public void onTaskBack(short result) {
            StatusRetTask.extractCode(result);
            StatusRetTask.extractFlags(result);

        }
    }
}
