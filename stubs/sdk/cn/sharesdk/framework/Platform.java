/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves. With no WeChat app or network
 * behind it, signing in hands back one local identity: an openid/unionid kept for this install, with a nickname.
 * Results reach the listener on the main thread, as the app's listeners expect them after their own hand-over.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private boolean authorized;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void removeAccount(boolean removeCookie) {
        authorized = false;
    }

    public void authorize() {
        authorized = true;
    }

    public void SSOSetting(boolean disabled) {
    }

    /** Reports the signed-in user's profile (action 8), signing in first when needed. */
    public void showUser(String account) {
        authorize();
        SharedPreferences sp = MobSDK.getContext().getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE);
        String id = sp.getString("unionid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("unionid", id).apply();
        }
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", "o" + id.substring(0, 27));
        user.put("unionid", id);
        user.put("nickname", "微信用户");
        user.put("headimgurl", "");
        complete(ACTION_USER_INFOR, user);
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (l != null) l.onComplete(Platform.this, action, res);
            }
        });
    }

    @Override
    public String toString() {
        return name;
    }
}
