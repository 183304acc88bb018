/*
 * Runs the password login. Saved phone and password prefill the fields. A throttled login button
 * checks the input and calls requestLogin, which posts the credentials along with device and push
 * identifiers. The reply is stored in responseBody, and parseResponse hands it to LoginBean, which
 * reports a User to onFinished. onFinished attaches the typed password, closes every stacked
 * activity, and either copies the user and opens WeChat binding or logs the user in.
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
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.R;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.bean.LoginBean;
import com.belrefen.account.model.User;
import com.belrefen.account.status.LoginStatusUpdater;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.RxUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.permission.PhoneCallHelper;
import com.belrefen.util.SessionThrottle;
import com.belrefen.util.app.ActivityStack;
import com.umeng.message.PushAgent;

import kotlin.Unit;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import com.jakewharton.rxbinding3.view.RxView;

@Route(path = "/password_login/activity")
public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener,
        LoginBean.OnDataParseFinishedListener {

    private EditText usernameEdit;

    private EditText passwordEdit;

    /**
     * Captured on each login click; onFinished later copies password into the returned User.
     */
    private String username;

    private String password;

    /**
     * 登录数据请求的返回
     **/
    private okhttp3.ResponseBody responseBody;

    /**
     * Kept so releaseResources can dispose the click stream.
     */
    private Disposable loginSubscription;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_login;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onPreInit() {
        ImageView backIv = findViewById(R.id.iv_pwd_login_back);
        usernameEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.et_password);
        Button loginBtn = findViewById(R.id.btn_login);
        TextView forgetPwdText = findViewById(R.id.tv_forget_password);
        if (!TextUtils.isEmpty(User.me().getPhone())) {
            usernameEdit.setText(User.me().getPhone());
            usernameEdit.setSelection(User.me().getPhone().length());
        }
        // Prefills a password stored on User.me(). It is there because onFinished saved it from an
        // earlier login.
        if (!TextUtils.isEmpty(User.me().password)) {
            passwordEdit.setText(User.me().password);
            passwordEdit.setSelection(User.me().password.length());
        }
        backIv.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        // 两秒内只响应第一次点击
        loginSubscription = RxView.clicks(loginBtn)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) {
                        username = usernameEdit.getText().toString();
                        password = passwordEdit.getText().toString();
                        // Checks run in order: empty account, then empty password, then length.
                        // "abc12" (5) and a 21-character password get the length toast; 6 to 20
                        // characters pass.
                        if (TextUtils.isEmpty(username)) {
                            showToastText("请输入手机号或邮箱");
                        } else if (TextUtils.isEmpty(password)) {
                            showToastText("请输入密码");
                        } else if (password.length() < 6 || password.length() > 20) {
                            showToastText("密码长度为6-20位");
                        } else {
                            requestLogin(username, password);
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        AppUtils.setFullScreenStatusBar(this);
        onPreInit();
        ActivityStack.getInstance().addActivity(this, getClass());
        // Runs after stack registration on every open of the screen.
        PhoneCallHelper.requestReadPhoneState(this);
    }

    @Override
    protected void releaseResources() {
        // Ends the throttled login click stream before the activity leaves the stack.
        if (loginSubscription != null && !loginSubscription.isDisposed()) {
            loginSubscription.dispose();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pwd_login_back) {
            finish();
        } else if (id == R.id.tv_forget_password) {
            RouteNavigator.navigate("/forget_password/activity");
        }
    }

    public void parseResponse() {
        // Listener is set before parsing so the result returns to onFinished. The username and
        // this activity go to the bean with the body.
        LoginBean bean = new LoginBean();
        bean.setOnDataParseFinishedListener(this);
        bean.setLoginData(responseBody, username, this);
    }

    @Override
    public void onFinished(User user) {
        // Storing the typed password on the user is what lets the prefill in onPreInit restore it
        // next time.
        user.password = password;
        if (AppUtils.isBlankOrNull(user.accessToken))
            new LoginStatusUpdater().update();
        SessionThrottle.getInstance().resetAll();
        // Every activity in ActivityStack is finished before routing, and this one also calls
        // finish at the end.
        ActivityStack.getInstance().finishAll();
        // A blank SheQunStudentId means the user is copied into User.me() without logging in and
        // sent to WeChat binding. Otherwise User.me().login completes the login.
        if (AppUtils.isBlankOrNull(user.getSheQunStudentId())) {
            User.me().copy(user);
            RouteNavigator.navigate("/bind_wechat/activity");
        } else {
            User.me().login(this, user);
        }
        finish();
    }

    private void requestLogin(String username, String password) {
        // Progress stays visible until onError or onComplete hides it.
        showProgress();
        Map<String, String> params = new ArrayMap<>();
        params.put("user", username);
        params.put("password", password);
        params.put("source", "100");
        params.put("device_type", "1");
        // Adds the push registration id, the device id from AppUtils and the device model, so the
        // server can link the login to this device.
        params.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        params.put("device_code", AppUtils.getDeviceId(this));
        params.put("device_info", Build.MODEL);
        params.put("crm_channel", Dimens.channel);
        params.put("project_id", User.me().getProjectId());
        // Login goes to the apideaLogin path on the API base URL.
        String loginUrl = ApiUrls.getApiBaseUrl() + "api/member/apideaLogin";

        HttpManager.getInstance().getService(AccountApi.class)
                .postForm5(loginUrl, params)
                .compose(RxUtil.<okhttp3.ResponseBody>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<okhttp3.ResponseBody>() {

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        hideProgress();
                        showToastText(msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }

                    @Override
                    protected void onSuccess(okhttp3.ResponseBody data) {
                        // Stored so parseResponse, called right after, can hand it to LoginBean.
                        responseBody = data;
                        parseResponse();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.hideSoftKeyboard(this);
    }

}
