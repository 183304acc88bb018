/*
 * Stand-in for the text-support library that app/format was written against; no registry serves it.
 */
package app.common.lang.text.support.errors;

public class MissingArgumentException extends IllegalArgumentException {
    public MissingArgumentException(String specifier) {
        super("no argument for " + specifier);
    }
}
