/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no registry serves. show() opens the share
 * panel: a list of the platforms the stand-in has (WeChat and WeChat Moments) that are not hidden. Picking one opens the edit page (with SSO turned off, as every caller
 * asks) showing the content; its share button hands the content to the system share sheet (ACTION_SEND) and reports
 * onComplete(platform, ACTION_SHARE), its cancel button reports onCancel(platform, ACTION_SHARE). Closing the panel
 * without a pick reports nothing, as with the real panel.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {

    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME};

    private final HashMap<String, String> params = new HashMap<>();
    private final List<String> hidden = new ArrayList<>();
    private PlatformActionListener callback;
    private boolean editPage;

    public void disableSSOWhenAuthorize() {
        editPage = true;
    }

    public void setTitle(String s) { params.put("title", s); }

    public void setTitleUrl(String s) { params.put("titleUrl", s); }

    public void setText(String s) { params.put("text", s); }

    /**
     * The image URL and path, titleUrl, comment, site and siteUrl are stored but never read by
     * show, edit or share in this stub, where ShareSDK's OnekeyShare passes the image and links on
     * to the platform.
     */
    public void setImageUrl(String s) { params.put("imageUrl", s); }

    public void setImagePath(String s) { params.put("imagePath", s); }

    public void setUrl(String s) { params.put("url", s); }

    public void setComment(String s) { params.put("comment", s); }

    public void setSite(String s) { params.put("site", s); }

    public void setSiteUrl(String s) { params.put("siteUrl", s); }

    public void setCallback(PlatformActionListener l) {
        callback = l;
    }

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    public void show(final Context context) {
        final List<String> shown = new ArrayList<>(Arrays.asList(PLATFORMS));
        shown.removeAll(hidden);
        new AlertDialog.Builder(context).setTitle("分享到")
                .setItems(shown.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        Platform p = ShareSDK.getPlatform(shown.get(which));
                        if (editPage) edit(context, p);
                        else share(context, p);
                    }
                }).show();
    }

    private String text() {
        String text = params.get("text"), url = params.get("url");
        return (text == null ? "" : text) + (url == null ? "" : " " + url);
    }

    private void edit(final Context context, final Platform p) {
        new AlertDialog.Builder(context).setTitle(params.get("title")).setMessage(text())
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        share(context, p);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) callback.onCancel(p, Platform.ACTION_SHARE);
                    }
                }).show();
    }

    private void share(Context context, Platform p) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.get("title")).putExtra(Intent.EXTRA_TEXT, text());
        Intent chooser = Intent.createChooser(send, p.getName());
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        if (callback != null) callback.onComplete(p, Platform.ACTION_SHARE, new HashMap<String, Object>());
    }
}
