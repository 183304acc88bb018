package com.belrefen.common.util;

/**
 * GIF文件类
 *
 */

public class GifUtils {

    /**
     * 是否为GIF文件
     * @param filePath 文件路径
     * @return 当前文件是否是GIF类型
     */
    public static boolean isGifFile(String filePath) {
        if (AppUtils.isBlankOrNull(filePath)) {
            return false;
        }
        // Case-insensitive match on a ".gif" suffix; a name ending in "gif" without the dot does
        // not match.
        return filePath.toUpperCase().endsWith("." + "GIF");
    }
}
