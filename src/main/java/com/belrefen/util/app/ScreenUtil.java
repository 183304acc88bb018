/*
 * Static helpers that read framework resources and window state for a context or activity, or that
 * change window flags and system UI visibility. The bar heights and the navigation-bar check look
 * up named framework resources by identifier and fall back to 0 or false when the name is not
 * found.
 */
package com.belrefen.util.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen facts and window modes: bar heights, notch, tablet size, full screen and immersive mode, the keyboard.
 */
public class ScreenUtil {

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 for an unknown name, so a missing system dimension reads as 0
        // pixels instead of throwing.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Whether the display has a cutout (notch); known from Android 9 on, once the window is attached. */
    public static boolean isNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets is null until the decor view is attached, and that case returns
        // false, so call this only after the window is shown.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits: large and xlarge both pass, while normal and small do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Hides the status and navigation bars until the user swipes them in. */
    public static void enterImmersive(Activity activity) {
        // The LAYOUT flags lay content out as if the bars were absent, so it does not jump when
        // they hide. IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing
        // these flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void exitImmersive(Activity activity) {
        // Replaces the whole visibility value, so the layout flags set by enterImmersive are
        // cleared too.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void showKeyboard(View view) {
        // Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT
        // marks the request as not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
