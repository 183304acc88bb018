/*
 * Scans text one char at a time for emoji-like characters.
 */
package com.belrefen.common.util;

/**
 * Checks on text typed by the user.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** Whether the text holds an emoji or another character outside the basic plane. */
    public static boolean containsEmoji(String text) {
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            // Any surrogate char means a character outside the basic plane, and 0x2600 to 0x27BF
            // adds the symbol and dingbat blocks, so U+2600 counts. Null or empty text gives
            // false.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }
}
