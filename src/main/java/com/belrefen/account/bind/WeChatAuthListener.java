/*
 * Bridges ShareSDK platform callbacks to an AuthCallbackView through a Handler: the constructor
 * registers itself on the platform and starts authorization, and each callback for action 8 posts
 * a message (4 cancel, 5 error, 6 success). handleMessage then dispatches each message to the
 * view. detach clears the view, so messages arriving later are dropped.
 */
package com.belrefen.account.bind;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * desc:微信授权回调类 <br>
 */
public class WeChatAuthListener implements Handler.Callback, PlatformActionListener {

    private Handler handler;
    private AuthCallbackView view;

    public WeChatAuthListener(AuthCallbackView view, Platform plat) {
        this.view = view;
        // A Handler built without a Looper binds to the constructing thread's looper, so this must
        // be created on a thread that has one, and view calls run there.
        handler = new Handler(this);
        plat.setPlatformActionListener(this);
        // An existing valid authorization is removed first, so authorize starts fresh instead of
        // reusing old credentials.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.authorize();
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    public void detach() {
        this.view = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // After detach, queued messages are ignored instead of reaching a released view.
        if (view == null) {
            return false;
        }
        switch (msg.what) {
            case 4: //回调：取消授权
                view.onAuthCancel();
                break;
            case 5: //回调：授权错误
                view.onAuthError();
                break;
            case 6: //回调：授权成功
                // Unpacks the array built in onComplete: index 0 is the platform name, used to
                // look the platform up again, and index 1 is the result map.
                Object[] objs = (Object[]) msg.obj;
                String plat_name = (String) objs[0];
                Platform plat = ShareSDK.getPlatform(plat_name);
                view.onAuthComplete(plat, objs[1]);
                break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform plat, int action) {
        if (action == 8) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        if (action == 8) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = new Object[]{plat.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        if (action == 8) {
            handler.sendEmptyMessage(5);
        }
        // The stack trace is printed for every action, including ones that send no message.
        t.printStackTrace();
    }
}
