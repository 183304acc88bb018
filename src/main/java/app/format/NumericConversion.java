package app.format;

import app.common.lang.text.support.base.BufferUtil;

import java.text.DecimalFormatSymbols;

//数字格式转化的公共基类
abstract class NumericConversion extends Conversion {

    //region 对数字进行前置处理
    /**
     * Renders a (possibly signed) numeric string. The string is prepended with
     * the appropriate signum indicator, prefix, and, if necessary, a string of
     * leading zeros as indicated by the '0' flag.
     *
     * @param impl      the formatter implementation.
     * @param negative  indicates whether the number is negative.
     * @param prefix    an optional radix prefix.
     * @param buffer    the numeric string.
     * @param symbols   decimal format symbols used for country-sensitive
     *                  operations.
     */
    protected static void appendSignAndPadding(FormatParser impl,
                                               boolean negative,
                                               String prefix,
                                               StringBuffer buffer,
                                               DecimalFormatSymbols symbols)
    {
        StringBuffer signAndPrefix = new StringBuffer();
        // Prepend the appropriate sign.
        if (negative) {
            if (impl.hasFlag('(')) {
                signAndPrefix.append('(');
                // With '(' a negative value is wrapped in parentheses, and the closing one is
                // appended to the digits.
                buffer.append(')');
            }
            else {
                signAndPrefix.append('-');
            }
        }
        else {
            if (impl.hasFlag('+'))
                signAndPrefix.append('+');
            else if (impl.hasFlag(' '))
                signAndPrefix.append(' ');
        }
        // Prepend the radix, if required (ie., the "#" flag is set).
        if (prefix != null)
            signAndPrefix.append(prefix);

        // Prepend leading zeros, if necessary.
        if (impl.hasFlag('0')) {
            int prefixLength = signAndPrefix.length();
            // Zeros fill the gap between the sign/prefix and the digits, e.g. width 6, "-" and
            // "12" give 3 zeros: "-00012".
            int extra = impl.getWidth() - prefixLength - buffer.length();
            for (int i = 0; i < extra; i++)
                signAndPrefix.append(symbols.getZeroDigit());
        }
        impl.appendJustified(BufferUtil.concat(signAndPrefix, buffer).toString());
    }

    /**
     * Renders a numeric string in accordance with the supplied format symbols.
     *
     * @param buffer     the buffer to receive the result.
     * @param seq       the numeric string.
     * @param localized  indicates whether grouping separators are inserted.
     * @param symbols    indicates the symbols for country-sensitive
     *                   formatting.
     */
    protected static void appendGrouped(StringBuffer   buffer,
                                        String         seq,
                                        boolean        localized,
                                        DecimalFormatSymbols symbols) {
        for (int i = 0; i < seq.length(); i++) {
            // A separator goes before each group of three counted from the right, e.g. "1234567"
            // gives "1,234,567".
            if (localized && i > 0 && (seq.length() - i) % 3 == 0)
                buffer.append(symbols.getGroupingSeparator());
            // Shifts ASCII digits onto the locale's zero digit, so this expects seq to be decimal
            // digits only.
            buffer.append((char)(symbols.getZeroDigit() -
                    '0' + seq.charAt(i)));
        }
    }
    //endregion

    //region 专门处理特殊不寻常的数字：无穷❗
    /**
     * Append a non-finite value (<code>NaN</code>, <code>Infinity</code>,
     * <code>Negative Infinity</code>) to the output string; taking the case
     * into account.
     *
     * @param impl  the formatter implementation.
     * @param d     the value to check.
     *
     * @return <code>true</code> if and only if the argument was a non-finite
     * value.
     */
    protected static boolean appendNonFinite(FormatParser impl, double d) {
        if (Double.isNaN(d)) {
            impl.appendJustified("NaN");
            return true;
        }
        else if (d == Double.POSITIVE_INFINITY) {
            // '+' applies to positive infinity only; ' ' is not rendered for it.
            impl.appendJustified((impl.hasFlag('+')) ? "+Infinity" : "Infinity");
            return true;
        }
        else if (d == Double.NEGATIVE_INFINITY) {
            impl.appendJustified(impl.hasFlag('(') ? "(Infinity)" : "-Infinity");
            return true;
        }
        else {
            return false;
        }
    }
    //endregion
}
