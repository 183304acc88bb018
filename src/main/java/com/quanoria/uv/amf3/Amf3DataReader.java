/*
 * Reads one AMF3 value from a DataInput. It adapts the input to an InputStream and hands it to
 * Amf3StreamReader together with the caller's reference table and object creator.
 */
package com.quanoria.uv.amf3;

import com.quanoria.uv.amf.AmfReferenceTable;
import com.quanoria.uv.amf.IObjectCreator;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * AMF3 reader from a {@link DataInput}.
 */
public final class Amf3DataReader {

    private Amf3DataReader() {
    }

    public static Object readValue(final DataInput input, final AmfReferenceTable context, final IObjectCreator creator) throws IOException {
        return Amf3StreamReader.readValue(asStream(input), context, creator);
    }

    private static InputStream asStream(final DataInput input) {
        // A DataInput that is already an InputStream is used directly, with no wrapper in between.
        if (input instanceof InputStream) return (InputStream) input;
        return new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    // Only the single-byte read is overridden; end of input becomes -1, so the
                    // stream reader raises its own EOFException.
                    return input.readUnsignedByte();
                } catch (final EOFException e) {
                    return -1;
                }
            }
        };
    }
}
