/*
 * Sets a new password for a phone number after code verification. The phone and code arrive as
 * intent extras through the ARouter injector. The finish button is throttled, and its handler
 * checks both password fields before onPostInit posts the change. The reply's ret text is toasted,
 * and status 100 clears ActivityStack and opens the password login route. The click subscription
 * is disposed in releaseResources.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.R;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.RxUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.permission.PhoneCallHelper;
import com.belrefen.util.app.ActivityStack;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import com.jakewharton.rxbinding3.view.RxView;
import kotlin.Unit;

/**
 *
 * @description 修改新密码
 */
@Route(path = "/change_password/activity")
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    // 手机号
    @Autowired(name = "phone_num")
    String phoneNum = "";
    // 验证码
    @Autowired(name = "input_code")
    String inputCode = "";

    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    /**
     * Subscription to the throttled finish-button clicks; it is disposed in releaseResources.
     */
    private Disposable clickDisposable;

    /**
     * Captured from the edit fields on each accepted click and read later by onPostInit when it
     * builds the params.
     */
    private String newPassword;
    private String confirmPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        AppUtils.setFullScreenStatusBar(this);
        ImageView ivBack = findViewById(R.id.iv_change_pwd_back);
        newPwdEdit = findViewById(R.id.et_new_pwd);
        confirmPwdEdit = findViewById(R.id.et_confirm_new_pwd);
        Button btnFinish = findViewById(R.id.btn_finish);
        ivBack.setOnClickListener(this);
        // throttleFirst passes the first click and drops any others for two seconds, so a double
        // tap sends one request.
        clickDisposable = RxView.clicks(btnFinish)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit aVoid) {
                        newPassword = newPwdEdit.getText().toString();
                        confirmPassword = confirmPwdEdit.getText().toString();

                        // Checks run in order and stop at the first failure, each with its own
                        // toast: empty new password, empty confirmation, length, then match.
                        if (TextUtils.isEmpty(newPassword)) {
                            showToastText("请输入新密码");
                            return;
                        }
                        if (TextUtils.isEmpty(confirmPassword)) {
                            showToastText("请确认新密码");
                            return;
                        }

                        // Length bounds are inclusive: 6 and 20 characters pass, while 5 or 21 are
                        // rejected. The confirmation has no length check of its own but must equal
                        // the new password.
                        if (newPassword.length() < 6 || newPassword.length() > 20) {
                            showToastText("密码长度为6-20位");
                            return;
                        }
                        if (!confirmPassword.equals(newPassword)) {
                            showToastText("两次输入密码不一致");
                            return;
                        }
                        onPostInit();
                    }
                });
        PhoneCallHelper.requestReadPhoneState(this);
    }

    @Override
    public void onPostInit() {
        showProgress();
        // Params combine the injected phone and code with device data. device_tokens is the push
        // registration id from PushAgent, and device_address is always empty.
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phoneNum);
        params.put("code", inputCode);
        params.put("new_password", newPassword);
        params.put("app_session_id", User.me().getSessionId());
        params.put("device_type", "1");
        params.put("device_code", AppUtils.getDeviceId(this));
        params.put("device_info", Build.MODEL);
        params.put("device_address", "");
        params.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());

        // The params map and the forgetPassword action name go through ApiUrls.putGuestActParams
        // before the post to MEMBERS_URL.
        ApiUrls.putGuestActParams(params, "forgetPassword");
        String url = ApiUrls.MEMBERS_URL;
        HttpManager.getInstance().getService(AccountApi.class).changePassword(url, params).compose(RxUtil.bindActivityUntilDestroy(this)).subscribe(new ApiCallback<ResponseBody>() {
            @Override
            public void onError(int errCode, String message) {
                super.onError(errCode, message);
                hideProgress();
                showToastText(message);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                handleResponse(responseBody);
            }

            private void handleResponse(ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    JSONObject object = new JSONObject(result);
                    // getInt throws if status is missing. That JSONException, like an IOException
                    // from string(), is only printed. ret is toasted for every parsed status,
                    // whether or not it is 100.
                    int status = object.getInt("status");
                    showToastText(object.getString("ret"));
                    if (status == 100) {
                        // 密码修改成功后关闭所有，之后跳转登录页
                        ActivityStack.getInstance().finishAll();
                        RouteNavigator.navigate("/password_login/activity");
                        finish();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideProgress();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides any soft keyboard still open for the password fields.
        AppUtils.hideSoftKeyboard(this);
    }

    @Override
    protected void releaseResources() {
        if (clickDisposable != null && !clickDisposable.isDisposed()) {
            clickDisposable.dispose();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_change_pwd_back) {
            finish();
        }
    }
}
