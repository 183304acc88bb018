/*
 * Decodes AMF3 values from a byte stream by switching on a marker byte. Strings, traits and
 * complex values enter the caller's reference table when first read. A later value whose U29
 * header has a clear low bit resolves by the index in its upper bits. Arrays and typed objects are
 * registered before their contents, so nested references find a placeholder, which set then
 * replaces with the final value.
 */
package com.quanoria.uv.amf3;

import com.quanoria.io.ByteArray;
import com.quanoria.io.StreamUtils;
import com.quanoria.uv.amf.AmfReferenceTable;
import com.quanoria.uv.amf.AmfStreamReader;
import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf.Undefined;
import com.quanoria.uv.amf.UnknownType;
import com.quanoria.uv.amf.XMLDocument;

import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AMF3 reader from stream. Reading keeps its own tables: 1 (objects), 2 (strings) and 3 (traits).
 */
public final class Amf3StreamReader {

    private static final int OBJECTS = 1;
    private static final int STRINGS = 2;
    private static final int TRAITS  = 3;

    private Amf3StreamReader() {
    }

    /**
     * Trait info read once per inline traits header and stored in table 3, so later objects that
     * refer to it skip the class name and sealed names.
     */
    private static final class Traits {
        String className;
        String[] names;
        boolean externalizable;
        boolean dynamic;
    }

    /**
     * End of stream before the marker throws EOFException; an unknown marker returns UnknownType
     * without consuming further bytes.
     */
    public static Object readValue(final InputStream input, final AmfReferenceTable context, final IObjectCreator creator) throws IOException {
        final int type = input.read();
        switch (type) {
        case -1:
            throw new EOFException("AMF3 value expected");
        case 0x00:
            return Undefined.INSTANCE;
        case 0x01:
            return null;
        case 0x02:
            return Boolean.FALSE;
        case 0x03:
            return Boolean.TRUE;
        case 0x04:
            // For example, 0x1FFFFFFF shifted left 3 and then right 3 gives -1, while 0x0FFFFFFF
            // stays 268435455.
            return (readUInt29(input) << 3) >> 3; // sign of the 29-bit integer
        case 0x05:
            return AmfStreamReader.readNumber(input);
        case 0x06:
            return readString(input, context);
        case 0x07:
        // Both XML markers decode to XMLDocument; an odd header gives the UTF-8 byte length in its
        // upper bits, and the new document is then added to the object table.
        case 0x0B: {
            final int u = readUInt29(input);
            if ((u & 1) == 0) return context.get(OBJECTS, u >> 1);
            final XMLDocument document = new XMLDocument(readUtf8(input, u >> 1));
            context.add(OBJECTS, document);
            return document;
        }
        case 0x08: {
            final int u = readUInt29(input);
            if ((u & 1) == 0) return context.get(OBJECTS, u >> 1);
            // The eight bytes hold a double of milliseconds, which is cast to long for Date,
            // dropping any fraction.
            final Date date = new Date((long) Double.longBitsToDouble(StreamUtils.readInt64(input)));
            context.add(OBJECTS, date);
            return date;
        }
        case 0x09:
            return readArray(input, context, creator);
        case 0x0A:
            return readObject(input, context, creator);
        case 0x0C: {
            final int u = readUInt29(input);
            if ((u & 1) == 0) return context.get(OBJECTS, u >> 1);
            final byte[] bytes = readFully(input, u >> 1);
            final ByteArray array = new ByteArray(bytes);
            context.add(OBJECTS, array);
            return array;
        }
        case 0x11: // AVM+ marker in front of a nested value
            return readValue(input, context, creator);
        default:
            return new UnknownType(type);
        }
    }

    /**
     * Up to three bytes each add 7 bits while their high bit is set, and a fourth byte adds all 8,
     * for at most 29 bits; for example, 0x81 0x00 gives (1 << 7) | 0 = 128.
     */
    public static int readUInt29(final InputStream input) throws IOException {
        int value = 0;
        for (int i = 0; i < 3; i++) {
            final int b = readByte(input);
            if ((b & 0x80) == 0) return (value << 7) | b;
            value = (value << 7) | (b & 0x7F);
        }
        return (value << 8) | readByte(input);
    }

    /**
     * Only non-empty strings enter the string table, so the empty string never takes an index and
     * is always sent inline.
     */
    public static String readString(final InputStream input, final AmfReferenceTable context) throws IOException {
        final int u = readUInt29(input);
        if ((u & 1) == 0) return (String) context.get(STRINGS, u >> 1);
        final String s = readUtf8(input, u >> 1);
        if (s.length() > 0) context.add(STRINGS, s);
        return s;
    }

    /**
     * Name/value pairs up to an empty name come first, then the dense values, whose count is the
     * header's upper bits.
     */
    private static Object readArray(final InputStream input, final AmfReferenceTable context, final IObjectCreator creator) throws IOException {
        final int u = readUInt29(input);
        if ((u & 1) == 0) return context.get(OBJECTS, u >> 1);
        final List<Object> list = new ArrayList<Object>();
        // The list is registered before any element, so an element that refers back to this array
        // resolves; ref is kept so the entry can be replaced at the end.
        final int ref = context.add(OBJECTS, list);
        Map<String, Object> map = null;
        // The map is created only once a first non-empty key appears.
        for (String key = readString(input, context); key.length() > 0; key = readString(input, context)) {
            if (map == null) map = new LinkedHashMap<String, Object>();
            map.put(key, readValue(input, context, creator));
        }
        for (int i = 0; i < (u >> 1); i++) list.add(readValue(input, context, creator));
        // a map alone reads as a Map, dense values alone as a List, both as an Array
        final Object array = (map == null) ? list : list.isEmpty() ? map : new Array(list, map);
        // Replaces the placeholder at ref, so references read after this array resolve to the
        // value returned here.
        context.set(OBJECTS, ref, array);
        return array;
    }

    /**
     * Header bits from low to high are: inline object, inline traits (otherwise a traits index at
     * u >> 2), externalizable, dynamic, and then the sealed-name count; for example, 0x0B is an
     * inline object with inline dynamic traits and no sealed names.
     */
    private static Object readObject(final InputStream input, final AmfReferenceTable context, final IObjectCreator creator) throws IOException {
        final int u = readUInt29(input);
        if ((u & 1) == 0) return context.get(OBJECTS, u >> 1);
        final Traits traits;
        if ((u & 2) == 0) {
            traits = (Traits) context.get(TRAITS, u >> 2);
        } else {
            traits = new Traits();
            traits.externalizable = (u & 4) != 0;
            traits.dynamic = (u & 8) != 0;
            traits.className = readString(input, context);
            final List<String> names = new ArrayList<String>();
            for (int i = 0; i < u >> 4; i++) names.add(readString(input, context));
            traits.names = names.toArray(new String[names.size()]);
            context.add(TRAITS, traits);
        }
        // An externalizable object skips the sealed and dynamic members; its class reads its own
        // body.
        if (traits.externalizable) return readExternal(input, traits.className, context, creator);

        final ClassObject object = new ClassObject(traits.className);
        // An empty class name marks an anonymous object, which is returned as its plain property
        // map.
        final boolean anonymous = traits.className.length() == 0;
        // For anonymous objects the map itself is registered, so every reference, earlier or
        // later, gets the same map that is returned.
        final int ref = context.add(OBJECTS, anonymous ? object.propertyValues : object);
        for (final String name : traits.names) object.propertyValues.put(name, readValue(input, context, creator));
        if (traits.dynamic) {
            // Dynamic members follow the sealed ones as name/value pairs until an empty name.
            for (String key = readString(input, context); key.length() > 0; key = readString(input, context))
                object.propertyValues.put(key, readValue(input, context, creator));
        }
        if (anonymous) return object.propertyValues;
        // When a creator is given, the ClassObject is converted and the result replaces it in the
        // table.
        final Object result = (creator == null) ? object : creator.toObject(object);
        context.set(OBJECTS, ref, result);
        return result;
    }

    /**
     * The two Flex wrapper classes are read as one nested value and wrapped; any other class needs
     * an Externalizable from the creator, otherwise IOException is thrown.
     */
    private static Object readExternal(final InputStream input, final String className, final AmfReferenceTable context, final IObjectCreator creator) throws IOException {
        if ("flex.messaging.io.ArrayCollection".equals(className) || "flex.messaging.io.ObjectProxy".equals(className)) {
            // The class name holds the table slot until the wrapper exists, so indices follow the
            // order in which objects appear.
            final int ref = context.add(OBJECTS, className);
            final Object value = readValue(input, context, creator);
            final Object wrapper = className.endsWith("ArrayCollection") ? new ArrayCollection(value) : new ObjectProxy(value);
            context.set(OBJECTS, ref, wrapper);
            return wrapper;
        }
        final Externalizable object = (creator == null) ? null : creator.getExternalizable(className);
        if (object == null) throw new IOException("No externalizable class for '" + className + "'");
        // The object is registered before readExternal so that values inside it can refer back to
        // it.
        context.add(OBJECTS, object);
        try {
            object.readExternal(new Amf3ObjectInput(input, context, creator));
        } catch (final ClassNotFoundException e) {
            throw new IOException(e.getMessage());
        }
        return object;
    }

    private static String readUtf8(final InputStream input, final int length) throws IOException {
        if (length == 0) return "";
        final byte[] bytes = readFully(input, length);
        return StreamUtils.readUtf8Array(bytes, 0, length);
    }

    private static int readByte(final InputStream input) throws IOException {
        final int b = input.read();
        if (b < 0) throw new EOFException("AMF3 data ended");
        return b;
    }

    /** The buffer grows as bytes arrive, so a length that the data does not hold allocates little. */
    private static byte[] readFully(final InputStream input, final int length) throws IOException {
        // Capping both sizes at 8192 means a header claiming 100000000 bytes starts with 8192-byte
        // buffers, not one buffer of that size.
        final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream(Math.min(length, 8192));
        StreamUtils.copyBytes(input, bytes, length, new byte[Math.min(length, 8192)]);
        return bytes.toByteArray();
    }
}
