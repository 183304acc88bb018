/*
 * Receives callbacks from the WeChat handler base class. A WeChat request or a back press starts
 * this app's own launch intent. An app-extend message whose extra info holds both template_id and
 * openid is passed to a WxMessageTask. An extend message without template_id is shown as a short
 * toast.
 */
package com.ixberix.tiku.cjkja.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.belrefen.home.task.WxMessageTask;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base class handles back first, then the launch intent for this package is started,
        // so back reopens the app's entry screen.
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage req) {
        // 启动本应用
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    /**
     * 微信调接口后回调
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject extendObj = (WXAppExtendObject) msg.mediaObject;
            String extInfoString = extendObj.extInfo;
            // 服务号的推送
            if (extInfoString.contains("template_id")) {
                if (extInfoString.contains("openid")) {
                    // The whole extra-info string is handed to the task along with the fixed value
                    // 256, and the task is started at once. Nothing is read back from it here.
                    WxMessageTask messageTask = new WxMessageTask(null, extInfoString, (short) 256);
                    messageTask.start();
                }
            } else {
                // 微信sdk分享
                Toast.makeText(this, extendObj.extInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
