/*
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat), which no registry serves: its name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
