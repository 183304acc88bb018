/*
 * Stand-in for Umeng's common SDK (com.umeng.umsdk:common). The served jar's classes fail verification when
 * Robolectric loads them, and its analytics service cannot be reached here; this logs what the app configures.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * appkey and pushSecret are ignored and nothing is started.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init channel " + channel + ", device type " + deviceType);
    }
}
