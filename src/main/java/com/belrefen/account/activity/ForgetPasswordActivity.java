/*
 * Requests an SMS verification code for a password reset. A throttled send button checks the phone
 * field, then onPostInit posts tag 2 with the phone and project id to the Members endpoint. The
 * reply body is stored in a field before onResponseReceived parses it. A reply that
 * StatusCodes.isNormal rejects and that carries data stores its sessionId in User and opens the
 * verification code route with the phone and from_code 2. The activity registers itself in
 * ActivityStack in initView and removes itself in releaseResources.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.check.StatusCodes;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.api.ApiUrls;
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

/**
 *
 * @description 忘记密码
 */
@Route(path = "/forget_password/activity")
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private Disposable clickDisposable;
    /**
     * Read from the edit field on each accepted click. onPostInit sends it, and onResponseReceived
     * forwards it to the next screen.
     */
    private String phoneNum;
    /**
     * Set by the success callback right before onResponseReceived, which consumes it with
     * string().
     */
    private ResponseBody responseBody;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onPreInit() {
        ImageView ivBack = findViewById(R.id.iv_forget_pwd_back);
        phoneEdit = findViewById(R.id.et_phone_num);
        Button btnSendCode = findViewById(R.id.btn_send_verification_code);
        ivBack.setOnClickListener(this);
        // throttleFirst lets one click through per two seconds and drops the rest.
        clickDisposable = RxView.clicks(btnSendCode)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit aVoid) {
                        phoneNum = phoneEdit.getText().toString();
                        // Only length is checked: any text of 11 or more characters passes, while
                        // empty or shorter input, such as 10 characters, just gets a toast.
                        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
                            showToastText("请输入正确的手机号");
                            return;
                        }
                        onPostInit();
                    }
                });
    }

    @Override
    public void onPostInit() {
        showProgress();
        Map<String, String> params = new ArrayMap<>();
        params.put("tag", "2");
        params.put("phone", phoneNum);
        params.put("project_id", User.me().getProjectId());
        // The params map and the sendMessage action name go through ApiUrls.putGuestActParams
        // before the post.
        ApiUrls.putGuestActParams(params, "sendMessage");
        String url = ApiUrls.getApideaBaseUrl() + "Members";
        HttpManager.getInstance().getService(AccountApi.class).postWithUserAgent(url, params).compose(RxUtil.bindActivityUntilDestroy(this)).subscribe(new ApiCallback<ResponseBody>() {
            @Override
            public void onError(int errCode, String message) {
                super.onError(errCode, message);
                hideProgress();
                showToastText(message);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                storeResponseBody(responseBody);
            }

            private void storeResponseBody(ResponseBody responseBody) {
                ForgetPasswordActivity.this.responseBody = responseBody;
                // Stores the body before onResponseReceived, which reads and consumes it.
                onResponseReceived();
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
        onPreInit();
        // Registered after the views are wired; releaseResources removes it again.
        ActivityStack.getInstance().addActivity(this, getClass());
    }

    @Override
    public void onResponseReceived() {
        try {
            String bodyToString = responseBody.string();
            JSONObject jsonObj = new JSONObject(bodyToString);
            // optInt gives 0 for a missing status. When isNormal accepts it, ret is toasted and no
            // navigation happens.
            int status = jsonObj.optInt("status");
            if (StatusCodes.isNormal(status)) {
                String toastMsgFromStatus = jsonObj.getString("ret");
                showToastText(toastMsgFromStatus);
                return;
            }
            JSONObject dataObj = jsonObj.getJSONObject("data");
            if (dataObj != null) {
                // getString throws if sessionId is absent, which skips navigation. The id is
                // stored in User before the verification screen opens.
                String sessionId = dataObj.getString("sessionId");
                User.me().setSessionId(sessionId);
                // The phone travels on as phone_num, the same key that ChangePasswordActivity's
                // injector reads.
                ARouter.getInstance()
                        .build("/verification_code/activity")
                        .withString("phone_num", phoneNum)
                        .withInt("from_code", 2)
                        .navigation();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseResources() {
        if (clickDisposable != null && !clickDisposable.isDisposed()) {
            clickDisposable.dispose();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_forget_pwd_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen hides any soft keyboard still open for the phone field.
        super.onPause();
        AppUtils.hideSoftKeyboard(this);
    }
}
