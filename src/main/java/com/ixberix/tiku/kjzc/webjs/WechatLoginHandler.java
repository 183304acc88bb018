/*
 * Runs a WeChat login requested by the page and reports the student id back to it.
 * requestWechatLogin stores the page's callback name, then either answers at once, sends a guest
 * to the account screen, or shows a confirm dialog. A dialog result of -1021 starts WeChat
 * authorization, whose result goes through BindAccountPresenter into onLoginSuccess. That method
 * either answers the page directly or first runs BindWechatTask, and onTaskBack answers when the
 * bind succeeds. Each answer is a "javascript:window.<callback>(\"id\")" string sent to the
 * listener with code 26504.
 */
package com.ixberix.tiku.kjzc.webjs;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.dialog.DialogCallback;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.sharelogin.BindAccountPresenter;
import com.belrefen.sharelogin.LoginCallback;
import com.belrefen.sharelogin.ShareActionListener;
import com.belrefen.sharelogin.ShareHandler;
import com.belrefen.wechat.bind.BindWechatTask;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.R;
import com.mob.MobSDK;

import java.util.Map;

import org.json.JSONObject;

/**
 * 微信快捷登录回调处理器
 */

public class WechatLoginHandler implements DialogCallback, ShareHandler, LoginCallback, TaskCallback {
    private Activity activity;
    private UpdateListener listener;
    private BindWechatTask bindTask;
    /**
     * Callback name from the last requestWechatLogin; it is cleared after an answer from
     * onLoginSuccess or onTaskBack, so later results do not call it again.
     */
    private String callbackName;
    /**
     * Built on the first WeChat result and reused after that, with this handler as its listener.
     */
    private BindAccountPresenter wechatLoginHelper;

    public WechatLoginHandler(Activity activity, UpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 授权微信
     */
    private void authorizeWechat() {
        MobSDK.init(activity);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // The listener is constructed with this handler and the WeChat platform; no reference to
        // it is kept here.
        new ShareActionListener(this, wechat);
    }

    /**
     * 提示授权已取消
     */
    @Override
    public void onStart() {
        new ToastUtil(activity).showToast(R.string.auth_cancel);
    }

    /**
     * 对话框回调，code 为 -1021 时授权微信
     */
    @Override
    public void onDialogResult(int code, int tag, long passedTime) {
        if (code != -1021) {
            return;
        }
        authorizeWechat();
    }


    /**
     * 授权完成后回调
     */
    @Override
    public void onResult(Platform platform, Object object) {
        if (Wechat.NAME.equals(platform.getName())) { // 微信
            // A null result ends the flow without a message, and results from other platforms are
            // ignored.
            if (object == null) {
                return;
            }

            Map<String, Object> params = (Map<String, Object>) object;

            if (wechatLoginHelper == null) {
                wechatLoginHelper = new BindAccountPresenter();
                wechatLoginHelper.setListener(this);
            }

            wechatLoginHelper.setParams(params);
            wechatLoginHelper.start();
        }
    }

    @Override
    public void onLoginSuccess(User data) {
        // With bind status 1 the page is answered now. Any other status first binds through
        // BindWechatTask with tag 18, using the current user's student and session ids, which are
        // read before login(data) below replaces the user.
        if (data.getBindStatus() == 1) {
            if (!AppUtils.isBlankOrNull(callbackName)) {
                listener.update((short) 26504, "javascript:window." + callbackName + "(\"" + User.me().getSheQunStudentId() + "\")");
                callbackName = null;
            }
            new ToastUtil(activity).showToastText("授权成功");
        } else {
            bindTask = new BindWechatTask(this, (short) 18);
            bindTask.setBindInfo(User.me().getStudentId(), data.getSheQunStudentId(), User.me().getSessionId());
            bindTask.start();
        }
        User.me().login(activity, data);
    }

    @Override
    public void showMessage(String message) {
        new ToastUtil(activity).showToastText(message);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Forwards the presenter's loading state to the listener with code 26505.
        listener.update((short) 26505, isLoading);
    }

    @Override
    public void onBindRequired() {

    }

    /**
     * 用户点击微信按钮后调用
     */
    public void requestWechatLogin(Object... objs) {
        // Expects the JSON string as the first argument; a non-String or unparseable value is
        // caught and only printed.
        if (objs.length < 1) {
            return;
        }
        try {
            String jsonString = (String) objs[0];

            //解析json参数
            JSONObject jsonObject = new JSONObject(jsonString);
            callbackName = jsonObject.optString("callback_name");

            // Only a user without a SheQun student id goes through authorization: a logged-in user
            // is asked to confirm first, and a guest is sent to the account screen.
            if (AppUtils.isBlankOrNull(User.me().getSheQunStudentId())) {
                if (User.me().isLogin()) {
                    CustDialogActivity.showConfirm(activity, R.string.gen_hint_auth_wchat, 0);
                    CustDialogActivity.setCallback(this);
                } else {
                    AccountActivity.startFromPage(activity, (short) 1, (short) 1);
                }
            } else {
                listener.update((short) 26504, "javascript:window." + callbackName + "(\"" + User.me().getSheQunStudentId() + "\")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示授权失败
     */
    @Override
    public void onCancel() {
        new ToastUtil(activity).showToast(R.string.auth_error);
    }

    @Override
    public void onTaskBack(short result) {
        short statusCode = StatusRetTask.extractCode(result);
        short flags = StatusRetTask.extractFlags(result);

        switch (statusCode) {
            case 18:
                // A tag-18 result is ignored unless this handler started a bind task. A non-zero
                // flags value shows the task's retMessage instead of answering the page.
                if (bindTask == null) {
                    return;
                }
                if (flags == 0) {
                    if (!AppUtils.isBlankOrNull(callbackName)) {
                        listener.update((short) 26504, "javascript:window." + callbackName + "(\"" + User.me().getSheQunStudentId() + "\")");
                        callbackName = null;
                    }
                    new ToastUtil(activity).showToastText("授权成功");
                } else {
                    new ToastUtil(activity).showToastText(bindTask.retMessage);
                }
                break;
            default:
        }
    }
}
