package com.belrefen.common.util;

import android.content.Context;

import com.belrefen.account.model.Subject;

import java.util.List;

/**
 * 常用的尺寸.
 *
 */

public final class Dimens {

    /**
     * 版本号之类.
     */
    public static int versionCode = 0;
    public static String versionName = "";

    public static String channel = "";

    public static String crmChannel = "";

    /**
     * 设备密度.
     */
    public static float density = 1.0f;
    /**
     * 科目列表
     */
    public static List<Subject> subjects;

    /**
     * 初始化设备密度和版本信息.
     *
     * @param context Context
     */
    public final static void init(Context context) {
        // Must run before density or the version fields are read; until then they hold 1.0f, 0 and
        // "". channel and subjects are not touched here.
        if (context == null) {
            return;
        }
        density = context.getResources().getDisplayMetrics().density;
        versionCode = AppUtils.getVersionCode(context);
        versionName = AppUtils.getVersionName(context);
    }

}
