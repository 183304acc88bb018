/*
 * Tests the WeChat callback activity by building it with an intent packed the way WeChat's open
 * SDK packs a ShowMessageFromWX request, with the text carried as a WXAppExtendObject's extInfo.
 * One test sends a service-account push in query-string form and checks that it reaches the
 * backend and leads to a stored count. The other test sends plain text and checks that it is shown
 * as a toast.
 */
package com.ixberix.tiku.cjkja.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.ixberix.tiku.kjzc.host.AppTest;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppTest {

    /** WeChat starts the callback activity with a message, as its open SDK packs one. */
    private static WXEntryActivity fromWechat(String extInfo) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        // The first argument becomes extInfo; the file path is left null.
        req.message = new WXMediaMessage(new WXAppExtendObject(extInfo, (String) null));
        Bundle bundle = new Bundle();
        // toBundle writes the request into the extras the activity reads back.
        req.toBundle(bundle);
        // setup runs the activity through create, start and resume, so the message is handled
        // before it returns.
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    @Test
    public void aServiceAccountPushIsSentOnToTheBackend() throws Exception {
        backend();
        start();
        // The activity finishes itself after passing the message on.
        assertTrue(fromWechat("template_id=T100&openid=oWx100&scene=1000&action=confirm").isFinishing());
        // Status 100 from the backend's wxOnceMessage is what makes the app store this count.
        assertTrue(waitUntil(() -> app().getSharedPreferences("home_ad_display", Context.MODE_PRIVATE)
                .getAll().containsValue(2)));
    }

    @Test
    public void aSharedMessageIsShown() throws Exception {
        backend();
        start();
        fromWechat("来自好友的分享");
        assertEquals("来自好友的分享", ShadowToast.getTextOfLatestToast());
    }
}
