/*
 * Sets the status bar color and switches its icons between dark and light across platform versions
 * and vendor builds. On API 21+ the window color is set directly. On API 19–20 the bar is made
 * translucent, and a colored view the bar's height is added to the decor view and found again by
 * id. Icon color goes through applyDarkIcon, which tries the API 23 flag, then setMiuiDarkIcon,
 * then setMeizuDarkIcon, and stops at the first success. The static block computes isMiuiV6 once,
 * and statusBarMode holds the last mode applied.
 */
package com.belrefen.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belrefen.common.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏相关的工具类.
 *
 */
public class StatusBarUtils {

    /**
     * Set once from the system property ro.miui.ui.version.name via reflection; any failure leaves
     * it false, and only setMiuiDarkIcon reads it.
     */
    private static boolean isMiuiV6;
    static {
        // 是否是MIUI
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method mtd = clz.getDeclaredMethod("get", String.class);
            // invoke on a static method ignores its receiver, so passing clz works.
            isMiuiV6 = "V6".equals(mtd.invoke(clz, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static final int fakeStatusBarViewId = R.id.immersiveutil_fake_status_bar_view;
    /**
     * 0 until applyDarkIcon first succeeds, then 1 for light icons and 2 for dark icons.
     */
    private static int statusBarMode;
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Reads the framework's status_bar_height dimen from the system resources, so the result
        // is in pixels.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int statusbarHeight = resources.getDimensionPixelSize(resourceId);
        return statusbarHeight;
    }

    public static void setLightStatusBar(@NonNull Activity activity) {
        // The bar turns white only after dark icons were applied successfully, so light icons are
        // never left on a white bar.
        if(applyDarkIcon(activity, true)) {
            setStatusBarColor2(activity, Color.WHITE);
        }
    }

    public static void setStatusBarColor2(@NonNull Activity activity, @ColorInt int color) {
        // setStatusBarColor has no effect unless the window draws system bar backgrounds and the
        // translucent flag is cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19–20 has no status bar color, so the bar is made translucent and a colored view
            // is shown behind it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // The fake view is reused by id, so repeated calls recolor one view instead of
            // stacking new ones.
            View fakeStatusBarView = decorView.findViewById(fakeStatusBarViewId);
            if (fakeStatusBarView != null) {
                if (fakeStatusBarView.getVisibility() == View.GONE) {
                    fakeStatusBarView.setVisibility(View.VISIBLE);
                }
                fakeStatusBarView.setBackgroundColor(color);
            } else {
                decorView.addView(createFakeStatusBarView(activity, color));
            }
            // Content children get fitsSystemWindows, so they are padded below the translucent bar
            // instead of drawing under it.
            adjustChildFitsWindows(activity);
        }
    }

    /**
     * 状态栏版本兼容，会根据版本判断采用哪一种方案
     * 注意：只能解决大部分机型的问题，不可能兼容所有机型
     *
     * @param activity  调用方法的activity
     * @param darkMode  true代表黑色图标，false代表白色图标
     */
    public static void setLightStatusBarMode(@NonNull Activity activity, boolean darkMode) {
        // White is applied only for dark icons; light mode switches the icons but keeps the
        // current bar color.
        if(applyDarkIcon(activity, darkMode) && darkMode) {
            setStatusBarColor2(activity, Color.WHITE);
        }
    }

    private static View createFakeStatusBarView(Activity activity, @ColorInt int color) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        statusBarView.setId(fakeStatusBarViewId);
        return statusBarView;
    }

    private static void adjustChildFitsWindows(Activity activity) {
        // Only direct children of android.R.id.content that are ViewGroups are changed.
        ViewGroup androidContent = (ViewGroup) activity.findViewById(android.R.id.content);
        final int childCount = androidContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = androidContent.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }

    @TargetApi(23)
    public static boolean applyDarkIcon(@NonNull Activity activity, boolean darkMode) {
        // Each step returns false when it does not apply, so the next one is tried. On API 23+ the
        // first step always succeeds, so the later ones never run.
        boolean result = setMarshmallowDarkIcon(activity, darkMode);
        if (!result) {
            // 不是6.0，尝试使用小米的黑色图标方案
            result = setMiuiDarkIcon(activity, darkMode);
            if (!result) {
                // 针对魅族
               result = setMeizuDarkIcon(activity, darkMode);
            }
        }
        if(result){
            // The mode is recorded only on success.
            statusBarMode = darkMode ? 2 : 1;
        }
        return result;
    }

    /**
     * 调整状态栏图标颜色，要求Android6.0以上
     *
     * @param activity  调用方法的activity
     * @param darkMode  true代表黑色图标，false代表白色图标
     * @return 是否设置成功
     */
    public static boolean setMarshmallowDarkIcon(@NonNull Activity activity, boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int ui = decorView.getSystemUiVisibility();
            if (darkMode) {
                // The light-status-bar flag requests dark icons; the bitwise update keeps the
                // other visibility bits.
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(ui);
            return true;
        }
        return false;
    }

    /**
     * 调整状态栏图标颜色，针对小米
     *
     * @param activity  调用方法的activity
     * @param darkMode  true代表黑色图标，false代表白色图标
     * @return 是否设置成功
     */
    public static boolean setMiuiDarkIcon(@NonNull Activity activity, boolean darkMode) {
        boolean result = false;
        if (isMiuiV6) {
            Class clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The second argument is the mask naming the dark-mode bit, and the first sets or
                // clears that bit while leaving other extra flags alone.
                extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0,darkModeFlag);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 针对魅族的兼容
     * @param activity  调用方法的activity
     * @param darkMode  true代表黑色图标，false代表白色图标
     * @return 是否设置成功
     */
    private static boolean setMeizuDarkIcon(@NonNull Activity activity, boolean darkMode) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // getDeclaredField throws where these fields are absent, and the catch then returns
            // false.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is a static field, hence the null receiver; meizuFlags is read from this
            // window's attributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // setAttributes makes the window apply the changed flags.
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
