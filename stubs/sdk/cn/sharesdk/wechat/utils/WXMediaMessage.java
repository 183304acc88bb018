/*
 * Stand-in for ShareSDK's copy of WeChat's WXMediaMessage (cn.sharesdk.wechat.utils), which no registry serves:
 * the media object a WeChat message carries.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
