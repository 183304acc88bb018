/*
 * Collects a phone number for registration and asks for a verification code. A throttled button
 * click checks the number length and calls sendVerificationCode. That posts a sendMessage action,
 * with guest parameters added by ApiUrls, to the Members endpoint. parseResponse stores the
 * returned sessionId on User.me() and opens the verification-code screen with from_code 1. The
 * title text opens the login page.
 */
package com.belrefen.account.activity;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.check.StatusCodes;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.RxUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.util.app.ActivityStack;

import kotlin.Unit;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import com.jakewharton.rxbinding3.view.RxView;

@Route(path = "/register/activity")
public class RegisterActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private EditText phoneEdit;

    /**
     * Null until the first button click fills it from the field.
     */
    private String phoneNum;

    /**
     * Holds the send-code reply for parseResponse; its body can be read only once.
     */
    private okhttp3.ResponseBody responseBody;

    private Disposable sendCodeSubscription;

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initBody() {
        createBackButton();
        // Title text reads "login" and gets this activity as click listener, so taps on it reach
        // onClick.
        createTitleText("登录").setOnClickListener(this);
        AppUtils.setFullScreenStatusBar(this);
        onPreInit();
        ActivityStack.getInstance().addActivity(this, getClass());
    }

    @Override
    public void onPreInit() {
        phoneEdit = findViewById(R.id.et_phone_num);
        Button nextStepBtn = findViewById(R.id.btn_send_verification_code);
        // 两秒内只响应第一次点击
        sendCodeSubscription = RxView.clicks(nextStepBtn)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) {
                        phoneNum = phoneEdit.getText().toString();
                        // Same length-only check as the login screen: fewer than 11 characters get
                        // the toast, and 11 or more are sent as typed.
                        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
                            showToastText("请输入正确的手机号");
                        } else {
                            sendVerificationCode();
                        }
                    }
                });
    }

    @Override
    protected void releaseResources() {
        if (sendCodeSubscription != null && !sendCodeSubscription.isDisposed())
            sendCodeSubscription.dispose();
        ActivityStack.getInstance().removeActivity(this);
    }

    public void sendVerificationCode() {
        showProgress();
        Map<String, String> params = new ArrayMap<>();
        // tag "1" and the "sendMessage" action, set through ApiUrls.putGuestActParams on the same
        // map, go into the body along with the phone and project id.
        params.put("tag", "1");
        params.put("phone", phoneNum);
        params.put("project_id", User.me().getProjectId());
        ApiUrls.putGuestActParams(params, "sendMessage");
        // Posted with a user agent to the Members path on the Apidea base URL.
        String registerUrl = ApiUrls.getApideaBaseUrl() + "Members";
        HttpManager.getInstance().getService(AccountApi.class)
                .postWithUserAgent(registerUrl, params)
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
                        responseBody = data;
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
            String str = responseBody.string();
            JSONObject obj = new JSONObject(str);
            // This reply uses "status" and "ret" where the login screen reads "code" and
            // "message". When isNormal accepts the status, only the "ret" text is toasted.
            if (StatusCodes.isNormal(obj.optInt("status"))) {
                showToastText(obj.getString("ret"));
                return;
            }
            JSONObject dataJson = obj.getJSONObject("data");
            if (dataJson != null) {
                String sessionId = dataJson.getString("sessionId");
                // The sessionId is saved on User.me() rather than passed as an extra. The
                // verification screen receives only the phone and from_code 1.
                User.me().setSessionId(sessionId);
                ARouter.getInstance().build("/verification_code/activity").withString("phone_num", phoneNum)
                        .withInt("from_code", 1).navigation();
            }
        } catch (IOException | JSONException e) {
            // A failed body read, or a missing "data" or "sessionId" (org.json throws for these),
            // ends here with no toast.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks from the view with id gen_btn_topright open the login page; any other view
        // routed here is ignored.
        if (v.getId() == R.id.gen_btn_topright) {
            RouteNavigator.openLoginPage();
        }
    }
}
