/*
 * Runs the SMS-code login screen and the WeChat login. For SMS login, a throttled button click
 * checks the phone length and posts it to the message endpoint. The reply is kept in
 * sendCodeResponse, and parseResponse then opens the verification-code screen with the phone and
 * gdssid. For WeChat, startWeChatLogin builds a WeChatAuthListener with this activity as callback
 * view. onAuthComplete posts the serialized auth map to the other-login endpoint and hands the
 * reply to WeChatLoginBean, which calls back into onWeChatLoginSuccess or onBindWeChat. Every
 * request shows progress first and hides it on error, completion, cancel or auth failure.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.bean.WeChatLoginBean;
import com.belrefen.account.bind.AuthCallbackView;
import com.belrefen.account.bind.WeChatAuthListener;
import com.belrefen.account.check.StatusCodes;
import com.belrefen.account.model.User;
import com.belrefen.account.status.LoginStatusUpdater;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.RxUtil;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.util.SessionThrottle;
import com.belrefen.util.app.ActivityStack;
import com.google.gson.Gson;
import com.mob.MobSDK;

import kotlin.Unit;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import com.jakewharton.rxbinding3.view.RxView;

/**
 * ARouter path other modules use to open this screen.
 */
@Route(path = "/login/activity")
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        WeChatLoginBean.OnBindWeChatListener, AuthCallbackView {

    private EditText phoneEdit;

    /**
     * Holds the number last submitted through the send-code button, not the live field text. It
     * starts empty, so the password-login link passes an empty string until a send has been
     * attempted.
     */
    private String phoneNum = "";

    /**
     * 发送验证码的返回数据
     **/
    private okhttp3.ResponseBody sendCodeResponse;

    /**
     * 微信授权请求
     **/
    private WeChatAuthListener wechatHelper;

    /**
     * 微信授权返回的用户数据JSON
     **/
    private String wechatInfoJson;

    /**
     * Kept so releaseResources can end the click stream when the activity is torn down.
     */
    private Disposable sendCodeSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onPreInit() {
        phoneEdit = findViewById(R.id.et_phone_num);
        Button sendCodeBtn = findViewById(R.id.btn_send_verification_code);
        TextView registerText = findViewById(R.id.tv_register);
        TextView pwdLoginText = findViewById(R.id.tv_password_login);
        ImageView wechatIv = findViewById(R.id.iv_wechat_login);
        // Prefills a phone number already known to User.me(), placing the cursor after its last
        // character.
        if (!TextUtils.isEmpty(User.me().getPhone())) {
            phoneEdit.setText(User.me().getPhone());
            phoneEdit.setSelection(User.me().getPhone().length());
        }

        registerText.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);
        wechatIv.setOnClickListener(this);

        // 两秒内只响应第一次点击
        sendCodeSubscription = RxView.clicks(sendCodeBtn)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) {
                        phoneNum = phoneEdit.getText().toString();
                        // Only the character count is checked. "1380013" (7 chars) gets the toast,
                        // while any text of 11 or more characters, digits or not, goes on to
                        // sendVerificationCode.
                        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
                            showToastText("请输入正确的手机号");
                        } else {
                            sendVerificationCode();
                        }
                    }
                });
    }

    @Override
    public void onAuthComplete(Platform platform, Object hashMap) {
        // Results for any other platform, and a null result map, are ignored here.
        if (Wechat.NAME.equals(platform.getName())) {
            if (hashMap != null) {
                // The JSON is kept in a field because requestWeChatBind later passes it to
                // WeChatLoginBean together with the server reply.
                wechatInfoJson = new Gson().toJson(hashMap);
                Map<String, String> params = new ArrayMap<>();
                params.put("login_info", wechatInfoJson);
                params.put("version", "v1.0.1");
                params.put("login_type", "u_data");
                params.put("crm_channel", Dimens.channel);
                params.put("project_id", User.me().getProjectId());
                params.put("app_source", "100");
                params.put("source", "100");
                params.put("comefrom", "69");
                // Posts the WeChat data as form fields to the member other-login endpoint on the
                // API base URL.
                String loginUrl = ApiUrls.getApiBaseUrl() + "api/member/otherLogin";
                HttpManager.getInstance().getService(AccountApi.class)
                        .postForm6(loginUrl, params)
                        .compose(RxUtil.<okhttp3.ResponseBody>bindActivityUntilDestroy(this))
                        .subscribe(new ApiCallback<okhttp3.ResponseBody>() {
                            @Override
                            public void onError(int code, String msg) {
                                super.onError(code, msg);
                                hideProgress();
                                showToastText(msg);
                            }

                            @Override
                            protected void onSuccess(okhttp3.ResponseBody data) {
                                // Progress is not hidden here; onComplete does that once the
                                // stream finishes.
                                requestWeChatBind(data);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                hideProgress();
                            }
                        });
            }
        }
    }

    /**
     * 解析微信登录接口返回的数据
     *
     * @param data 登陆接口返回的数据
     */
    private void requestWeChatBind(okhttp3.ResponseBody data) {
        // The listener is attached before setLoginData, so any result the bean reports reaches
        // onBindWeChat or onWeChatLoginSuccess. The trailing 1 is passed through unchanged.
        WeChatLoginBean bean = new WeChatLoginBean();
        bean.setOnBindWeChatListener(this);
        bean.setLoginData(data, wechatInfoJson, 1);
    }

    @Override
    protected void initView() {
        // Status bar styling, view setup and stack registration run once here. onPreInit is
        // reached only through this call.
        AppUtils.setFullScreenStatusBar(this);
        onPreInit();
        ActivityStack.getInstance().addActivity(this, getClass());
    }

    @Override
    protected void releaseResources() {
        // Stops the send-code click stream. The WeChat helper exists only if the WeChat icon was
        // tapped, hence the null check before detaching it.
        if (sendCodeSubscription != null && !sendCodeSubscription.isDisposed())
            sendCodeSubscription.dispose();
        if (null != wechatHelper) {
            wechatHelper.detach();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 发送验证码
     */
    public void sendVerificationCode() {
        // Progress stays visible until the request's onError or onComplete hides it.
        showProgress();
        // The send-code request goes to the Galaxy base URL, while the WeChat login uses the API
        // base URL.
        String registerUrl = ApiUrls.getGalaxyBaseUrl() + "v1/msg/send";
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phoneNum);
        params.put("source", "100");
        params.put("project_id", User.me().getProjectId());
        HttpManager.getInstance().getService(AccountApi.class)
                .postForm4(registerUrl, params)
                .compose(RxUtil.<ResponseBody>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<okhttp3.ResponseBody>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        hideProgress();
                        showToastText(msg);
                    }

                    @Override
                    protected void onSuccess(okhttp3.ResponseBody data) {
                        // The body is stored for parseResponse. An OkHttp body's string() can be
                        // read only once, so only that first read sees the content.
                        sendCodeResponse = data;
                        parseResponse();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
    }

    public void parseResponse() {
        try {
            String str = sendCodeResponse.string();
            JSONObject obj = new JSONObject(str);
            // When StatusCodes.isNormal accepts the "code" value, only the server "message" is
            // toasted and no navigation happens. Otherwise data.gdssid is forwarded with from_code
            // 0, where RegisterActivity sends 1.
            if (StatusCodes.isNormal(obj.optInt("code"))) {
                showToastText(obj.getString("message"));
                return;
            }
            // With org.json, getJSONObject throws JSONException when "data" is missing or not an
            // object. Like a failed body read, that ends in the catch, which only prints the stack
            // trace and shows no toast.
            JSONObject dataJson = obj.getJSONObject("data");
            if (dataJson != null) {
                String gdssid = dataJson.getString("gdssid");
                ARouter.getInstance().build("/verification_code/activity").withString("phone_num", phoneNum)
                        .withString("gdssid", gdssid).withInt("from_code", 0).navigation();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_register) {
            RouteNavigator.navigate("/register/activity");
        } else if (id == R.id.tv_password_login) {
            // Sends the stored phoneNum, the last number submitted for a code, rather than
            // whatever is currently typed.
            ARouter.getInstance().build("/password_login/activity").withString("phone_num", phoneNum).navigation();
        } else if (id == R.id.iv_wechat_login) {
            // The click is reported before authorization starts, so it is counted even if
            // authorization later fails or is cancelled.
            TitledEventReporter.reportEvent(this, "wechat_login_click");
            startWeChatLogin();
        }
    }

    /**
     * 登陆微信
     */
    private void startWeChatLogin() {
        // If the WeChat platform is not yet available, MobSDK is initialized with this activity
        // and the lookup is tried once more.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat == null) {
            MobSDK.init(this);
            wechat = ShareSDK.getPlatform(Wechat.NAME);
        }
        showProgress();
        // This activity is passed as the callback view. The helper is kept in a field so
        // releaseResources can detach it.
        wechatHelper = new WeChatAuthListener(this, wechat);
    }

    @Override
    public void onAuthError() {
        // Hides the progress shown in startWeChatLogin; onAuthCancel does the same.
        showToastText("授权操作遇到错误，请阅读Logcat输出; \n 如微信登录，需要微信客户端");
        hideProgress();
    }

    @Override
    public void onAuthCancel() {
        showToastText("授权操作已取消");
        hideProgress();
    }

    /**
     * Left empty, so a bind callback from WeChatLoginBean has no effect on this screen.
     */
    @Override
    public void onBindWeChat(User user) {
    }

    @Override
    public void onWeChatLoginSuccess(User user) {
        // Resets SessionThrottle state, then branches on bindStatus. A value other than 1 opens
        // phone binding without logging in; 1 logs the user in. The activity finishes in both
        // cases.
        SessionThrottle.getInstance().resetAll();
        if (user.getBindStatus() != 1) {
            RouteNavigator.navigate("/bind_phone/activity");
        } else {
            User.me().login(this, user);
            // LoginStatusUpdater runs only when the returned access token is blank or null.
            if (AppUtils.isBlankOrNull(user.accessToken))
                new LoginStatusUpdater().update();
        }
        finish();
    }

    /**
     * 屏蔽返回键对登录activity的影响
     *
     * @param keyCode 按键
     * @param event   事件
     * @return 是否屏蔽
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for BACK, consuming it so this screen cannot be left with the back key.
        // Other keys return false without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        AppUtils.hideSoftKeyboard(this);
    }
}
