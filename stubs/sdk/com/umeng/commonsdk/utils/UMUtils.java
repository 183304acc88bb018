/*
 * Stand-in for Umeng's common SDK (com.umeng.umsdk:common): the app's channel is kept in its preferences.
 */
package com.umeng.commonsdk.utils;

import android.content.Context;

public class UMUtils {
    static final String PREFS = "umeng_common";

    public static void setChannel(Context context, String channel) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("channel", channel).apply();
    }
}
