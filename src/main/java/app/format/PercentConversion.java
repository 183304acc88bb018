/*
 * Writes an unpadded '%' after rejecting precision, and '-' or '0' flags lacking width.
 */
package app.format;

class PercentConversion extends Conversion {

    @Override
    public void apply(FormatParser impl) {
        impl.checkPrecisionAbsent();
        impl.checkWidthRequired();
        impl.appendString("%");
    }
}
