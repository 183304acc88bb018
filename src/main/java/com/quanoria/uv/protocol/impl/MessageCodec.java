/*
 * Converts RTMP message bodies to and from bytes. encodeInvoke and decodeInvoke handle command and
 * data messages, encodeSharedObject and decodeSharedObject handle shared object event lists, and
 * writeValue writes the AMF0 values both use. Each encode or decode call makes its own reference
 * table, so references only point within one message. With AMF3, a body starts with a zero byte
 * and arguments are wrapped by Amf3Writer, while names, invoke ids and status values stay AMF0.
 */
package com.quanoria.uv.protocol.impl;

import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteArrayInputStream;
import com.quanoria.io.StreamUtils;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.amf.AmfDataReader;
import com.quanoria.uv.amf.AmfReferenceTable;
import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf.RecordSet;
import com.quanoria.uv.amf.Undefined;
import com.quanoria.uv.amf.XMLDocument;
import com.quanoria.uv.amf.support.ReferenceTables;
import com.quanoria.uv.amf3.Amf3Writer;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bodies of RTMP command, data and shared object messages, and the AMF0 writer. Message types: 15
 * AMF3 data, 16 AMF3 shared object, 17 AMF3 command, 18 AMF0 data, 19 AMF0 shared object, 20 AMF0
 * command. A command is name, invoke id, command object and arguments; a data message is name and
 * values, of which the first is kept as the object.
 */
public final class MessageCodec {

    /**
     * Returned for null args, so callers always get an array to loop over.
     */
    public static final Object[] EMPTY_ARGS = new Object[0];

    private MessageCodec() {
    }

    //--------------------------------------------------------------------------
    // arguments

    /**
     * @return the object (when there is one) followed by the arguments
     */
    public static Object[] decodeArgs(final Object object, final Object args) {
        // Example: object m with args [a, b] gives [m, a, b]; a null object with args x gives [x].
        final List<Object> list = new ArrayList<Object>();
        if (object != null) list.add(object);
        for (final Object arg : decodeArray(args)) list.add(arg);
        return list.toArray();
    }

    public static Object[] decodeArray(final Object args) {
        if (args == null) return EMPTY_ARGS;
        // An Object[] is returned as is, not copied, so changes to the result show in the message.
        if (args instanceof Object[]) return (Object[]) args;
        return new Object[] { args };
    }

    /**
     * @return the value if it is a map, else the first map among the arguments, else an empty map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> decodeMap(final Object value) {
        // When given several values, only the first map among them is returned; a value with no
        // map gives a new empty map, never null.
        if (value instanceof Map) return (Map<String, Object>) value;
        if (value instanceof Object[]) {
            for (final Object arg : (Object[]) value) {
                if (arg instanceof Map) return (Map<String, Object>) arg;
            }
        }
        return new LinkedHashMap<String, Object>();
    }

    /**
     * @return the info object of a status or data message: in its arguments, or its object
     */
    public static Map<String, Object> decodeInfo(final InvokeMessage message) {
        // A data message keeps its first value as the object, so with no further values the info
        // is that object; otherwise the first map among the args is used.
        if (message.args == null && message.object instanceof Map) return decodeMap(message.object);
        return decodeMap(message.args);
    }

    //--------------------------------------------------------------------------
    // commands and data

    public static byte[] encodeInvoke(final InvokeMessage message, final ObjectEncoding encoding, final boolean command, final IObjectCreator creator) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream(128);
        final DataOutputStream out = new DataOutputStream(bytes);
        final AmfReferenceTable table = new ReferenceTables();
        final boolean amf3 = encoding == ObjectEncoding.AMF3;
        // Leading zero byte for AMF3; decodeInvoke skips a first byte of 0 for types 15 and 17.
        if (amf3) out.write(0);
        // The name and invoke id are always AMF0, even in AMF3 messages.
        writeValue(out, message.name, table, creator);
        if (command) {
            writeValue(out, message.invokeId, table, creator);
            // A command always writes its object slot, even when the object is null; a data
            // message writes its object only when it is not null.
            writeArgument(out, message.object, amf3, table, creator);
        } else if (message.object != null) {
            writeArgument(out, message.object, amf3, table, creator);
        }
        // Then each argument; for example, a command n with args [1, "a"] gives n, id, object, 1,
        // "a".
        for (final Object arg : decodeArray(message.args)) writeArgument(out, arg, amf3, table, creator);
        return bytes.toByteArray();
    }

    public static InvokeMessage decodeInvoke(final byte[] data, final int offset, final int length, final int type, final IObjectCreator creator) throws IOException {
        final ByteArrayInputStream in = new ByteArrayInputStream(new ByteArray(data, offset, length));
        final AmfReferenceTable table = new ReferenceTables();
        // A leading byte is skipped only for AMF3 types, and only when the body is non-empty and
        // starts with 0.
        if ((type == 15 || type == 17) && length > 0 && data[offset] == 0) in.readByte();
        // String.valueOf turns a null name into "null".
        final String name = String.valueOf(AmfDataReader.readValue(in, table, creator));
        final boolean command = type == 17 || type == 20;
        int invokeId = 0;
        Object object = null;
        if (command) {
            // A command must have a numeric invoke id after the name; anything else fails with a
            // ClassCastException.
            invokeId = ((Number) AmfDataReader.readValue(in, table, creator)).intValue();
            // The command object is optional: a body that ends after the id leaves it null.
            if (in.available() > 0) object = AmfDataReader.readValue(in, table, creator);
        }
        final List<Object> values = new ArrayList<Object>();
        while (in.available() > 0) values.add(AmfDataReader.readValue(in, table, creator));
        // For data messages, the first value becomes the object, matching how encodeInvoke writes
        // it.
        if (!command && !values.isEmpty()) object = values.remove(0);
        // Example: values [a] give args a, [a, b] give Object[] {a, b}, and no values give null.
        final Object args = values.isEmpty() ? null : (values.size() == 1) ? values.get(0) : values.toArray();
        return new InvokeMessage(invokeId, name, object, args);
    }

    /**
     * AMF3 arguments are wrapped in an envelope by Amf3Writer; AMF0 arguments go through
     * writeValue.
     */
    private static void writeArgument(final DataOutput out, final Object value, final boolean amf3, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
        if (amf3) {
            Amf3Writer.writeAmf3Envelope(out, value, table, creator);
        } else {
            writeValue(out, value, table, creator);
        }
    }

    //--------------------------------------------------------------------------
    // shared objects

    public static byte[] encodeSharedObject(final SharedObjectMessage message, final ObjectEncoding encoding, final IObjectCreator creator) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream(128);
        final DataOutputStream out = new DataOutputStream(bytes);
        final AmfReferenceTable table = new ReferenceTables();
        final boolean amf3 = encoding == ObjectEncoding.AMF3;
        if (amf3) out.write(0);
        // Header: the name as a length-prefixed string, then the version, the persistence flag (2
        // or 0) and a zero int, each int four bytes.
        writeShortString(out, message.name);
        out.writeInt(message.version);
        out.writeInt(message.persistent ? 2 : 0);
        out.writeInt(0);
        for (final SharedObjectMessage.Event event : message.events) {
            // Each event body is built in its own buffer first, so its length can be written
            // before it.
            final ByteArrayOutputStream eventBytes = new ByteArrayOutputStream(64);
            final DataOutputStream data = new DataOutputStream(eventBytes);
            switch (event.type) {
            case 3: // request change
            case 4: // change
                // Property names are plain length-prefixed strings, not AMF values, while the
                // value follows the message's encoding.
                writeShortString(data, event.eventName);
                writeArgument(data, event.value, amf3, table, creator);
                break;
            case 5: // success
            case 9: // remove
            case 10: // request remove
                writeShortString(data, event.eventName);
                break;
            case 6: // send message
                // Handler name in AMF0, then each argument; event.value is flattened, so a single
                // value, an Object[] or null all work.
                writeValue(data, event.eventName, table, creator);
                for (final Object arg : decodeArray(event.value)) writeArgument(data, arg, amf3, table, creator);
                break;
            case 7: // status: code and level
                writeValue(data, event.eventName, table, creator);
                writeValue(data, event.value, table, creator);
                break;
            default: // use, release, clear, use success: no data
                break;
            }
            // Event framing is a type byte, the body length as an int, then the body; for example,
            // a remove of key "ab" is type 9, length 4, then the two-byte length and the two
            // characters.
            out.write(event.type);
            out.writeInt(eventBytes.size());
            eventBytes.writeTo(out);
        }
        return bytes.toByteArray();
    }

    public static SharedObjectMessage decodeSharedObject(final byte[] data, final int offset, final int length, final boolean amf3, final IObjectCreator creator) throws IOException {
        final ByteArrayInputStream in = new ByteArrayInputStream(new ByteArray(data, offset, length));
        final AmfReferenceTable table = new ReferenceTables();
        // Matches the encoder's leading zero for AMF3.
        if (amf3 && length > 0 && data[offset] == 0) in.readByte();
        // Java evaluates arguments left to right, so name, version and flag are read in stream
        // order; any flag other than 2 reads as not persistent, and the zero int that follows is
        // skipped.
        final SharedObjectMessage message = new SharedObjectMessage(in.readUTF(), in.readInt(), in.readInt() == 2);
        in.readInt();
        while (in.available() > 0) {
            // The type is read unsigned, so a byte above 127 stays positive and falls to the
            // default case.
            final SharedObjectMessage.Event event = new SharedObjectMessage.Event(in.readUnsignedByte());
            final int size = in.readInt();
            // end marks where this event's body stops, so unknown or partly read events can be
            // skipped.
            final int end = in.getRead() + size;
            switch (event.type) {
            case 3:
            case 4:
                event.eventName = in.readUTF();
                event.value = AmfDataReader.readValue(in, table, creator);
                break;
            case 5:
            case 9:
            case 10:
                event.eventName = in.readUTF();
                break;
            // Arguments are read until the body's end, since their count is not stored; value is
            // always an Object[], possibly empty.
            case 6: {
                event.eventName = String.valueOf(AmfDataReader.readValue(in, table, creator));
                final List<Object> args = new ArrayList<Object>();
                while (in.getRead() < end) args.add(AmfDataReader.readValue(in, table, creator));
                event.value = args.toArray();
                break;
            }
            case 7:
                event.eventName = String.valueOf(AmfDataReader.readValue(in, table, creator));
                event.value = AmfDataReader.readValue(in, table, creator);
                break;
            default:
                break;
            }
            // Skips whatever the case did not read, such as the whole body of an unknown event, so
            // the next type byte is read in its place.
            in.skip(end - in.getRead());
            message.events.add(event);
        }
        return message;
    }

    //--------------------------------------------------------------------------
    // AMF0

    /**
     * Writes an AMF0 value. Maps go as anonymous objects, collections and object arrays as strict
     * arrays, other arrays (byte[] among them) and byte arrays as AMF3 values; a repeated object, array
     * or date goes as a reference, in the order the readers number them.
     */
    public static void writeValue(final DataOutput out, final Object value, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
        if (value == null) {
            out.write(0x05);
        } else if (value instanceof Undefined) {
            out.write(0x06);
        } else if (value instanceof Boolean) {
            out.write(0x01);
            out.write((Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            out.write(0x00);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof String || value instanceof Character) {
            final String s = value.toString();
            final int len = StreamUtils.utf8Length(s);
            // Strings over 65535 UTF-8 bytes need the long string marker and an int length; for
            // example, 70000 bytes go as 0x0C followed by 70000.
            if (len > 0xFFFF) {
                out.write(0x0C);
                out.writeInt(len);
            } else {
                out.write(0x02);
                out.writeShort(len);
            }
            StreamUtils.writeUtf8Data(out, s);
        } else if (value instanceof ByteArray || (value.getClass().isArray() && !(value instanceof Object[]))) {
            Amf3Writer.writeAmf3Envelope(out, value, table, creator);
        } else if (table.indexOf(0, value) >= 0) {
            out.write(0x07);
            out.writeShort(table.indexOf(0, value));
        } else if (value instanceof Date) {
            table.add(0, value);
            out.write(0x0B);
            out.writeDouble(((Date) value).getTime());
            // The time zone field is always written as 0.
            out.writeShort(0);
        } else if (value instanceof XMLDocument) {
            table.add(0, value);
            out.write(0x0F);
            out.writeInt(StreamUtils.utf8Length(((XMLDocument) value).content));
            StreamUtils.writeUtf8Data(out, ((XMLDocument) value).content);
        } else if (value instanceof Map) {
            // Added before its properties, so a map that contains itself is written as a reference
            // instead of recursing forever.
            table.add(0, value);
            out.write(0x03);
            writeProperties(out, (Map<?, ?>) value, table, creator);
        } else if (value instanceof Collection || value instanceof Object[]) {
            table.add(0, value);
            // A collection is copied to an array once, so its length and its elements come from
            // the same snapshot.
            final Object[] array = (value instanceof Object[]) ? (Object[]) value : ((Collection<?>) value).toArray();
            out.write(0x0A);
            out.writeInt(array.length);
            for (final Object element : array) writeValue(out, element, table, creator);
        } else {
            // Other objects must become a ClassObject: given as one, converted from a RecordSet,
            // or made by the creator; with none of these, writing fails with an IOException.
            final ClassObject object = (value instanceof ClassObject) ? (ClassObject) value
                    : (value instanceof RecordSet) ? RecordSet.toClassObject((RecordSet) value)
                    : (creator != null) ? creator.toClassObject(value) : null;
            if (object == null) throw new IOException("Cannot write " + value.getClass().getName() + " as AMF0");
            // The original value, not the converted ClassObject, is registered, so a repeat of the
            // same value is found by indexOf.
            table.add(0, value);
            // A null or empty class name gives an anonymous object; otherwise a typed object is
            // written with its class name.
            if (object.className == null || object.className.length() == 0) {
                out.write(0x03);
            } else {
                out.write(0x10);
                writeShortString(out, object.className);
            }
            writeProperties(out, object.propertyValues, table, creator);
        }
    }

    private static void writeProperties(final DataOutput out, final Map<?, ?> properties, final AmfReferenceTable table, final IObjectCreator creator) throws IOException {
        for (final Map.Entry<?, ?> entry : properties.entrySet()) {
            // Keys are written with String.valueOf, so a null key becomes "null".
            writeShortString(out, String.valueOf(entry.getKey()));
            writeValue(out, entry.getValue(), table, creator);
        }
        // An empty name followed by the end marker closes the property list.
        out.writeShort(0);
        out.write(0x09);
    }

    private static void writeShortString(final DataOutput out, final String s) throws IOException {
        // The length prefix is the byte count given by StreamUtils.utf8Length, not the char count.
        out.writeShort(StreamUtils.utf8Length(s));
        StreamUtils.writeUtf8Data(out, s);
    }
}
