/*
 * Static helpers for player key strings. They build a file-style key name from a numeric id, add
 * one of two source prefixes, and strip those prefixes again.
 */
package com.belrefen.player.key;

import com.belrefen.common.util.AppUtils;

/**
 * 播放key的拼接与处理
 */
public final class PlayerKeys {

    private static final String keyFooter = ".ke";

    /**
     * Appends the suffix to the decimal id, so 123 becomes "123.ke".
     */
    public static String toKeyName(long path) {
        return String.valueOf(path) + keyFooter;
    }

    public static final boolean isPositive(int value) {
        return value > 0;
    }

    public static final boolean isNonNegative(int value) {
        // Any value greater than -1 passes, so 0 counts here but not in isPositive.
        return value > -1;
    }

    /**
     * key正则化，去掉关键字: ccplay_，sewise_
     *
     * @param key 播放key
     * @return 去掉关键字后的key
     */
    public static String normalizeKey(String key) {
        // Blank or null keys come back unchanged. Otherwise every occurrence of each prefix is
        // removed anywhere in the string, so "ccplay_ab" becomes "ab".
        if (!AppUtils.isBlankOrNull(key)) {
            if (key.contains("ccplay_")) {
                key = key.replaceAll("ccplay_", "");
            }
            if (key.contains("sewise_")) {
                key = key.replaceAll("sewise_", "");
            }
        }
        return key;
    }

    /**
     * 创建AltKey
     *
     * @param altKey altKey信息
     * @param defKey 默认key
     * @return altKey
     */
    public static String makeAltKey(String altKey, String defKey) {
        // A non-blank altKey wins and gets the sewise_ prefix; otherwise defKey gets ccplay_.
        // normalizeKey removes either prefix.
        if (AppUtils.isBlankOrNull(altKey)) {
            return "ccplay_" + defKey;
        } else {
            return "sewise_" + altKey;
        }
    }

    /**
     * 创建播放key
     *
     * @param defKey 默认key
     * @param altKey altKey
     * @return playerKey
     */
    public static String makeKey(String defKey, String altKey) {
        // Same rule as makeAltKey, with the arguments in the opposite order.
        if (AppUtils.isBlankOrNull(altKey)) {
            return "ccplay_" + defKey;
        } else {
            return "sewise_" + altKey;
        }
    }
}
