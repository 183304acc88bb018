/*
 * Stand-in for the text-support library that app/format was written against; no registry serves it.
 */
package app.common.lang.text.support.errors;

public class BadConversionException extends IllegalArgumentException {
    public BadConversionException(char conversion, Class<?> argument) {
        super("%" + conversion + " does not take " + argument.getName());
    }
}
