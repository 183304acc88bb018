/*
 * Drives the SMS-code screen: it shows the number the code went to, runs a 60-second resend
 * countdown, and when PayPsdInputView reports a complete code it branches on fromCode to log in,
 * register, hand off to password reset or bind a student account. Each network step posts a form
 * map through AccountApi, hides the progress indicator on error or completion, and passes the body
 * to a handler that parses JSON, toasts messages and updates the shared User.me() state. Session
 * identifiers pass between steps: sendCode refreshes gdsSessionId for code login, and the Members
 * request in onPostInit stores a sessionId on User.me() that registration and binding later send.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.R;
import com.belrefen.account.status.LoginStatusUpdater;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.bean.LoginBean;
import com.belrefen.account.check.StatusCodes;
import com.belrefen.account.model.User;
import com.belrefen.account.view.PayPsdInputView;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.RxUtil;
import com.belrefen.common.util.SensorsTracker;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.event.EventTracker;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.permission.PhoneCallHelper;
import com.belrefen.util.SessionThrottle;
import com.belrefen.util.app.ActivityStack;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码页面
 */
@Route(path = "/verification_code/activity")
public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener, LoginBean.OnDataParseFinishedListener, PayPsdInputView.OnCodeInputListener {
    /**
     * Filled from the "phone_num" extra by the injector; it is sent as phone in every request,
     * shown in tv_phone_num and passed on to the password-reset route.
     */
    @Autowired(name = "phone_num")
    String phoneNum = "";
    /**
     * Starts from the "gdssid" extra and is replaced by handleSendCodeResponse after a resend;
     * only loginByCode sends it, under the GDSSID key.
     */
    @Autowired(name = "gdssid")
    String gdsSessionId = "";

    /**
     * Selects the flow in onInputComplete: 0 code login, 1 registration, 2 password reset, 3
     * student binding. It also picks the resend request in onClick and the tag sent by onPostInit.
     */
    @Autowired(name = "from_code")
    int fromCode;


    private TextView tvCountdown;
    private PayPsdInputView codeInputView;
    /**
     * Holds the code-login response until onResponseReceived hands it to LoginBean, which fills it in
     * before that call.
     */
    private ResponseBody loginResponse;

    /**
     * Builds a 12-character password of six letter-digit pairs, shaped like a1B2c3D4e5F6:
     * SecureRandom picks each letter from the 52 in letters and each digit from 0 to 9.
     * registerByCode and bindGdStudent each send a fresh one, and the value is not stored
     * anywhere.
     */
    private static String generatePassword() {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Reads the send-code reply as one JSON object. When StatusCodes.isNormal accepts its code,
     * the server message is toasted and the method stops; otherwise data.gdssid replaces
     * gdsSessionId, so the next loginByCode sends it. Read or parse failures are printed and
     * dropped, with no toast.
     */
    private void handleSendCodeResponse(ResponseBody value) {
        try {
            String s = value.string();
            JSONObject object = new JSONObject(s);
            if (StatusCodes.isNormal(object.optInt("code"))) {
                showToastText(object.getString("message"));
                return;
            }
            JSONObject jsonObject = object.getJSONObject("data");
            if (jsonObject == null) {
                return;
            }
            gdsSessionId = jsonObject.getString("gdssid");
            showToastText("验证码已发送");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the Members reply from onPostInit with the same isNormal test, here on the status
     * field, toasting ret and stopping when it passes. Otherwise data.sessionId becomes the
     * session id on User.me(), which registerByCode and bindGdStudent later send, and the code
     * input is cleared for a fresh entry.
     */
    private void handleVerifyResponse(ResponseBody value) {
        try {
            String s = value.string();
            JSONObject object = new JSONObject(s);
            if (StatusCodes.isNormal(object.optInt("status"))) {
                showToastText(object.getString("ret"));
                return;
            }
            JSONObject jsonObject = object.getJSONObject("data");
            if (jsonObject == null) {
                return;
            }
            String token = jsonObject.getString("sessionId");
            User.me().setSessionId(token);
            showToastText("验证码已发送");
            codeInputView.clear();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code login for fromCode 0. The reply is not parsed here; it is stored and routed through
     * onResponseReceived to LoginBean, which calls back onFinished.
     */
    private void loginByCode(String code) {
        //定义参数
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phoneNum);
        map.put("GDSSID", gdsSessionId);
        map.put("code", code);
        map.put("source", "100");
        map.put("device_type", "1");
        map.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        map.put("device_code", AppUtils.getDeviceId(this));
        map.put("device_info", android.os.Build.MODEL);
        map.put("crm_channel", Dimens.crmChannel);
        map.put("project_id", User.me().getProjectId());
        String url = ApiUrls.getGalaxyBaseUrl() + "v1/msg/login";
        HttpManager.getInstance().getService(AccountApi.class).msgLogin(url, map)
                .compose(RxUtil.<ResponseBody>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<ResponseBody>() {
                    // Both error and completion hide the progress indicator that onInputComplete
                    // or onClick showed, and the error text passed in by ApiCallback is toasted;
                    // every request in this class uses this same callback shape.
                    @Override
                    public void onError(int code, String bizMsg) {
                        super.onError(code, bizMsg);
                        hideProgress();
                        showToastText(bizMsg);
                    }

                    protected void onResponse(ResponseBody value) {
                        loginResponse = value;
                        onResponseReceived();
                    }

                    @Override
                    protected void onSuccess(ResponseBody value) {
                        // onSuccess only forwards to onResponse, so the body reaches the flow's
                        // handler through that single path.
                        onResponse(value);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
    }

    /**
     * Handles the registerByCode reply. If isNormal accepts code, the message is toasted and
     * nothing else happens; otherwise data.userInfo becomes a User copied into User.me(), the
     * register event is sent, and the bind-wechat route replaces this screen.
     */
    private void handleLoginResponse(ResponseBody value) {
        try {
            String s = value.string();
            JSONObject object = new JSONObject(s);
            if (StatusCodes.isNormal(object.optInt("code"))) {
                showToastText(object.getString("message"));
                return;
            }
            // A missing data or userInfo key makes getJSONObject throw JSONException, which the
            // catch prints, leaving this screen open.
            JSONObject jsonObject = object.getJSONObject("data").getJSONObject("userInfo");
            if (jsonObject == null) {
                return;
            }
            EventTracker.sendRegisterSuccess(this);
            User.me().copy(new User((JSONObject) jsonObject));
            RouteNavigator.navigate("/bind_wechat/activity");
            finish();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration for fromCode 1: sends the code with a freshly generated password and the
     * current User.me() session id under both session keys, then passes the reply to
     * handleLoginResponse.
     */
    private void registerByCode(String code) {
        //定义参数
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phoneNum);
        map.put("code", code);
        map.put("password", generatePassword());
        map.put("session_id", User.me().getSessionId());
        map.put("app_session_id", User.me().getSessionId());
        map.put("source", "100");
        map.put("project_id", User.me().getProjectId());
        map.put("device_type", "1");
        map.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        map.put("device_code", AppUtils.getDeviceId(this));
        map.put("device_info", android.os.Build.MODEL);
        String url = ApiUrls.getGalaxyBaseUrl() + "v1/member/apidea-register";
        HttpManager.getInstance().getService(AccountApi.class).apideaRegister(url, map)
                .compose(RxUtil.<ResponseBody>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onError(int code, String bizMsg) {
                        super.onError(code, bizMsg);
                        hideProgress();
                        showToastText(bizMsg);
                    }

                    protected void onResponse(ResponseBody value) {
                        handleLoginResponse(value);
                    }

                    @Override
                    protected void onSuccess(ResponseBody value) {
                        onResponse(value);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
    }

    /**
     * Handles the bindGdStudent reply. After the same isNormal check it reads data.app_user_info
     * with optJSONObject, so a missing key returns quietly with no toast.
     */
    private void handleRegisterResponse(ResponseBody value) {
        try {
            String s = value.string();
            JSONObject object = new JSONObject(s);
            if (StatusCodes.isNormal(object.optInt("code"))) {
                showToastText(object.getString("message"));
                return;
            }
            JSONObject data = object.getJSONObject("data");
            if (data == null) return;
            JSONObject jsonObject = data.optJSONObject("app_user_info");
            if (jsonObject == null) return;

            // The new User keeps the student id already on User.me() and is marked with bind
            // status 1 before being logged in.
            User user = new User(jsonObject);
            user.setSheQunStudentId(User.me().getSheQunStudentId());
            user.setBindStatus(1);
            SensorsTracker.trackRegister(this);
            EventTracker.sendBindPhoneSuccess(this);
            User.me().login(this, user);
            // Resets SessionThrottle and finishes every activity on ActivityStack before this one,
            // the same exit sequence that onFinished uses.
            SessionThrottle.getInstance().resetAll();
            ActivityStack.getInstance().finishAll();
            finish();

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Student binding for fromCode 3, built on MEMBER_URL rather than the Galaxy base. The student
     * id and session id come from User.me(), the session id is sent under three keys, username is
     * empty and the password is freshly generated; the reply goes to handleRegisterResponse.
     */
    private void bindGdStudent(String code) {
        String url = ApiUrls.MEMBER_URL + "bindGdStudent";
        Map<String, String> map = new ArrayMap<>();
        map.put("student_id", User.me().getSheQunStudentId());
        map.put("version", Dimens.versionName);
        map.put("we_version", "v1.0.1");
        map.put("device_type", "1");
        map.put("device_code", AppUtils.getDeviceId(this));
        map.put("device_info", android.os.Build.MODEL);
        map.put("project_id", User.me().getProjectId());
        map.put("app_source", "100");
        map.put("source", "100");
        map.put("versionCode", Dimens.versionCode + "");
        map.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        map.put("bind_type", "register");
        map.put("comefrom", "69");
        map.put("phone", phoneNum);
        map.put("code", code);
        map.put("app_session_id", User.me().getSessionId());
        map.put("apidea_session_id", User.me().getSessionId());
        map.put("session_id", User.me().getSessionId());
        map.put("username", "");
        map.put("password", generatePassword());
        HttpManager.getInstance().getService(AccountApi.class).bindGdStudent(url, map)
                .compose(RxUtil.<ResponseBody>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onError(int code, String bizMsg) {
                        super.onError(code, bizMsg);
                        hideProgress();
                        showToastText(bizMsg);
                    }

                    protected void onResponse(ResponseBody value) {
                        handleRegisterResponse(value);
                    }

                    @Override
                    protected void onSuccess(ResponseBody value) {
                        onResponse(value);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void startCountdown() {
        // interval emits 0, 1, 2 and so on one second apart, and take(60) stops after the sixtieth
        // value, 59, so each run lasts 60 seconds.
        Observable.interval(1L, TimeUnit.SECONDS).take(60L).compose(RxUtil.<Long>bindActivityUntilDestroy(this))
                .subscribe(new Consumer<Long>() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void accept(Long aLong) {
                        // Only the last value, 59, turns the link back into "重新发送" and makes it
                        // clickable. Earlier values show 59 minus the value, so 0 shows "59s" and
                        // 58 shows "1s".
                        if (aLong > 58) {
                            tvCountdown.setText("重新发送");
                            tvCountdown.setClickable(true);
                        } else {
                            tvCountdown.setText(String.format("%ds", 59 - aLong));
                            tvCountdown.setClickable(false);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_code;
    }


    /**
     * 发送验证码
     */
    private void sendCode() {
        // Resend request used only when fromCode is 0; its reply goes to handleSendCodeResponse,
        // which refreshes gdsSessionId for loginByCode.
        String url = ApiUrls.getGalaxyBaseUrl() + "v1/msg/send";
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phoneNum);
        map.put("source", "100");
        map.put("project_id", User.me().getProjectId());
        HttpManager.getInstance().getService(AccountApi.class).msgSend(url, map)
                .compose(RxUtil.<ResponseBody>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onError(int code, String bizMsg) {
                        super.onError(code, bizMsg);
                        hideProgress();
                        showToastText(bizMsg);
                    }

                    protected void onResponse(ResponseBody value) {
                        handleSendCodeResponse(value);
                    }

                    @Override
                    protected void onSuccess(ResponseBody value) {
                        onResponse(value);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
    }


    /**
     * Called by PayPsdInputView with the full code. Progress is shown first; each request path
     * hides it in its error or completion callback, and the reset branch hides it directly because
     * it sends no request.
     */
    @Override
    public void onInputComplete(String input) {//用户输入完验证码之后
        showProgress();
        switch (fromCode){
            case 0://手机号登录
                TitledEventReporter.reportEvent(this,"account_login_click");
                loginByCode(input);
                break;
            case 1: //手机号注册
                TitledEventReporter.reportEvent(this,"account_register_click");
                registerByCode(input);
                break;
            // The code is not checked here: the phone number and typed code are passed to the
            // change-password route, and this screen closes.
            case 2://重置密码
                Bundle bundle = new Bundle();
                bundle.putString("phone_num", phoneNum);
                bundle.putString("input_code", input);
                RouteNavigator.navigateWithBundle("/change_password/activity", bundle);
                hideProgress();
                finish();
                break;
            case 3:
                bindGdStudent(input);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreInit() {
        // Looks up the views and registers this activity as click and code-input listener;
        // initView calls this before startCountdown, which writes to tvCountdown and needs it
        // already set.
        ImageView ivBack = findViewById(R.id.iv_verification_back);
        TextView tvPhoneNum = findViewById(R.id.tv_phone_num);
        tvCountdown = findViewById(R.id.tv_countdown_time);
        codeInputView = findViewById(R.id.verification_view);
        ivBack.setOnClickListener(this);
        tvCountdown.setOnClickListener(this);
        codeInputView.setOnCodeInputListener(this);
        tvPhoneNum.setText(String.format("已发送至手机 %s", phoneNum));
    }

    @Override
    public void onPostInit() {
        // onClick calls this on resend for any fromCode other than 0. tag is "2" for password
        // reset and "1" otherwise, and the map is passed to ApiUrls.putGuestActParams with
        // "sendMessage" before it is posted to the Apidea Members endpoint.
        Map<String, String> map = new ArrayMap<>();
        map.put("tag", String.valueOf(fromCode != 2 ? 1 : 2));
        map.put("phone", phoneNum);
        map.put("project_id", User.me().getProjectId());
        ApiUrls.putGuestActParams(map, "sendMessage");
        String url = ApiUrls.getApideaBaseUrl() + "Members";

        HttpManager.getInstance().getService(AccountApi.class).postWithUserAgent(url, map)
                .compose(RxUtil.<ResponseBody>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onError(int code, String bizMsg) {
                        super.onError(code, bizMsg);
                        hideProgress();
                        showToastText(bizMsg);
                    }

                    protected void onResponse(ResponseBody value) {
                        handleVerifyResponse(value);
                    }

                    @Override
                    protected void onSuccess(ResponseBody value) {
                        onResponse(value);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
    }

    @Override
    protected void initView() {
        AppUtils.setFullScreenStatusBar(this);
        // Binds the views and then starts the first countdown at once; no code request is sent
        // here, so further codes come from onClick, and the phone-state permission request comes
        // last.
        onPreInit();
        startCountdown();
        PhoneCallHelper.requestReadPhoneState(this);
    }

    /**
     * Parses loginResponse through LoginBean with this activity as listener.
     */
    @Override
    public void onResponseReceived() {
        // 将数据设置给自定义的数据源和监听器
        LoginBean loginBean = new LoginBean();
        // The listener is registered before setLoginData hands over the stored response, so it is
        // already in place whenever parsing finishes and onFinished runs.
        loginBean.setOnDataParseFinishedListener(this);
        loginBean.setLoginData(loginResponse, phoneNum, this);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * The back icon closes the screen. The countdown link, made clickable again when a run ends,
     * shows progress, restarts the countdown and asks for a new code: sendCode for fromCode 0,
     * onPostInit for every other value.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_verification_back) {
            finish();
        } else if (i == R.id.tv_countdown_time) {
            showProgress();
            startCountdown();
            if (fromCode == 0) {
                sendCode();
            } else {
                onPostInit();
            }
        }
    }

    /**
     * Receives the user parsed by LoginBean. A blank accessToken first triggers
     * LoginStatusUpdater.update. SessionThrottle is reset and all stacked activities are finished
     * before branching: a user without a student id is only copied into User.me() and sent to
     * bind-wechat, while one with an id goes through User.me().login. This screen is finished in
     * both cases.
     */
    @Override
    public void onFinished(User user) {
        if (AppUtils.isBlankOrNull(user.accessToken)) {
            new LoginStatusUpdater().update();
        }

        SessionThrottle.getInstance().resetAll();
        ActivityStack.getInstance().finishAll();
        if (AppUtils.isBlankOrNull(user.getSheQunStudentId())) {
            User.me().copy(user);
            RouteNavigator.navigate("/bind_wechat/activity");
        } else {
            User.me().login(this, user);
        }

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard opened for code entry is hidden whenever the screen pauses, including when
        // it finishes or another route opens over it.
        AppUtils.hideSoftKeyboard(this);
    }
}
