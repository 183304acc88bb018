/*
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat), which no registry serves. There is no
 * WeChat app here, so signing in hands back one local WeChat identity of this device: an openid (also the unionid)
 * made at the first sign-in and kept in the app's preferences, with a nickname, as WeChat's user info gives them.
 * The backend then logs in or binds that identity.
 */
package cn.sharesdk.wechat.friends;

import android.content.SharedPreferences;

import cn.sharesdk.framework.Platform;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> userInfo() {
        SharedPreferences prefs = MobSDK.getContext().getSharedPreferences("sharesdk_wechat", 0);
        String id = prefs.getString("openid", null);
        if (id == null) {
            id = "o" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", id).apply();
        }
        HashMap<String, Object> info = new HashMap<>();
        info.put("openid", id);
        info.put("unionid", id);
        info.put("nickname", "微信用户" + id.substring(id.length() - 4));
        // The avatar link is always empty and sex always 0 in this stub, where WeChat's user info
        // gives the user's own avatar link and sex.
        info.put("headimgurl", "");
        info.put("sex", 0);
        return info;
    }
}
