/*
 * Decodes AMF0-tagged values from a DataInput into Java objects. readValue reads a one-byte tag,
 * and readValueOfType dispatches on it, recursing through readProperties and the array readers for
 * nested values. A single AmfReferenceTable is shared by the whole decode. Objects, arrays, dates
 * and XML documents go into table 0, and a later reference tag (0x07) resolves by its 16-bit
 * position in that table. Typed objects and result rows may be converted by the IObjectCreator,
 * and the converted value then replaces their table entry. Tag 0x11 hands the value to
 * Amf3DataReader with the same table and creator.
 */
package com.quanoria.uv.amf;

import com.quanoria.io.StreamUtils;
import com.quanoria.uv.amf3.Amf3DataReader;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AMF reader from a {@link DataInput}.
 */
public final class AmfDataReader {

    private AmfDataReader() { }

    /**
     * Replaces the object's property map with a fresh LinkedHashMap filled by readProperties, so
     * any properties it already held are dropped and the stream's key order is kept.
     */
    public static ClassObject readObjectBody(final DataInput input, final ClassObject object,
    		final AmfReferenceTable context, final IObjectCreator creator) throws IOException {

        object.propertyValues = readProperties(input, new LinkedHashMap(), context, creator);

        return object;
    }

    /**
     * The position is an unsigned 16-bit value from 0 to 65535, and the two-argument constructor
     * fixes the table index at 0, the table the add calls below fill.
     */
    public static Reference readReference(final DataInput input, final AmfReferenceTable context) throws IOException {
        return new Reference(input.readUnsignedShort(), context);
    }

    public static Boolean readBoolean(final DataInput input) throws IOException {

    	final byte value = input.readByte();

    	// Only the byte 0x01 gives TRUE; 0x00 and any other byte, for example 0x02, give FALSE.
    	return (value == 0x01) ? Boolean.TRUE : Boolean.FALSE;
    }

    public static Object readValueOfType(final DataInput input, final int type, final AmfReferenceTable context, final IObjectCreator creator) throws IOException {

        switch (type) {
        case 0x00: // TYPE_NUMBER
            return readNumber(input);
        case 0x01: // TYPE_BOOLEAN
            return readBoolean(input);
        case 0x02: // TYPE_STRING
            return readString(input, false);
        case 0x03: // TYPE_OBJECT
            final Map<String, Object> properties = new LinkedHashMap<String, Object>(16);
            // Registered before the properties are read, so a nested reference back to this object
            // resolves to the same map while it is still being filled.
            context.add(0x00, properties);
            return readProperties(input, properties, context, creator);
        case 0x04: // TYPE_MOVIE_CLIP
        case 0x05: // TYPE_NULL
        case 0x0D: // TYPE_UNSUPPORTED
            return null;
        case 0x06: // TYPE_UNDEFINED
            return Undefined.INSTANCE;
        case 0x07: // TYPE_REFERENCE
            // Resolved at once, against whatever has been added to the table so far in this
            // decode.
            return readReference(input, context).resolve();
        case 0x08: // TYPE_ECMA_ARRAY
            final Map<String, Object> ecmaArray = new LinkedHashMap<String, Object>(16);
            context.add(0x00, ecmaArray);
            return readEcmaArray(input, ecmaArray, context, creator);
        case 0x0A: // TYPE_STRICT_ARRAY
            final List<Object> strictArray = new ArrayList<Object>(16);
            context.add(0x00, strictArray);
            return readStrictArray(input, strictArray, context, creator);
        case 0x0B: // TYPE_DATE
        	final Date date = readDate(input);
        	// Dates and XML documents hold no nested values, so they are registered after being
        	// read.
        	context.add(0x00, date);
            return date;
        case 0x0C: // TYPE_LONG_STRING
            return readString(input, true);
        case 0x0F: // TYPE_XML_DOCUMENT
        	final XMLDocument document = new XMLDocument(readString(input, true));
	    	context.add(0x00, document);
	    	return document;
        case 0x10: // TYPE_TYPED_OBJECT
            final ClassObject object = new ClassObject();
            // The raw ClassObject takes a slot before its properties are read, so references
            // inside it resolve to the raw object, not to the converted one.
            final int objectReference = context.add(0x00, object);
            readTypedObject(input, object, context, creator);
            Object o = object;
            if (creator == null) {
            	context.set(0x00, objectReference, o);
            } else {
            	// The converted object overwrites the slot, so references read after this point
            	// resolve to it.
            	o = creator.toObject(object);
            	context.set(0x00, objectReference, o);
            }
            return o;
        case 0x0E: // RESULT_ROW
            // A result row is a ClassObject named RecordSet whose body is only a property list,
            // with no class name on the wire.
            final ClassObject classObject = new ClassObject("RecordSet");
            final int ctx = context.add(0x00, classObject);
            readObjectBody(input, classObject, context, creator);
            Object ro = classObject;
            if (creator == null) {
            	context.set(0x00, ctx, ro);
            } else {
            	ro = creator.toObject(classObject);
            	context.set(0x00, ctx, ro);
            }
            return ro;
        case 0x11: // AMF3_MODE
            return Amf3DataReader.readValue(input, context, creator);
        default:
            // Unrecognised tags consume nothing further. Because readValue reads a signed byte, a
            // tag of 0x80 or more arrives here as a negative number, for example 0xFF as -1.
            return new UnknownType(type);
        }
    }

    public static Object readValue(final DataInput input,
    		final AmfReferenceTable context, final IObjectCreator creator) throws IOException {
        return readValueOfType(input, input.readByte(), context, creator);
    }

    public static String readString(final DataInput input, final boolean longVersion) throws IOException {

        // Short strings have an unsigned big-endian 16-bit length, so bytes 0x01 0x02 give 258;
        // long strings have a signed 32-bit length.
        final int len = longVersion ? input.readInt() : ((input.readByte() & 0xFF) << 8) + ((input.readByte() & 0xFF) << 0);
        String value;

        try {
            if (len == 0) {
                value = "";
            } else {
                value = StreamUtils.readUtf8Data(input, len);
            }
        } catch (final Exception e) {
            // A decoding failure yields an empty string, which a caller cannot tell from a real
            // empty one; readProperties takes it as the end of the object.
            value = "";
        }

        return value;
    }

    public static List<Object> readStrictArray(final DataInput inputStream,
    		final List<Object> list, final AmfReferenceTable context, final IObjectCreator creator) throws IOException {

        // A zero or negative count leaves the list as passed in, since the loop never runs.
        final int count = inputStream.readInt();

        for (int i = 0; i < count; i++) {
        	list.add(readValue(inputStream, context, creator));
        }

        return list;
    }

    public static Map<String, Object> readEcmaArray(final DataInput inputStream,
    		final Map<String, Object> properties, final AmfReferenceTable context, final IObjectCreator creator) throws IOException {
        // The 32-bit count is read and ignored; the end marker alone ends the entries.
        inputStream.readInt();

        return readProperties(inputStream, properties, context, creator);
    }

    public static ClassObject readTypedObject(final DataInput input, final ClassObject object,
    		final AmfReferenceTable context, final IObjectCreator creator) throws IOException {

        object.className = readShortString(input);
        readProperties(input, object.propertyValues, context, creator);

        return object;
    }

    public static Number readNumber(final DataInput input) throws IOException {

        final double value = input.readDouble();

        // Integral doubles are narrowed: 2.5 stays Double, 3.0 becomes Integer 3 and 3.0E9 becomes
        // Long. NaN fails this test and stays Double.
        if (value != Math.round(value)) {
            return value;
        }

        // Both bounds are exclusive, so exactly Integer.MIN_VALUE or Integer.MAX_VALUE comes back
        // as Long.
        if (value > Integer.MIN_VALUE && value < Integer.MAX_VALUE) {
            return (int)value;
        }

        return (long)value;
    }

    public static Map<String, Object> readProperties(final DataInput input, final Map<String, Object> list,
    		final AmfReferenceTable context, final IObjectCreator creator) throws IOException {

        while (true) {
            // Keys are read as short strings until the empty one, the two zero bytes that come
            // before the 0x09 end marker.
            final String name = AmfDataReader.readShortString(input);
            
            //Empty string (0x00 0x00) followed by 0x09 is end-of-object marker.
            if (name.length() == 0) { 
            	break;
            } else {
            	list.put(name, readValue(input, context, creator));
            }
        }

        input.readByte(); // 9 (object end marker)

        return list;
    } 

    public static Object[] readStrictArrayObjects(final DataInput inputStream,
    		final AmfReferenceTable context, final IObjectCreator creator) throws IOException {

    	final int len = inputStream.readInt();

        // Unlike readStrictArray, this rejects a negative length, and it registers no container in
        // the reference table.
        if (len < 0) {
            throw new IOException("Invalid array length: " + len);
        }

        final List<Object> values = new ArrayList<Object>();

        for (int i = 0; i < len; i++) {
        	values.add(readValue(inputStream, context, creator));
    	}

    	return values.toArray();
    }

    public static Date readDate(final DataInput inputStream) throws IOException {

    	// The timestamp is a double of milliseconds truncated toward zero; the 16-bit value after
    	// it is read and discarded.
    	final long date = (long)inputStream.readDouble();
        inputStream.readShort();

        return new Date(date);
    }

    public static String readShortString(final DataInput input) throws IOException {
        return readString(input, false);
    }
}
