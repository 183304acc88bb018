/*
 * Writes the system line separator unpadded; any width or precision in the specifier raises an
 * exception.
 */
package app.format;

import app.common.lang.text.support.base.SystemProperties;

/**
 * 换行符号处理者
 *
 */
class LineSeparatorConversion extends Conversion {

    @Override
    public void apply(FormatParser impl) {
        impl.checkWidthAbsent();
        impl.checkPrecisionAbsent();
        impl.appendString(SystemProperties.get("line.separator"));
    }
}
