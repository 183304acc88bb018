/*
 * Stand-in for the text-support library that app/format was written against; no registry serves it.
 */
package app.common.lang.text.support.errors;

public class PrecisionNotAllowedException extends IllegalArgumentException {
    public PrecisionNotAllowedException(int precision) {
        super("precision not allowed: " + precision);
    }
}
