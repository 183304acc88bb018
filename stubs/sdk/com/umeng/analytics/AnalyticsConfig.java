/*
 * Stand-in for Umeng analytics (com.umeng.umsdk:analytics): reads the channel the app set through UMUtils.
 */
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    public static String getChannel(Context context) {
        return context.getSharedPreferences("umeng_common", Context.MODE_PRIVATE).getString("channel", "");
    }
}
