/*
 * Stand-in for the text-support library that app/format was written against; no registry serves it.
 */
package app.common.lang.text.support.errors;

public class WidthNotAllowedException extends IllegalArgumentException {
    public WidthNotAllowedException(int width) {
        super("width not allowed: " + width);
    }
}
