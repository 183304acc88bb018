/*
 * Stand-in for the text-support library that app/format was written against; no registry serves it.
 */
package app.common.lang.text.support.errors;

public class MissingWidthException extends IllegalArgumentException {
    public MissingWidthException(String specifier) {
        super("width required by " + specifier);
    }
}
