/*
 * Checks a locale-aware format parser by collecting what it emits into a string. The tests cover
 * padding, precision, flags, argument indexes and byte conversion. They also cover the exceptions
 * for bad patterns, missing arguments and conflicting flags.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import app.common.lang.text.support.errors.FlagConflictException;
import app.common.lang.text.support.errors.MissingArgumentException;
import app.common.lang.text.support.errors.UnknownFormatException;
import java.util.Locale;
import org.junit.Test;

public class FormatParserTest {

    /**
     * An anonymous FormatParser sends every char, string and substring it appends into one
     * StringBuilder. The tests then compare that single string.
     */
    private static String format(String pattern, Object... args) {
        final StringBuilder out = new StringBuilder();
        new FormatParser(Locale.US) {
            public void appendChar(char c) { out.append(c); }
            public void appendString(String str) { out.append(str); }
            public void appendSubstring(String p, int start, int end) { out.append(p, start, end); }
            public boolean isFormattable() { return false; }
        }.format(pattern, args);
        return out.toString();
    }

    @Test
    public void formatsConversionsWidthPrecisionAndFlags() {
        // "%5s" right-aligns "abc" in five columns. "%-5.2s" cuts "hello" to "he" and pads it on
        // the right to five. "%B" upper-cases true.
        assertEquals("[  abc|he   |TRUE]", format("[%5s|%-5.2s|%B]", "abc", "hello", true));
        assertEquals("0xff 0017 -0x1.0p1 100%", format("%#x %04o %a 100%%", 255, 15, -2.0));
        // "%2$s" takes "b" and "%1$s" takes "a". "%<s" repeats the argument just used, "a" again.
        assertEquals("b a a", format("%2$s %1$s %<s", "a", "b"));
        // A byte of -1 prints as two hex digits, "ff", rather than a 32-bit int's "ffffffff".
        assertEquals("ff", format("%x", (byte) -1));
    }

    @Test(expected = UnknownFormatException.class)
    public void unterminatedSpecifierIsRejected() {
        format("value: %5");
    }

    @Test(expected = UnknownFormatException.class)
    public void unknownConversionIsRejected() {
        format("%q", 1);
    }

    @Test(expected = MissingArgumentException.class)
    public void missingArgumentIsRejected() {
        format("%s %s", "only one");
    }

    @Test(expected = FlagConflictException.class)
    public void conflictingFlagsAreRejected() {
        // The '+' and ' ' flags together are refused before any argument is formatted.
        format("%+ a", 1.0);
    }
}
