package app.format;

import java.math.BigInteger;

/**
 * 实现整型格式转化
 */
abstract class IntegerConversion extends NumericConversion {

    //region 多种数据类型的负数转化
    /**
     * Formats a <code>long</code> value of the given bit width. A negative
     * value is formatted as an unsigned quantity of that width.
     *
     * @param impl  the formatter implementation.
     * @param value the value to format.
     * @param type  the bit width of the original type.
     */
    private void formatLong(FormatParser impl, long value, int type) {
        impl.checkNoFlag('(');
        impl.checkNoFlag(' ');
        impl.checkNoFlag('+');
        // Narrower negatives are shown as unsigned of their own width; 64-bit ones already are
        // through the radix conversion.
        if (value < 0 && type != 64) {
            // Example: -127 + (1 << 8) = 129
            value += (((long)1) << type);
        }
        appendSigned(impl, false, toRadixString(value));
    }

    // 大整型转化
    private void formatBigInteger(FormatParser impl, BigInteger big) {
        int signum = big.signum();
        // BigInteger keeps its sign and formats the magnitude, unlike primitives, which are shown
        // unsigned.
        appendSigned(impl, (signum < 0), toRadixString(big.abs()));
    }

    private void appendSigned(FormatParser impl,
                              boolean negative, String seq) {
        appendSignAndPadding(impl, negative,
                impl.hasFlag('#') ? getPrefix() : null,
                (StringBuffer)(new StringBuffer(seq)),
                impl.getSymbols(false));
    }

    //endregion

    //region 抽象方法声明
    /**
     * Obtains the prefix for the particular conversion format.
     *
     * @return "0" for octal, "0x" for hexadecimal.
     */
    protected abstract String getPrefix();
    /**
     * Converts a long value to octal or hex string.
     *
     * @param value the value to format.
     *
     * @return the value in the specified radix.
     */
    protected abstract String toRadixString(long value);
    /**
     * Converts a <code>BigInteger</code> value to octal or hex string.
     *
     * @param value the value to format.
     *
     * @return the value in the specified radix.
     */
    protected abstract String toRadixString(BigInteger value);
    //endregion

    //region Conversion抽象方法实现
    /**
     * Formats the provided integer or integer-like argument.
     *
     * @param impl  the formatter implementation.
     */
    @Override
    public void apply(FormatParser impl) {
        impl.checkWidthRequired();
        impl.checkPrecisionAbsent();
        impl.checkNoFlag(',');
        impl.checkFlagConflict();
        Object obj = impl.getArgument();
        int size;
        long value;
        if (obj instanceof Byte) {
            size = 8;
            value = ((Byte)obj).byteValue();
        }
        else if (obj instanceof Short) {
            size = 16;
            value = ((Short)obj).shortValue();
        }
        else if (obj instanceof Integer) {
            size = 32;
            value = ((Integer)obj).intValue();
        }
        else if (obj instanceof Long) {
            size = 64;
            value = ((Long)obj).longValue();
        }
        else if (obj instanceof BigInteger) {
            formatBigInteger(impl, (BigInteger)obj);
            return;
        }
        else if (obj != null) {
            throw impl.badConversion();
        }
        else {
            // A null argument prints "null", justified but not truncated.
            impl.appendJustified(String.valueOf(obj));
            return;
        }
        formatLong(impl, value, size);
    }
    //endregion

    //region IntegerConversion继承实现::十六进制
    /**
     * Hexadecimal conversion.
     */
    public static class HexIntegerConversion extends IntegerConversion {

        @Override
        protected String getPrefix() {
            return "0x";
        }

        @Override
        protected String toRadixString(long value) {
            return Long.toHexString(value);
        }

        @Override
        protected String toRadixString(BigInteger value) {
            return value.toString(16);
        }
    }
    //endregion

    //region IntegerConversion继承实现::八进制
    /**
     * Octal conversion.
     */
    public static class OctalIntegerConversion extends IntegerConversion {

        @Override
        protected String getPrefix() {
            return "0";
        }

        @Override
        protected String toRadixString(long value) {
            return Long.toOctalString(value);
        }

        @Override
        protected String toRadixString(BigInteger value) {
            return value.toString(8);
        }
    }
    //endregion
}
