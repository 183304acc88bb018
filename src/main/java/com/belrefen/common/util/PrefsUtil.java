/*
 * Reads and writes booleans in the app's default SharedPreferences.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefsUtil {
    /**
     * @see android.content.SharedPreferences#getBoolean(String, boolean)
     */
    public final static boolean getBoolean2(Context cxt, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(cxt).getBoolean(key, defValue);
    }

    /**
     * @see android.content.SharedPreferences.Editor#putBoolean(String, boolean)
     */
    public final static void putBoolean2(Context cxt, String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background. The new
        // value is readable right away, but no write result is returned.
        PreferenceManager.getDefaultSharedPreferences(cxt).edit().putBoolean(key, value)
                .apply();
    }
}
