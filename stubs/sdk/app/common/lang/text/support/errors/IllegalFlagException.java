/*
 * Stand-in for the text-support library that app/format was written against; no registry serves it.
 */
package app.common.lang.text.support.errors;

public class IllegalFlagException extends IllegalArgumentException {
    public IllegalFlagException(String flags, char conversion) {
        super("flags " + flags + " not allowed with %" + conversion);
    }
}
