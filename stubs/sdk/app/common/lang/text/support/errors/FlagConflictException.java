/*
 * Stand-in for the text-support library that app/format was written against; no registry serves it.
 */
package app.common.lang.text.support.errors;

public class FlagConflictException extends IllegalArgumentException {
    public FlagConflictException(String flags) {
        super("conflicting flags: " + flags);
    }
}
