/*
 * Starts a user-info request on a ShareSDK platform and relays its callbacks to a ShareHandler on
 * the thread that constructed it, for action 8 only. Each platform callback posts a message to a
 * Handler. handleMessage turns what 4, 5 and 6 into onStart, onCancel and onResult.
 */
package com.belrefen.sharelogin;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class ShareActionListener implements Handler.Callback, PlatformActionListener {

    private ShareHandler listener;
    private Handler handler;

    public ShareActionListener(ShareHandler listener, Platform platform) {
        this.listener = listener;
        // new Handler(this) binds to the constructing thread's Looper, so the constructor needs a
        // thread that has one, and handleMessage runs there.
        handler = new Handler(this);

        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        // showUser signs in first when needed, so it is the only flow started.
        platform.showUser(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (null == listener) {
            return false;
        }
        // Each what value comes from one callback: 4 from onCancel, 5 from onError, 6 from
        // onComplete.
        switch (msg.what) {
            case 4:
                listener.onStart();
                break;
            case 5:
                listener.onCancel();
                break;
            case 6:
                Object[] obj = (Object[]) msg.obj;
                // Only the platform name crosses the message, so the Platform is fetched again
                // from ShareSDK by that name.
                Platform platform1 = ShareSDK.getPlatform((String) obj[0]);
                listener.onResult(platform1, obj[1]);
                break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == 8) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Other action values are dropped, so the handler hears nothing for them.
        if (action == 8) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == 8) {
            handler.sendEmptyMessage(5);
        }
        t.printStackTrace();
    }
}
