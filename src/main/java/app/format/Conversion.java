/*
 * Maps each conversion string to one shared Conversion object, filled once when the class loads.
 * Lookups are case sensitive, so "b" and "B" reach the same object while "o", "n" and "%" have
 * only the one form.
 */
package app.format;

import java.util.HashMap;
import java.util.Map;

/**
 * A conversion of the format syntax: FormatParser looks it up by its conversion string and applies it.
 */
abstract class Conversion {

    /**
     * Keyed by the exact conversion string. It is written only in the static block, before any
     * lookup can run.
     */
    private static final Map<String, Conversion> CONVERSIONS = new HashMap<>();

    static {
        register(new GeneralConversion.BooleanConversion(), "b", "B");
        register(new GeneralConversion.HashCodeConversion(), "h", "H");
        register(new GeneralConversion.StringConversion(), "s", "S");
        register(new IntegerConversion.HexIntegerConversion(), "x", "X");
        register(new IntegerConversion.OctalIntegerConversion(), "o");
        register(new HexFloatConversion(), "a", "A");
        register(new LineSeparatorConversion(), "n");
        register(new PercentConversion(), "%");
    }

    private static void register(Conversion conversion, String... names) {
        for (String name : names) CONVERSIONS.put(name, conversion);
    }

    /**
     * Returns null for a string never registered, such as "O" or "d", so callers must check the
     * result before calling apply.
     */
    static Conversion find(String conversion) {
        return CONVERSIONS.get(conversion);
    }

    public abstract void apply(FormatParser impl);
}
