/*
 * Sets up Umeng analytics and push, and loads the distribution channel from an asset. initUmeng
 * starts the SDK with the current channel, switches page statistics to manual mode and registers
 * for push, logging the device token or the failure. loadChannel copies the asset's text into
 * Dimens.channel and into the SDK.
 */
package com.belrefen.util.app;

import android.content.Context;
import android.content.res.AssetManager;

import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.Logger;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.InputStream;

/**
 * <p>Description:友盟集成</p>
 */
public class UmengHelper {

    public static void initUmeng(Context context) {
        UMConfigure.init(context,null,
                AnalyticsConfig.getChannel(context),
                UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.info("deviceToken = " + s);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.info(s + " :: " + s1);
            }
        });
        // A tapped push is kept for MainActivity.run, which acts on it once the app is open.
        PushAgent.getInstance(context).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                HomeConfigHolder.getInstance().message = msg;
                super.launchApp(context, msg);
            }
        });
    }

    public static void loadChannel(Context mContext) {
        try {
            AssetManager am = mContext.getAssets();
            InputStream stream = am.open("umeng");
            // The asset is read once into a 127-byte buffer, so a longer asset is cut. Unused
            // trailing bytes stay zero, and trim strips them because NUL is below the space
            // character.
            byte[] data = new byte[127];
            stream.read(data);
            stream.close();
            String value = new String(data);
            value = value.trim();
            Dimens.channel = value;
            UMUtils.setChannel(mContext, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
