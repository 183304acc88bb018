/*
 * Sends one list of mixed values through the AMF0 writer and reader, then through the AMF3 writer
 * and reader, and checks each position of what comes back. The list holds the same Date twice and
 * the same Map twice, so check can assert that the reader returns one shared instance for each
 * pair. Each write and each read starts with its own fresh ReferenceTables. Separate tests cover
 * XML documents and truncated AMF3 input.
 */
package com.quanoria.uv.amf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteArrayInputStream;
import com.quanoria.uv.amf.support.ReferenceTables;
import com.quanoria.uv.amf3.Amf3StreamReader;
import com.quanoria.uv.amf3.Amf3Writer;
import com.quanoria.uv.protocol.impl.MessageCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class AmfRoundTripTest {

    /**
     * The millisecond part, 123, makes the date comparison cover sub-second precision too.
     */
    private final Date date = new Date(1700000000123L);
    /**
     * Kept as a field, so values() puts the same instance into the list twice and check can
     * compare against it.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    /**
     * Each call builds a new object, so the two points in the list are separate instances of the
     * same class name.
     */
    private static ClassObject point(final int x) {
        final ClassObject point = new ClassObject("geo.Point");
        point.propertyValues.put("x", x);
        point.propertyValues.put("label", "白板" + x);
        return point;
    }

    private List<Object> values() {
        map.put("ratio", 1.5);
        // 1e10 does not fit an int, and check expects it back as the Long 10000000000. 300000000
        // is above the 29-bit integer range AMF3 defines (up to 268435455), yet it must still come
        // back as an Integer.
        return Arrays.<Object>asList(7, -3, 300000000, 1e10, "白板", date, date, map, map, point(1), point(2), new byte[] { 1, 2, 3 }, null, true);
    }

    private void check(final List<?> r) {
        // Whole numbers come back as Integer when they fit an int and as Long otherwise, in both
        // AMF versions.
        assertEquals(Arrays.asList(7, -3, 300000000, 10000000000L, "白板"), r.subList(0, 5));
        assertEquals(date, r.get(5));
        // assertSame, not assertEquals: the second Date must be the very object read for the
        // first.
        assertSame(r.get(5), r.get(6));
        assertEquals(map, r.get(7));
        assertSame(r.get(7), r.get(8));
        // The second point is the one checked, so its values show that reading went on correctly
        // past the first object of the same class.
        final ClassObject second = (ClassObject) r.get(10);
        assertEquals("geo.Point", second.className);
        assertEquals(2, second.propertyValues.get("x"));
        assertEquals("白板2", second.propertyValues.get("label"));
        // Bytes come back as a ByteArray view, so only the slice from offset to offset + length of
        // its backing array is compared.
        final ByteArray bytes = (ByteArray) r.get(11);
        assertArrayEquals(new byte[] { 1, 2, 3 }, Arrays.copyOfRange(bytes.array, bytes.offset, bytes.offset + bytes.length));
        assertNull(r.get(12));
        assertEquals(true, r.get(13));
    }

    @Test
    public void amf0() throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MessageCodec.writeValue(new DataOutputStream(bytes), values(), new ReferenceTables(), null);
        check((List<?>) AmfDataReader.readValue(new ByteArrayInputStream(bytes.toByteArray()), new ReferenceTables(), null));
    }

    @Test
    public void amf3() throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Amf3Writer.writeValue(new DataOutputStream(bytes), values(), new ReferenceTables(), null);
        check((List<?>) Amf3StreamReader.readValue(new ByteArrayInputStream(bytes.toByteArray()), new ReferenceTables(), null));
    }

    @Test
    public void xmlDocumentsKeepTheirContentAndWhatFollows() throws Exception {
        final ByteArrayOutputStream amf0 = new ByteArrayOutputStream();
        MessageCodec.writeValue(new DataOutputStream(amf0), Arrays.<Object>asList(new XMLDocument("<a/>"), 5), new ReferenceTables(), null);
        // The slice below starts at byte 5, after the list's own five leading bytes. 0x0F is the
        // AMF0 XML document marker, and 0,0,0,4 is the length of <a/>.
        final byte[] written = amf0.toByteArray();
        // AMF0 gives an XML document a 32-bit length
        assertArrayEquals(new byte[] { 0x0F, 0, 0, 0, 4, '<', 'a', '/', '>' }, Arrays.copyOfRange(written, 5, 14));
        // Reading the 5 that follows the document shows the reader took exactly the four counted
        // bytes.
        final List<?> read = (List<?>) AmfDataReader.readValue(new ByteArrayInputStream(written), new ReferenceTables(), null);
        assertEquals("<a/>", ((XMLDocument) read.get(0)).content);
        assertEquals(5, read.get(1));

        // AMF3 is given a DOM Document, not an XMLDocument, and it is read back as an XMLDocument.
        // contains rather than equals allows for anything the serialiser puts around the element.
        final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        document.appendChild(document.createElement("a")).setTextContent("1");
        final ByteArrayOutputStream amf3 = new ByteArrayOutputStream();
        Amf3Writer.writeValue(new DataOutputStream(amf3), document, new ReferenceTables(), null);
        final Object back = Amf3StreamReader.readValue(new ByteArrayInputStream(amf3.toByteArray()), new ReferenceTables(), null);
        assertTrue(((XMLDocument) back).content.contains("<a>1</a>"));
    }

    /**
     * The timeout turns a reader that blocks or loops on the missing bytes into a failure instead
     * of a hang.
     */
    @Test(timeout = 10000)
    public void truncatedAmf3DataFailsToRead() throws Exception {
        // 0x0B is (5 << 1) | 1 = 11, an inline string of 5 bytes. The U29 bytes BF FF FF FF decode
        // to 2^28 - 1; their low bit marks an inline array and the remaining bits give the count.
        // 0x01 is the empty name that ends the associative part.
        final byte[][] inputs = {
                { 0x06, 0x0B, 'a', 'b' },                          // a string of 5 bytes with 2 of them
                { 0x09, (byte) 0xBF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x01 }, // an array of 2^27 items with none
        };
        // Each input must throw IOException. If a value is returned instead, the test reaches
        // fail, whose AssertionError is not caught here.
        for (final byte[] input : inputs) {
            try {
                Amf3StreamReader.readValue(new ByteArrayInputStream(input), new ReferenceTables(), null);
                fail("read " + Arrays.toString(input));
            } catch (final IOException expected) {
                // the data ended
            }
        }
    }
}
