/*
 * Helps the app hand off to WeChat in two ways. It can copy a WeChat code to the clipboard and
 * open WeChat's launcher screen, or it can send a mini-program launch request whose path carries
 * the current user's identifiers as query parameters.
 */
package com.belrefen.wechat.pay;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.ToastUtil;
import com.ixberix.tiku.kjzc.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatMiniProgramHelper {

    public static final void openWechatApp(Activity context, String wechatCode) {
        // The clipboard is written only when the WeChat package is installed; otherwise a toast is
        // shown and nothing is launched.
        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            ClipboardManager manger = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            manger.setText(wechatCode);
        } else {
            ToastUtil tu = new ToastUtil(context);
            tu.showToast(R.string.gen_hint_install_weixin);
            return;
        }

        Intent intent = new Intent();
        // An explicit component aimed at WeChat's launcher activity opens its home screen directly
        // instead of resolving through an intent chooser.
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        // Request code 0 is passed to startActivityForResult.
        context.startActivityForResult(intent, 0);
    }

    /**********************************************/
    /***************                 唤起小程序             ***************/
    /**********************************************/
    public static final void launchMiniProgram(Context context, String userName, String path, String fromAction) {
        // A new IWXAPI is built on every call with a fixed app id, separate from the one held by
        // WechatPayManager.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        // 拉起小程序页面的可带参路径，不填默认拉小程序首页
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        // 填小程序原始id
        req.userName = AppUtils.isBlankOrNull(userName) ? "YOUR_MINI_PROGRAM_ID" : userName;

        // 拼接路径参数
        if (!AppUtils.isBlankOrNull(path)) {
            // The path is used as given, with no query added, when the SheQun student id is blank.
            StringBuilder sb = new StringBuilder(path);

            if (!AppUtils.isBlankOrNull(User.me().getSheQunStudentId())) {
                // Separator rule, for example: "pages/a" gets "?", "pages/a?x=1" gets "&", and
                // "pages/a?x=1&" or "pages/a?" gets nothing more, so each case yields exactly one
                // separator before source.
                if (!path.endsWith("?")) {
                    if (path.contains("?")) {
                        if (!path.endsWith("&")) {
                            sb.append("&");
                        }
                    } else {
                        sb.append("?");
                    }
                }

                // The values are appended raw, with no URL encoding, and a null fromAction is
                // appended as the text "null".
                sb.append("source=")//
                        .append("100")//
                        .append("&")

                        .append("student_flag=")//
                        .append(User.me().getSheQunStudentId())//
                        .append("&")

                        .append("channel=")//
                        .append(Dimens.channel)//
                        .append("&")

                        .append("fromAppAction=")//
                        .append(fromAction)//
                ;
            }
            // When path is blank, req.path stays unset, which the comment above says opens the
            // mini program's home page.
            req.path = sb.toString();
        }

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2

        api.sendReq(req);
    }
}
