/*
 * Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils), which no registry serves. It reads the
 * request WeChat starts the app's wxapi activity with (the WeChat open SDK's bundle), hands a "show message" request
 * to onShowMessageFromWXReq and a "get message" request to onGetMessageFromWXReq, and finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int type = extras == null ? 0 : extras.getInt("_wxapi_command_type");
        if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            com.tencent.mm.opensdk.modelmsg.WXMediaMessage in = new ShowMessageFromWX.Req(extras).message;
            WXMediaMessage msg = null;
            if (in != null) {
                msg = new WXMediaMessage();
                // Only an app-extend object is carried over; any other media type leaves
                // mediaObject null in this stub, where ShareSDK passes the message on as WeChat
                // sent it.
                if (in.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
                    WXAppExtendObject o = new WXAppExtendObject();
                    o.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) in.mediaObject).extInfo;
                    msg.mediaObject = o;
                }
            }
            onShowMessageFromWXReq(msg);
        } else if (type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(null);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
