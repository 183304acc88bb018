/*
 * Builds a player id tagged by its source, using ccId whenever sewiseId is blank or the text
 * "null".
 */
package com.belrefen.common.util;

public final class PlayerIdUtils {

    public static String playerPrefix = "";

    public static String buildPlayerId(String sewiseId, String ccId) {
        if (AppUtils.isBlankOrNull(sewiseId))
            return "ccplay_" + ccId;
        return "sewise_" + sewiseId;
    }
}
