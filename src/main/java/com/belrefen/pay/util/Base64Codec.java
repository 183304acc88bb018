/*
 * Wraps android.util.Base64: decode takes the default format, and encode returns a single line
 * with no breaks.
 */
package com.belrefen.pay.util;

import android.util.Base64;

/**
 * Base64 编解码
 */
public final class Base64Codec {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
