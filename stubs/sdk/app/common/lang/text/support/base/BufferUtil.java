/*
 * Stand-in for the text-support library that app/format was written against; no registry serves it.
 */
package app.common.lang.text.support.base;

public final class BufferUtil {
    private BufferUtil() {
    }

    public static StringBuffer concat(StringBuffer first, StringBuffer second) {
        return new StringBuffer(first.length() + second.length()).append(first).append(second);
    }
}
