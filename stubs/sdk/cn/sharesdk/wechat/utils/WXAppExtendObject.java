/*
 * Stand-in for ShareSDK's copy of WeChat's WXAppExtendObject (cn.sharesdk.wechat.utils), which no registry serves:
 * the app-defined information of a WeChat message.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
