/*
 * Serializes Java values to AMF3 bytes on a DataOutput. writeTypedValue picks a type marker from
 * the value's type code or, lacking one, from its runtime type, then calls a per-type writer;
 * container writers recurse into it for each element. Strings go through reference table 6;
 * objects, arrays, dates, XML and byte arrays through table 5; traits through table 7. A value
 * seen before is written as its index with the low bit clear, and a new one is added before its
 * content is written, so nested references back to it resolve. writeValue and writeAmf3Envelope
 * are entry points that prefix the AVM+ byte 0x11.
 */
package com.quanoria.uv.amf3;

import com.quanoria.io.ByteArray;
import com.quanoria.io.StreamUtils;
import com.quanoria.uv.amf.AmfReferenceTable;
import com.quanoria.uv.amf.AmfTypeCodes;
import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf.PrimitiveArrays;
import com.quanoria.uv.amf.XMLDocument;

import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public final class Amf3Writer {

    private Amf3Writer() {
    }

    //--------------------------------------------------------------------------
    // write

    public static void writeNull(final DataOutput output) throws IOException {
        // A single 0x01 byte; it also serves as the empty-string header and as the terminator of
        // an array's associative part.
        output.write(0x01);
    }

    private static String documentToString(final Document document) throws IOException {
        try {
            final StringWriter writer = new StringWriter();
            // An identity transform serializes the DOM tree to text; a TransformerException is
            // rethrown as an IOException carrying only its toString text.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (final TransformerException e) {
            throw new IOException(e.toString());
        }
    }
    
	public static void writeUInt29(final DataOutput output, final int v) throws IOException {
        // Variable-length encoding in which each byte but the last sets its high bit to mean more
        // follows. For example, 300 becomes 0x82 then 0x2C, with 2 from 300>>7 and 44 from the low
        // seven bits. Negative values and values above 0x1fffff take four bytes, the last carrying
        // eight bits: 0x200000 gives 0x80 0xC0 0x80 0x00.
        if (v < 0 || v > 0x1fffff) {
            // negative values and values above 21 bits take four bytes
            output.write(0x80 | ((v >> 22) & 0xFF));
            output.write(0x80 | ((v >> 15) & 0x7F));
            output.write(0x80 | ((v >> 8) & 0x7F));
            output.write(v & 0xFF);
        } else if (v > 0x3fff) {
            // Values 0x4000 to 0x1fffff take three bytes of seven bits each; 0x4000 gives 0x81
            // 0x80 0x00.
            output.write(0x80 | ((v >> 14) & 0x7F));
            output.write(0x80 | ((v >> 7) & 0x7F));
            output.write(v & 0x7F);
        } else if (v > 0x7f) {
            output.write(0x80 | ((v >> 7) & 0x7F));
            output.write(v & 0x7F);
        } else {
            output.write(v & 0x7F);
        }
    }
	
    public static void writeByteArray(final DataOutput output, final ByteArray array, final AmfReferenceTable table) throws IOException {
    	// With ReferenceTables, table 5 compares by reference, so only the same ByteArray instance
    	// is sent as an index; index 3, for example, goes out as header 6.
    	final int ref = table.indexOf(5, array);
    	if (ref >= 0) {
    		writeUInt29(output, ref << 1);
    		return;
        }
        table.add(5, array);
        // Inline header: the length shifted left with the low bit set, so 10 bytes gives header
        // 21, followed by the bytes starting at array.offset.
        writeUInt29(output, (array.length << 1) | 1);
        output.write(array.array, array.offset, array.length);        
    }
    
    public static void writeXml(final DataOutput output, final XMLDocument xml, final AmfReferenceTable table) throws IOException {
        final String str = xml.content;

        // An empty document body goes out as the header 0x01 alone, a zero-length inline value,
        // and is not entered in the object table.
        if ("".equals(str)) {
            writeNull(output);
            return;
        }

        // The XML text itself is the key in the object table, so repeating the same String
        // instance sends a reference.
        final int ref = table.indexOf(5, str);
        if (ref >= 0) {
            writeUInt29(output, ref << 1);
            return;
        }
        table.add(5, str);
        // The header counts UTF-8 bytes, not chars.
        writeUInt29(output, (StreamUtils.utf8Length(str) << 1) | 1);        
        StreamUtils.writeUtf8Data(output, str);
    }
    
    public static void writeArray(final DataOutput output, final Array array, final boolean id, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
    	final int ref = table.indexOf(5, array);
    	if (ref >= 0) {
    		writeUInt29(output, ref << 1);
    		return;
        }

    	table.add(5, array);
        // The header gives the dense-part count, with a null list counting as zero. Associative
        // entries follow as key and value pairs closed by 0x01, then the dense elements.
        writeUInt29(output, ((array.list == null ? 0 : array.list.size()) << 1) | 1);            

        if (array.map != null) {
        	// Keys go through the string table; each value keeps its own type marker.
        	for (final Map.Entry<String, Object> entry : array.map.entrySet()) {
        		writeString(output, entry.getKey(), table);
        		writeTypedValue(output, entry.getValue(), id, true, table, creator);
        	}
        }

        writeNull(output); // EOH - end of hashmap

        if (array.list != null) {
        	for (final Object srcElement : array.list) {
        		writeTypedValue(output, srcElement, id, true, table, creator);
        	}
        }
    }
    
	public static void writeArrayCollection(final DataOutput output, final ArrayCollection arrayCollection, final boolean id, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
    	final int ref = table.indexOf(5, arrayCollection);

        if (ref >= 0) {
            writeUInt29(output, ref << 1);
            return;
        }

        table.add(5, arrayCollection);
        //////////////////////////////////////////////////////////////////////
        // VERY important thing to note here is that flex.messaging.io.ArrayCollection is 
        // externalizable class, which means that the object data is preceeded
        // by UTF-8-vr string that contains class name.
        // In casual AMF3 Collection object this string is absent
        //////////////////////////////////////////////////////////////////////
        writeUInt29(output, 0x0f); // 0b01111
        // A fresh ClassObject takes the next traits index, so later trait indexes count this
        // entry; as a new instance it is never matched again by reference.
        table.add(7, new ClassObject("flex.messaging.io.ArrayCollection"));
        // The class name goes through the string table, so a second ArrayCollection sends the name
        // as a string reference.
        writeString(output, "flex.messaging.io.ArrayCollection", table);
        // Written through writeTypedValue, so no AVM+ marker precedes the wrapped array.
        writeTypedValue(output, arrayCollection.array, id, true, table, creator);
    }
    
	public static void writeObjectProxy(final DataOutput output, final ObjectProxy proxy, final boolean id, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
    	final int ref = table.indexOf(5, proxy);

        if (ref >= 0) {
            writeUInt29(output, ref << 1);
            return;
        }

        table.add(5, proxy);
        //////////////////////////////////////////////////////////////////////
        // VERY important thing to note here is that flex.messaging.io.ObjectProxy is
        // externalizable class, which means that the object data is preceeded
        // by UTF-8-vr string that contains class name.
        // In casual AMF3 Object object this string is absent
        //////////////////////////////////////////////////////////////////////
        writeUInt29(output, 0x0f); // 0b01111
        // As for ArrayCollection, this takes a traits index ahead of the class name and the
        // wrapped object.
        table.add(7, new ClassObject("flex.messaging.io.ObjectProxy"));
        writeString(output, "flex.messaging.io.ObjectProxy", table);
        // The wrapped object follows with its own marker and may itself be sent as a reference.
        writeTypedValue(output, proxy.object, id, true, table, creator);
    }
    
	public static void writeNumber(final DataOutput output, final Number number) throws IOException {
        // Eight big-endian bytes of an IEEE 754 double, as DataOutput.writeDouble defines; a long
        // beyond 2^53 may lose precision in the conversion.
        output.writeDouble(number.doubleValue());
    }
    
	public static void writeString(final DataOutput output, final String string, final AmfReferenceTable table) throws IOException {
        // Empty strings are sent as 0x01 and never enter the string table, so they use no
        // reference index.
        if ("".equals(string)) {
            writeNull(output);
            return;
        }

        // With ReferenceTables, table 6 matches by equals, so any equal string repeats as a
        // reference: the third distinct string stored, index 2, is sent as header 4.
        final int ref = table.indexOf(6, string);
        if (ref >= 0) {
            writeUInt29(output, ref << 1);
            return;
        }
        table.add(6, string);
        writeUInt29(output, (StreamUtils.utf8Length(string) << 1) | 1);                
        StreamUtils.writeUtf8Data(output, string);
    }
    
    /**
     * Collections are serialized as AMF3 arrays.
     */
	public static void writeCollection(final DataOutput output, final Collection<Object> collection, final boolean id, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
    	final int ref = table.indexOf(5, collection);
        if (ref >= 0) {
            writeUInt29(output, ref << 1);
            return;
        }

        table.add(5, collection);
        // Always written as a dense array: a count header, an empty associative part, then each
        // element in iteration order.
        writeUInt29(output, (collection.size() << 1) | 1);
        writeNull(output); // Hash
        for (final Object srcElement : collection) {
            writeTypedValue(output, srcElement, id, true, table, creator);
        }
    }
    
	public static void writeDate(final DataOutput output, final Date date, final AmfReferenceTable table) throws IOException {
    	final int ref = table.indexOf(5, date);
        if (ref >= 0) {
            writeUInt29(output, ref << 1);
            return;
        }

        table.add(5, date);
        // Header 0x01 marks an inline date rather than a reference; the time follows as an
        // eight-byte double.
        writeUInt29(output, 0x01);
        output.writeDouble((double)date.getTime()); // milliseconds since Unix epoch
    }
    
	public static void writeMap(final DataOutput output, final Map<String, Object> map, final boolean id, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
    	final int ref = table.indexOf(5, map);
        if (ref >= 0) {
            writeUInt29(output, ref << 1);
            return;
        }

        table.add(5, map);
        // Written after marker 9, so this 0x01 declares a dense part of length zero; all content
        // goes in the associative part as string keys with typed values, ended by 0x01.
        writeUInt29(output, 0x01);

        for (final Map.Entry<String, Object> entry : map.entrySet()) {
            writeString(output, entry.getKey(), table);
            writeTypedValue(output, entry.getValue(), id, true, table, creator);
        }

        writeNull(output); // EOH - end of hashmap
    }
    
	public static void writeObjectArray(final DataOutput output, final Object[] array, final boolean id, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
    	final int ref = table.indexOf(5, array);
        if (ref >= 0) {
            writeUInt29(output, ref << 1);
            return;
        }

        table.add(5, array);
        writeUInt29(output, (array.length << 1) | 1); // 1st bit is 1 -> in-place value
        writeNull(output); // hash table equivalent
        for (final Object srcElement : array) {
            writeTypedValue(output, srcElement, id, true, table, creator);
        }
    }
	
    ////////////////////////////////////////////////////////////////////////////
    // public static methods

	/**
	 * Write AMF3 value.
	 *
	 * @param output data to serialize
	 * @param value AMF value
	 * @param table reference table
	 * @param creator an {@link IObjectCreator}
	 * @return always true
	 */
	public static boolean writeValue(final DataOutput output, final Object value, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
		// Passes id as true, so the output starts with 0x11 before the typed value.
		return writeAmf3Value(output, value, true, table, creator);
	}

	/**
	 * Write AMF3 value.
	 *
	 * @param output data to serialize
	 * @param value AMF value
	 * @param id true to write type ID, false otherwise
	 * @param table reference table
	 * @param creator an {@link IObjectCreator}
	 * @return always true
	 */
	public static boolean writeAmf3Value(final DataOutput output, final Object value, final boolean id, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
		if (id) {
			output.write(0x11); // AVM+ marker
		}
		return writeTypedValue(output, value, id, true, table, creator);
	}

    /**
     * Write AMF3 value.
     * 
     * @param output data to serialize 
     * @param value AMF value
     * @param id    true to write type ID, false otherwise
     * @param writeMarker true to write data marker before the value
     * @param table reference table
     * @param creator an {@link IObjectCreator}
     */
    public static boolean writeTypedValue(final DataOutput output, final Object value,
    		final boolean id, final boolean writeMarker, final AmfReferenceTable table, final IObjectCreator creator) throws IOException
    {
        // A null value is the marker 1 alone, with no payload; with writeMarker false nothing is
        // written at all.
        if (value == null) {
            if (writeMarker) {
                output.write(1);
            }
            return true;
        }

        // The type code is looked up from the runtime class; a null code sends the value to the
        // runtime-type checks below.
        final Integer tID = AmfTypeCodes.getTypeCode(value.getClass());

        if (null == tID) {
            // Checks run in this order: object arrays, Collection, Map, Date, DOM Document, then
            // anything else as an object under marker 10; a class that is both a Collection and a
            // Map is written as a Collection.
            if (value instanceof Object[]) {
                if (writeMarker) {
                    output.write(9);
                }
                writeObjectArray(output, (Object[])value, id, table, creator);
            } else {
                if (value instanceof Collection) {
                    if (writeMarker) {
                        output.write(9);
                    }
                    writeCollection(output, (Collection)value, id, table, creator);
                    return true;
                }
                if (value instanceof Map) {
                    if (writeMarker) {
                        output.write(9);
                    }
                    writeMap(output, (Map)value, id, table, creator);
                    return true;
                }
                if (value instanceof Date) {
                    if (writeMarker) {
                        output.write(8);
                    }
                    writeDate(output, (Date)value, table);
                    return true;
                }
                if (value instanceof Document) {
                    if (writeMarker) {
                        output.write(11);
                    }
                    // The Document becomes a new String each time, so with ReferenceTables it
                    // never repeats as a reference.
                    writeXml(output, new XMLDocument(documentToString((Document)value)), table);
                    return true;
                }
                if (writeMarker) {
                    output.write(10);
                }
                writeObject(output, value, id, table, creator);
            }
            return true;
        }

        switch (tID) {
	        case 1:
	            // the boolean marker is the value itself
	            output.write((Boolean)value ? 3 : 2);
	            return true;
	        case 2:
	        case 3:
	        case 4:
	        case 5:
	            // integers outside the 29-bit range are written as doubles
	            if (Math.abs(((Number)value).longValue()) > 268435455L) {
	                if (writeMarker) {
	                    output.write(5);
	                }
	                writeNumber(output, (Number)value);
	                return true;
	            }
	            // A negative value in range, such as -1, reaches writeUInt29 below zero and takes
	            // its four-byte form.
	            if (writeMarker) {
	                output.write(4);
	            }
	            writeUInt29(output, ((Number)value).intValue());
	            return true;
	        case 6:
	            if (writeMarker) {
	                output.write(6);
	            }
	            writeString(output, (String)value, table);
	            return true;
	        case 7:
	            if (writeMarker) {
	                output.write(5);
	            }
	            writeNumber(output, (Number)value);
	            return true;
	        case 11:
	            // Type code 11 is a boolean[]; each primitive array is boxed to a new Object[] and
	            // re-dispatched with writeMarker true, so marker 9 comes from the object-array
	            // branch and the boxed copy never matches an earlier reference.
	            writeTypedValue(output, PrimitiveArrays.toObjectArray((boolean[])value), id, true, table, creator);
	            return true;
	        case 12:
	        	if (writeMarker) {
	                output.write(12);
	            }
	        	// A raw byte[] is wrapped in a new ByteArray under marker 12; as a new instance it
	        	// never matches an earlier entry in the object table.
	        	writeByteArray(output, new ByteArray((byte[])value), table);
	            return true;
	        case 13:
	            writeTypedValue(output, PrimitiveArrays.toObjectArray((short[])value), id, true, table, creator);
	            return true;
	        case 14:
	            writeTypedValue(output, PrimitiveArrays.toObjectArray((int[])value), id, true, table, creator);
	            return true;
	        case 15:
	            writeTypedValue(output, PrimitiveArrays.toObjectArray((long[])value), id, true, table, creator);
	            return true;
	        case 16:
	            writeTypedValue(output, PrimitiveArrays.toObjectArray((float[])value), id, true, table, creator);
	            return true;
	        case 17:
	            writeTypedValue(output, PrimitiveArrays.toObjectArray((double[])value), id, true, table, creator);
	            return true;
	        case 20:
	            if (writeMarker) {
	                // Type code 20 writes only marker 0 and no payload.
	                output.write(0);
	            }
	            return true;
	        case 21:
	        	if (writeMarker) {
	                output.write(12);
	            }
	        	// Type code 21 is already a ByteArray and is written as it is, so the same
	        	// instance repeats as a reference.
	        	writeByteArray(output, (ByteArray)value, table);
	            return true;
	        case 100:
	            if (writeMarker) {
	                output.write(11);
	            }
	            writeXml(output, (XMLDocument)value, table);
	            return true;
	        case 101:
	            if (writeMarker) {
	                output.write(9);
	            }
	            writeArray(output, (Array)value, id, table, creator);
	            return true;
	        case 200:
	            if (writeMarker) {
	                output.write(10);
	            }
	            writeArrayCollection(output, (ArrayCollection)value, id, table, creator);
	            return true;
	        case 201:
	            if (writeMarker) {
	                output.write(10);
	            }
	            writeObjectProxy(output, (ObjectProxy)value, id, table, creator);
	            return true;
	        // Any other type code writes nothing, not even a marker, and still returns true.
	        default:
	            return true;
        }
    }

    /**
     * Write AS3 object.
     * 
     * @param output data to serialize 
     * @param value AMF value
     * @param id    true  to write type ID,
     *              false otherwise.
     */
    public static void writeObject(final DataOutput output, final Object value, final boolean id, final AmfReferenceTable table, final IObjectCreator crator) throws IOException {
    	final int ref = table.indexOf(5, value);
        if (ref >= 0) {
            writeUInt29(output, ref << 1);
            return;
        }

        table.add(5, value);

        // Externalizable values take header 0x07, register a fresh traits entry, send their class
        // name from the creator, then write their own body through an Amf3ObjectOutput.
        if (value instanceof Externalizable) {
            writeUInt29(output, 0x07); // 0b111 -> isObject|isTraitsExternalizable

            final Externalizable object = (Externalizable)value;
            final String className = crator.getClassName(object);
            table.add(7, new ClassObject(className));
            writeString(output, className, table);

            // This cast needs output to be an OutputStream as well as a DataOutput, or it throws
            // ClassCastException; the nested output shares the same reference table.
            final Amf3ObjectOutput oo = new Amf3ObjectOutput((OutputStream)output, table, crator);
            object.writeExternal(oo);
            return;
        }

        ClassObject classObject;
		if (value instanceof ClassObject) {
            classObject = (ClassObject)value;
        } else {
            // Any other value is converted by the creator; a DelegatingObjectCreator turns a
            // RecordSet into a ClassObject here.
            classObject = crator.toClassObject(value); // could be simple ClassObject/RecordSet
        }

        // Traits are matched by the ClassObject itself, so objects of one class with different
        // property sets each send their own traits.
        final int y = table.indexOf(7, classObject);
        final ClassObject classData;

        // New traits: the header holds the property count above four flag bits, so 2 properties
        // give 0x23; the class name and each property name follow in the map's key order.
        if (y < 0) {
            writeUInt29(output, (classObject.propertyValues.size() << 4) | 0x03);// (properties count << 4) | first two bits
            // Added before the names are written, so the index matches the order in which traits
            // appear in the stream.
            table.add(7, classObject);

            writeString(output, classObject.className, table);

            for (final String propertyName : classObject.propertyValues.keySet()) {
                writeString(output, propertyName, table);
            }
            classData = classObject;
        } else {
            // Known traits: only a reference goes out, the index shifted left twice with bit 0
            // set, so index 2 gives header 9; the stored traits supply the property order.
            classData = (ClassObject)table.get(7, y);
            writeUInt29(output, (y << 2) | 0x01);
        }

        // write values of object's properties
		for (final String propertyName : classData.propertyValues.keySet()) {
			// Each property value is written with its type marker.
			writeTypedValue(output, classObject.propertyValues.get(propertyName), id, true, table, crator);
        }
    }

    /**
     * Write AMF3 envelope.
     * 
     * @param output data to serialize 
     * @param value AMF value
     * @param table reference table
     * @param creator an {@link IObjectCreator}
     * @return always true
     */
	public static boolean writeAmf3Envelope(final DataOutput output, final Object value, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
        // Writes 0x11 itself and then calls writeAmf3Value with id false, so the marker appears
        // once; writeValue gives the same bytes by passing id true.
        output.write(0x11); // AVM+ marker
        return writeAmf3Value(output, value, false, table, creator);
    }

}
