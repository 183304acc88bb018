/*
 * Every call fetches the default SharedPreferences for the context afresh. Writes use apply, so
 * later reads see them at once while they reach disk in the background.
 */
package com.belrefen.util.app;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes values in the default shared preferences.
 */
public class PreferenceUtil {

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Throws ClassCastException if the key was stored with a type other than int, as
     * SharedPreferences does.
     */
    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void put(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
