/*
 * Lets a signed-in user link a WeChat account in two network steps. Tapping the bind button
 * creates a WeChatAuthListener for the WeChat platform, and authorization results arrive in the
 * AuthCallbackView methods. A completed WeChat result is serialized and posted to otherLogin. The
 * otherLogin body and the auth JSON are kept in fields and handed to a WeChatLoginBean, with this
 * activity as its OnBindWeChatListener. onBindWeChat posts the bind request, and a reply carrying
 * data marks the user bound, saves it and calls ActivityStack.finishAll. Progress is shown when
 * each step starts and hidden on cancel, error or request completion.
 */
package com.belrefen.account.activity;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.R;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.bean.WeChatLoginBean;
import com.belrefen.account.check.StatusCodes;
import com.belrefen.account.bind.AuthCallbackView;
import com.belrefen.account.bind.WeChatAuthListener;
import com.belrefen.account.model.ServicePhoneDataManage;
import com.belrefen.account.model.User;
import com.belrefen.account.view.ServicePhoneDialog;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.RxUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.permission.PhoneCallHelper;
import com.belrefen.util.SessionThrottle;
import com.belrefen.util.app.ActivityStack;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.mob.MobSDK;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @description 绑定微信
 */
@Route(path = "/bind_wechat/activity")
public class BindWeChatActivity extends BaseActivity implements View.OnClickListener,
        WeChatLoginBean.OnBindWeChatListener, AuthCallbackView {

    /**
     * Created anew on each bind tap with this activity and the WeChat platform, and kept only so
     * releaseResources can detach it.
     */
    private WeChatAuthListener loginHelper;
    /**
     * Gson JSON of the WeChat auth result, set in onAuthComplete. It is sent as login_info and
     * later handed to WeChatLoginBean together with the otherLogin body.
     */
    private String loginDataJson;
    /**
     * Body of the otherLogin call; must be assigned before onResponseReceived runs, since that method
     * passes it on.
     */
    private ResponseBody responseBody;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_wechat;
    }

    @Override
    protected void initView() {
        AppUtils.setFullScreenStatusBar(this);
        // Views and listeners are wired through onPreInit after the full-screen status bar is
        // applied.
        onPreInit();
    }

    @Override
    public void onPreInit() {
        ImageView ivBack = findViewById(R.id.iv_bind_wechat_back);
        Button btnBind = findViewById(R.id.btn_bind_wechat);
        TextView tvService = findViewById(R.id.tv_contact_service);

        ivBack.setOnClickListener(this);
        btnBind.setOnClickListener(this);

        SpannableString spannableString = new SpannableString("若无法绑定，联系客服");
        // Only the last four characters, 联系客服, become clickable. For this ten-character text the
        // span runs from index 6 to 10, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // out of it.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showServiceDialog();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Recolours the link after super applies the default link styling.
                ds.setColor(getResources().getColor(com.belrefen.common.R.color.txt_color7));
            }
        }, spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvService.setText(spannableString);
        // A transparent highlight hides the tap background. LinkMovementMethod is what routes
        // touches to the ClickableSpan; without it the span would not respond.
        tvService.setHighlightColor(Color.TRANSPARENT);
        tvService.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs right after otherLogin succeeds; the bean is given this activity as listener and the
     * stored login data.
     */
    @Override
    public void onResponseReceived() {
        final int BIND_WECHAT = 0;
        // 传值给绑定微信对象，保存参数以备使用
        final WeChatLoginBean loginBean = new WeChatLoginBean();
        loginBean.setOnBindWeChatListener(this);
        loginBean.setLoginData(responseBody, loginDataJson, BIND_WECHAT);
    }

    @Override
    protected void releaseResources() {
        if (loginHelper != null) {
            loginHelper.detach();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_bind_wechat_back) {
            finish();
        } else if (viewId == R.id.btn_bind_wechat) {
            startWeChatBind();
            TitledEventReporter.reportEvent(this, "bind_wechat_click");
        }
    }

    // 显示服务热线dialog
    private void showServiceDialog() {
        ServicePhoneDialog serviceDialog = new ServicePhoneDialog(this);
        XPopup.get(this).asCustom(serviceDialog).show();
        // The phone listener is attached after show(). Tapping the dialog's phone entry dials the
        // number from ServicePhoneDataManage through PhoneCallHelper.
        serviceDialog.setOnBottomViewClickListener(new ServicePhoneDialog.OnBottomViewClickListener() {
            @Override
            public void onPhoneClick() {
                PhoneCallHelper.callPhone(BindWeChatActivity.this,
                        ServicePhoneDataManage.getServicePhone());
            }
        });
    }

    // 发起微信授权登录
    private void startWeChatBind() {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // If ShareSDK returns no WeChat platform, MobSDK is initialized and the lookup is retried
        // once. The second result is used as it is.
        if (platform == null) {
            MobSDK.init(this);
            platform = ShareSDK.getPlatform(Wechat.NAME);
        }
        // Progress stays up until an auth callback or the otherLogin request hides it.
        showProgress();
        loginHelper = new WeChatAuthListener(this, platform);
    }

    @Override
    public void onAuthComplete(Platform platform, Object response) {
        // A request is sent only for a WeChat result with a non-null response. Any other platform
        // or a null response does nothing here.
        if (Wechat.NAME.equals(platform.getName())) {
            if (response != null) {
                // 把wechat返回的对象转成json字符串以备使用
                loginDataJson = new Gson().toJson(response);

                Map<String, String> params = new ArrayMap<>();
                params.put("login_info", loginDataJson);
                // Fixed request values; onBindWeChat sends the same version, source, app_source
                // and comefrom again.
                params.put("version", "v1.0.1");
                params.put("login_type", "u_data");
                params.put("project_id", User.me().getProjectId());
                params.put("app_source", "100");
                params.put("source", "100");
                params.put("comefrom", "69");

                String url = ApiUrls.getApiBaseUrl() + "api/member/otherLogin";
                // Tied to the activity lifecycle by RxUtil.bindActivityUntilDestroy. onError and
                // onComplete both hide the progress, and onSuccess passes the body on.
                HttpManager.getInstance().getService(AccountApi.class).otherLogin(url, params).compose(RxUtil.bindActivityUntilDestroy(this)).subscribe(new ApiCallback<ResponseBody>() {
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
                        BindWeChatActivity.this.responseBody = responseBody;
                        // Order matters: responseBody is stored first because onResponseReceived reads
                        // the field.
                        onResponseReceived();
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

    @Override
    public void onAuthCancel() {
        showToastText("授权操作已取消");
        hideProgress();
    }

    @Override
    public void onAuthError() {
        showToastText("授权操作遇到错误，请阅读Logcat输出; \n 如微信登录，需要微信客户端");
        hideProgress();
    }

    @Override
    public void onWeChatLoginSuccess(User user) {
    }

    @Override
    public void onBindWeChat(User user) {
        // Progress is shown again for the second request. The user argument is not read; every
        // value comes from User.me().
        showProgress();
        // 发起绑定微信
        Map<String, String> params = new ArrayMap<>();
        params.put("student_id", User.me().getSheQunStudentId());
        params.put("apidea_session_id", User.me().getSessionId());
        // The numeric student id is turned into text with String.valueOf, because every param
        // value is a String.
        params.put("gd_student_id", String.valueOf(User.me().getStudentId()));
        params.put("version", "v1.0.1");
        params.put("project_id", User.me().getProjectId());
        params.put("app_source", "100");
        params.put("comefrom", "69");
        params.put("source", "100");

        // This request goes to ApiUrls.MEMBER_URL, not the API base used for otherLogin.
        String url = ApiUrls.MEMBER_URL + "gdaccount-bind-wchat";
        HttpManager.getInstance().getService(AccountApi.class).bindWeChat(url, params).compose(RxUtil.bindActivityUntilDestroy(this)).subscribe(new ApiCallback<ResponseBody>() {
            @Override
            public void onError(int errCode, String message) {
                super.onError(errCode, message);
                hideProgress();
                showToastText(message);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                processBody(responseBody);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideProgress();
            }
        });
    }

    private void processBody(ResponseBody body) {
        try {
            // string() consumes the body, so it is read once here and parsed from the resulting
            // String.
            String bodyStr = body.string();
            JSONObject jsonObject = new JSONObject(bodyStr);
            // optInt yields 0 when code is missing. When StatusCodes.isNormal accepts the code,
            // only the message is toasted and processing stops; otherwise the data object is read.
            int status = jsonObject.optInt("code");
            if (StatusCodes.isNormal(status)) {
                String toastMsgFromStatus = jsonObject.getString("message");
                showToastText(toastMsgFromStatus);
                return;
            }
            // getJSONObject throws JSONException if data is missing or not an object. That
            // exception lands in the catch and is only printed.
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if (dataObj != null) {
                // 微信绑定成功标识
                User.me().setBindStatus(1);
                // The bind status is saved before SessionThrottle is reset and
                // ActivityStack.finishAll runs, and this activity finishes itself last.
                User.me().save(this);
                SessionThrottle.getInstance().resetAll();
                ActivityStack.getInstance().finishAll();
                finish();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

}
