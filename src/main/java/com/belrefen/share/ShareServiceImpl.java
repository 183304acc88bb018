/*
 * An ARouter-registered implementation of the sharing service, built on the OnekeyShare share
 * sheet. share is self-contained: it uses the context passed in and initialises MobSDK first.
 * shareHistory uses the context stored by init, so init must come before it, and showShare clears
 * that context again. After a share sheet is shown, shareHistory also records an analytics event.
 */
package com.belrefen.share;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.service.share.ShareContent;
import com.belrefen.service.share.ShareIService;
import com.ixberix.tiku.kjzc.R;
import com.mob.MobSDK;

@Route(path = "/share/information")
public class ShareServiceImpl implements ShareIService {

    /**
     * Set by init and cleared by showShare. shareHistory reads it for the site name, the sheet and
     * tracking.
     */
    private Context context;

    @Override
    public void showShare() {
        // The only effect is to drop the stored context.
        context = null;
    }


    @Override
    public void share(Context context, String url, String imagePath, String title, String text) {
        //一键分享
        MobSDK.init(context);

        // SSO is turned off before the sheet is filled in. The same url serves as both the title
        // link and the share link.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        //图片路径
        oks.setImagePath(imagePath);
        oks.setUrl(url);

        // 启动分享GUI
        oks.show(context);
    }

    @Override
    public void shareHistory(ShareContent content) {
        //一键分享
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        String url = content.getUrl();
        // A blank or null url stops here, before anything is shown or tracked.
        if (AppUtils.isBlankOrNull(url)) {
            return;
        }
        oks.setTitle(content.getTitle());
        oks.setTitleUrl(url);
        oks.setText(content.getText());
        oks.setImageUrl(content.getImageUrl());
        oks.setUrl(url);
        oks.setComment("");
        // The site name comes from the app's name resource, and the site url reuses the share url.
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(context);

        UmengTracker.onEventSimple(context, "share_goods");
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
