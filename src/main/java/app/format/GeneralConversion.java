package app.format;

/**
 * This class defines type-independent strategies, whose common goal is to
 * present the argument as a <code>String</code> by passing the argument, or
 * a value derived from it, to <code>String.valueOf</code>.
 */
abstract class GeneralConversion extends Conversion {

    /**
     * Appends the string representation of the supplied object using certain
     * String-oriented formatting specifications. The '#' flag is not
     * accepted.
     *
     * @param impl  the formatter implementation
     * @param obj   the argument to be formatted
     */
    protected void appendAlternate(FormatParser impl, Object obj)
    {
        // The '#' check comes first, so it fails before the argument is written.
        impl.checkNoFlag('#');
        impl.checkWidthRequired();
        impl.appendTruncated(String.valueOf(obj));
    }

    /**
     * Hash code conversion.
     */
    public static class HashCodeConversion extends GeneralConversion {

        @Override
        public void apply(FormatParser impl) {
            Object obj = impl.getArgument();
            // A null argument stays null and is written as "null" by String.valueOf.
            String str = (obj == null) ? null :
                    Integer.toHexString(obj.hashCode());
            appendAlternate(impl, str);
        }
    }

    /**
     * String conversion.
     */
    public static class StringConversion extends GeneralConversion {

        @Override
        public void apply(FormatParser impl) {
            // Output is skipped entirely when isFormattable is true, and the argument is then not
            // fetched.
            if (!impl.isFormattable()) {
                impl.checkWidthRequired();
                impl.appendTruncated(String.valueOf(impl.getArgument()));
            }
        }
    }

    /**
     * Boolean conversion.
     */
    public static class BooleanConversion extends GeneralConversion {

        @Override
        public void apply(FormatParser impl) {
            Object obj = impl.getArgument();
            appendAlternate(impl,
                    (obj instanceof Boolean) ? obj : (obj != null));
        }
    }
}
