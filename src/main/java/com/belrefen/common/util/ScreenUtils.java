/*
 * Caches the display's pixel width and height in static fields. They stay 0 until init runs and
 * then keep the values read at that time, so a later size change needs another init call.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, read once from a context.
 */
public final class ScreenUtils {
    public static int width;
    public static int height;

    private ScreenUtils() {
    }

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }
}
