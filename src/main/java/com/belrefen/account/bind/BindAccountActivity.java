/*
 * Runs a two-step WeChat account flow: onAuthComplete serializes the authorization result and
 * posts it to a third-party login endpoint, then hands the response to a WeChatLoginBean that has
 * this object registered as its listener. Its onBindWeChat callback posts a bind request built
 * from User.me(), and handleBindResult marks the user bound, saves it and resets SessionThrottle.
 * The fields loginInfo and responseBody carry state from the first request into
 * requestWeChatLogin, so both must be set before it runs. One progress dialog and one toast helper
 * are created lazily and shared by all steps; the network error callbacks and the cancel and error
 * callbacks dismiss the dialog and show a message.
 */
package com.belrefen.account.bind;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.bean.WeChatLoginBean;
import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.AuthBindAccountIService;
import com.belrefen.common.ui.dialog.ProgressDialog;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.util.SessionThrottle;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * desc:微信授权并绑定账号 <br>
 */

@Route(path = "/auth/bind/account")
public class BindAccountActivity implements WeChatLoginBean.OnBindWeChatListener, AuthCallbackView, AuthBindAccountIService {
    /**
     * Context for the dialog, the toast helper and User.save; every one of them depends on it
     * being set.
     */
    private Activity activity;

    private ToastUtil toast;
    private ProgressDialog progressDialog;

    private String loginInfo;
    private ResponseBody responseBody;

    /**
     * The dialog is created on first use only; the isShowing check stops a second show call on a
     * dialog already visible.
     */
    public final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activity);
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    // 授权回调
    @Override
    public void onAuthComplete(Platform platform, Object o) {
        // Results from other platforms, or a null result, are dropped with no request, toast or
        // dialog change.
        boolean isTrue = Wechat.NAME.equals(platform.getName());
        if (isTrue && o != null) {
            // Kept in a field because requestWeChatLogin passes the same serialized info again
            // together with the server response.
            loginInfo = new Gson().toJson(o);
            Map<String, String> params = new ArrayMap<>();
            params.put("login_info", loginInfo);
            params.put("version", "v1.0.1");
            params.put("login_type", "u_data");
            params.put("project_id", User.me().getProjectId());
            params.put("app_source", "100");
            params.put("source", "100");
            params.put("comefrom", "69");
            String url = ApiUrls.getApiBaseUrl() + "api/member/otherLogin";
            HttpManager.getInstance().getService(AccountApi.class).postThirdPartyLogin(url, params).subscribe(new ApiCallback() {

                @Override
                protected void onSuccess(Object obj) {
                    // The login call is expected to deliver a raw ResponseBody; any other type
                    // fails this cast.
                    handleBody((ResponseBody) obj);
                }

                @Override
                public void onError(int errorType, String errorMsg) {
                    // The base handling runs first, then the dialog is closed and the server's
                    // message is shown.
                    super.onError(errorType, errorMsg);
                    dismissProgress();
                    showToast(errorMsg);
                }

                protected void handleBody(ResponseBody body) {
                    dismissProgress();
                    // Stored before requestWeChatLogin, which reads this field rather than taking
                    // it as an argument.
                    responseBody = body;
                    requestWeChatLogin();
                }
            });
        }
    }

    private void requestWeChatLogin() {
        WeChatLoginBean weChatLoginBean = new WeChatLoginBean();
        // The listener is registered before setLoginData so the bean's callbacks reach this
        // object.
        weChatLoginBean.setOnBindWeChatListener(this);
        weChatLoginBean.setLoginData(responseBody, loginInfo, 0);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void onBindWeChat(final User user) {
        // 请求成功后调用接口
        showProgress();
        // Every value comes from the User.me() singleton rather than from the user argument.
        Map<String, String> params = new ArrayMap<>();
        params.put("student_id", User.me().getSheQunStudentId());
        params.put("apidea_session_id", User.me().getSessionId());
        // studentId is an int on User, so it is converted to a string for the form map.
        params.put("gd_student_id", String.valueOf(User.me().getStudentId()));
        params.put("version", "v1.0.1");
        params.put("project_id", User.me().getProjectId());
        params.put("app_source", "100");
        params.put("comefrom", "69");
        params.put("source", "100");
        String url = ApiUrls.MEMBER_URL + "gdaccount-bind-wchat";
        HttpManager.getInstance().getService(AccountApi.class).postBindWeChat(url, params).subscribe(new ApiCallback() {
            @Override
            protected void onSuccess(Object obj) {
                handleBody((ResponseBody) obj);
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                super.onError(errorType, errorMsg);
                dismissProgress();
                showToast(errorMsg);
            }

            protected void handleBody(ResponseBody body) {
                // The dialog is closed before parsing, so a parse failure cannot leave it on
                // screen.
                dismissProgress();
                handleBindResult(body);
            }
        });
    }

    @Override
    public void onWeChatLoginSuccess(User user) {

    }

    /**
     * The body is read once as a string, and "data" is probed with JSONTokener: an object means
     * bound, any other value (string, number, array) shows "message" as a toast. For example
     * {"data":{"id":1}} marks the user bound, while {"data":"","message":"failed"} shows "failed";
     * a missing "data" or "message" key throws JSONException and is only logged.
     */
    private void handleBindResult(ResponseBody result) {
        try {
            String rtn = result.string();
            JSONObject json = new JSONObject(rtn);
            String data = json.getString("data");
            Object jsonData = new JSONTokener(data).nextValue();
            if ((jsonData instanceof JSONObject)) {
                // getJSONObject throws instead of returning null, so whenever this branch is
                // reached the body runs.
                if (json.getJSONObject("data") != null) {
                    User.me().setBindStatus(User.WX_LOGIN_BIND);
                    User.me().save(activity);
                    // The bind status is set and persisted before SessionThrottle is reset, so
                    // anything reading the user afterwards sees it as bound.
                    SessionThrottle.getInstance().resetAll();
                }
            } else {
                String message = json.getString("message");
                showToast(message);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The toast helper is created on first use and reused for every later message.
     */
    protected final void showToast(String msg) {
        if (this.toast == null) {
            this.toast = new ToastUtil(activity);
        }
        this.toast.showToastText(msg);
    }

    /**
     * This can be called when no dialog was ever created, or when it is already hidden.
     */
    public final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onAuthCancel() {
        showToast("授权操作已取消");
        dismissProgress();
    }

    @Override
    public void onAuthError() {
        showToast("授权操作遇到错误，请阅读Logcat输出; \n 如微信登录，需要微信客户端");
        dismissProgress();
    }
}
