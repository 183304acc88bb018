/*
 * Stand-in for Umeng analytics (com.umeng.umsdk:analytics): no analytics service can be reached here, so the
 * page and event statistics the app reports are written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "page mode " + mode);
    }

    public static void onEvent(Context context, String id, Map<String, String> attributes) {
        Log.d(TAG, "event " + id + " " + attributes);
    }

    public static void onEventValue(Context context, String id, Map<String, String> attributes, int value) {
        Log.d(TAG, "event " + id + " " + attributes + " = " + value);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
