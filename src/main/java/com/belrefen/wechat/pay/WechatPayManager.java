/*
 * Wraps the WeChat SDK to start an app payment from a server-issued JSON parameter string and to
 * hand the outcome to one pending PayCallback. init must run once before getInstance, which
 * returns null until then. The caller calls pay, and the SDK result later reaches onPayResult,
 * which maps the code onto the callback and clears it. Error code 1 means WeChat is missing or too
 * old, 2 means the parameters are not valid JSON or a field is empty, and 3 means the SDK reported
 * -1.
 */
package com.belrefen.wechat.pay;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行微信支付的管理器
 */
public class WechatPayManager {

    /**
     * Created once by init and kept for the process.
     */
    private static WechatPayManager instance;

    private IWXAPI api;

    /**
     * Holds the callback of the latest pay call, so a second pay replaces a still-pending one.
     */
    private PayCallback callback;

    private WechatPayManager(Context context) {
        // No app id is registered here; pay registers the one taken from each payment's
        // parameters.
        api = WXAPIFactory.createWXAPI(context, null);
    }

    public static WechatPayManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new WechatPayManager(context);
        }
    }

    private boolean isPayAvailable() {
        // Both checks must pass: WeChat installed, and its supported API level at or above the
        // SDK's pay minimum.
        return api.isWXAppInstalled()//
                && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public void onPayResult(int code) {
        if (callback == null) {
            return;
        }

        // Codes other than 0, -1 and -2 invoke no method, but the callback is still cleared below.
        if (code == 0) {
            callback.onSuccess();
        } else if (code == -1) {
            callback.onFailure(3);
        } else if (code == -2) {
            callback.onCancel();
        }
        callback = null;
    }

    public void pay(PayCallback callback, String payParams) {
        this.callback = callback;
        if (!isPayAvailable()) {
            if (this.callback != null) {
                this.callback.onFailure(1);
            }
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject(payParams);
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onFailure(2);
            }
            return;
        }

        // 获取请求参数
        String appId = json.optString("appid");
        String partnerId = json.optString("partnerid");
        String prepayId = json.optString("prepayid");
        String packageValue = json.optString("package");
        String nonceStr = json.optString("noncestr");
        String timeStamp = json.optString("timestamp");
        String sign = json.optString("sign");

        // 校验参数的合法性，不合法直接返回错误码
        if (TextUtils.isEmpty(appId)//
                || TextUtils.isEmpty(partnerId)//
                || TextUtils.isEmpty(prepayId)//
                || TextUtils.isEmpty(packageValue)//
                || TextUtils.isEmpty(nonceStr)//
                || TextUtils.isEmpty(timeStamp)//
                || TextUtils.isEmpty(sign)//
        ) {
            if (this.callback != null) {
                this.callback.onFailure(2);
            }
            return;
        }

        // 使用支付参数中的 appId 注册
        api.registerApp(appId);

        // 构建请求对象
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;

        // 调起支付请求
        api.sendReq(req);
    }

    public IWXAPI getApi() {
        return api;
    }

    public interface PayCallback {

        void onSuccess();

        void onFailure(int errorCode);

        void onCancel();
    }
}
