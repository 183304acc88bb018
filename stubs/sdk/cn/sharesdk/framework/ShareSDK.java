/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves: gives a platform (WeChat, WeChat
 * Moments) by name once MobSDK has been set up (null before, as ShareSDK does), and null for a platform it does not
 * know.
 */
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (MobSDK.getContext() == null) {
            return null;
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }
}
