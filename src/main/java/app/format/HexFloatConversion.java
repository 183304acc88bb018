package app.format;

/**
 * The hexadecimal floating point formatter.
 */
class HexFloatConversion extends NumericConversion {

    /**
     * Extracts the exponent bits from a double-precision floating point
     * number as an integer.
     *
     * @param bits the bit array representation of a double-precision
     *            floating point number.
     *
     * @return the exponent bits.
     */
    private static int exponentBits(long bits) {
        // Shifting left drops the sign bit, and the unsigned shift leaves the 11 exponent bits.
        return (int)((bits << 1) >>> 53);
    }

    /**
     * Converts a mantissa from binary to hex and appends the result to a
     * buffer.
     *
     * @param buffer    a buffer.
     * @param bits      the bit array representation of a double-precision
     *                  floating point number.
     * @param places    the number of places right of the decimal point.
     */
    private static void appendMantissa(StringBuffer buffer, long bits,
                                       int places) {
        // Restoring the hidden bit makes the hex string always 14 digits starting with '1', which
        // substring(1) then drops.
        String hexMantissa = Long.toHexString(withHiddenBit(bits));
        int mantissaEnd = hexMantissa.length();
        // Trailing zeros are trimmed, but at least one fraction digit is kept.
        while (mantissaEnd > 2 && hexMantissa.charAt(mantissaEnd-1) == '0')
            mantissaEnd--;
        buffer.append(hexMantissa.substring(1, mantissaEnd));
        // Zeros are padded until there are `places` fraction digits; with no precision (-1)
        // nothing is added.
        for (int i = mantissaEnd; i <= places; i++)
            buffer.append('0');
    }

    /**
     * Adds the hidden bit in the mantissa to a mantissa given as a bit array.
     *
     * @param bits the bit array representation of a double-precision
     *            floating point number, without hidden bit.
     *
     * @return a floating point mantissa with the hidden bit restored.
     */
    private static long withHiddenBit(long bits) {
        return 0x0010000000000000L | (bits & 0x000fffffffffffffL);
    }

    /**
     * Converts a double into its hex representation.
     *
     * @param impl  the formatter implementation.
     * @param d     the double number to format.
     */
    private static void appendHexFloat(FormatParser impl, double d) {
        if (!appendNonFinite(impl, d))
            impl.appendJustified(hexFloatString(impl, d));
    }

    /**
     * Converts a finite double into string of its hex representation.
     *
     * @param impl  the formatter implementation.
     * @param d     the double number to format.
     *
     * @return its (hex) string representation.
     */
    private static String hexFloatString(FormatParser impl, double d) {
        StringBuffer buffer = new StringBuffer();

        // Render the leading sign.

        long bits = Double.doubleToLongBits(d);
        if (bits < 0)
            buffer.append('-');
        else if (impl.hasFlag('+'))
            buffer.append('+');

        // Get exponent and round the mantissa to the correct precision.

        int exponent = exponentBits(bits);
        int precision = impl.getPrecision();

        // Rounding is done only for precisions up to 12, since a double has 13 hex fraction
        // digits.
        if (d != 0.0 && precision >= 0 && precision <= 12) {
            if (exponent == 0) {
                // A subnormal is scaled by 2^52 to make it normal, and the exponent is adjusted
                // back by 52.
                bits = Double.doubleToLongBits(d * (1L << 52));
                exponent = exponentBits(bits) - 52;
            }
            double dbl = Double.longBitsToDouble(withHiddenBit(bits));
            // Keeps max(precision,1) hex digits, e.g. precision 2 gives a scale of 2^44. Dividing
            // and multiplying by this power of two rounds the mantissa to that many digits.
            double scale = 1L << (52 - Math.max(precision, 1) * 4);
            bits = Double.doubleToLongBits(dbl / scale * scale);
            // Carries into the exponent if rounding pushed the mantissa up to 2.0. The -1 offsets
            // the exponent of the value 1.x built by withHiddenBit.
            exponent += exponentBits(bits) - 1;
        }

        // Render and append the mantissa and exponent.

        buffer.append((exponent == 0) ? "0x0." : "0x1.");
        appendMantissa(buffer, bits, precision);
        buffer.append('p')
              .append((d == 0.0) ? 0 :
                      (exponent == 0) ? -1022 : exponent - 1023);
        return buffer.toString();
    }

    /**
     * Formats the provided floating point argument in hex.
     *
     * @param impl  the formatter implementation.
     */
    @Override
    public void apply(FormatParser impl) {
        impl.checkFlagConflict();
        impl.checkNoFlag('(');
        impl.checkNoFlag(',');
        Object obj = impl.getArgument();
        double dbl;
        if (obj instanceof Double)
            dbl = ((Double)obj).doubleValue();
        else if (obj instanceof Float)
            dbl = ((Float)obj).floatValue();
        else if (obj != null)
            throw impl.badConversion();
        else {
            // A null argument prints "null" with width and precision applied.
            impl.appendTruncated(String.valueOf(obj));
            return;
        }
        appendHexFloat(impl, dbl);
    }
}
