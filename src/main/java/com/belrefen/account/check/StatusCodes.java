/*
 * Treats every status code as normal except 11999999, 0 and 100, which return false.
 */
package com.belrefen.account.check;

public class StatusCodes {

    // 判断状态码是否属于正常状态
    public static boolean isNormal(int code) {

        return code != 11999999
                && code != 0
                && code != 100;
    }
}
