/*
 * Stand-in for the text-support library that app/format was written against; no registry serves it.
 */
package app.common.lang.text.support.base;

public final class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key) {
        return System.getProperty(key);
    }
}
