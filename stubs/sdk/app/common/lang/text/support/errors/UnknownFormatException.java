/*
 * Stand-in for the text-support library that app/format was written against; no registry serves it.
 */
package app.common.lang.text.support.errors;

public class UnknownFormatException extends IllegalArgumentException {
    public UnknownFormatException(String specifier) {
        super("unknown format: " + specifier);
    }
}
