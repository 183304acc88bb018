/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments), which no registry
 * serves: a share target that signs in with the same local WeChat identity as Wechat.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.wechat.friends.Wechat;

public class WechatMoments extends Wechat {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
