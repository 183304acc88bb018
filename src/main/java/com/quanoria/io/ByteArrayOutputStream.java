/*
 * Writes big-endian primitives, strings and raw bytes into a window of a caller-supplied byte
 * array, advancing one absolute cursor from the window's offset. No method checks capacity, so
 * writing past the array end shows up as an ArrayIndexOutOfBoundsException from the array store or
 * arraycopy. writeContent combines these writes with a ContentWriter to emit a length-prefixed
 * block, patching the prefix once the content size is known.
 */
package com.quanoria.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public final class ByteArrayOutputStream
extends OutputStream
implements DataOutput {
    /**
     * Absolute index into buffer.array of the next byte to write.
     */
    private int              pos         = 0;
    private final ByteArray  buffer;

    public ByteArrayOutputStream(final ByteArray buffer) {
        this.buffer  = buffer;
        this.pos     = this.buffer.offset;
    }

    public ByteArrayOutputStream(final byte[] buffer) {
        this(new ByteArray(buffer));
    }

    public ByteArrayOutputStream(final byte[] buffer, final int pos) {
        this.buffer  = new ByteArray(buffer, pos, buffer.length);
        this.pos     = this.buffer.offset;
    }

    public final ByteArray getArray() {
        return this.buffer;
    }

    /**
     * Bytes written since construction, measured from the window offset.
     */
    public final int getWritten() {
        return this.pos - this.buffer.offset;
    }

    public final void write(final int b) {
        this.buffer.array[this.pos++] = (byte)(0xff & b);
    }

    public final void write(final byte[] b, final int off, final int len) {
        System.arraycopy(b, off, this.buffer.array, this.pos, len);
        this.pos += len;
    }

    public final void writeBoolean(final boolean v) {
        this.buffer.array[this.pos++] = (byte)(v ? 1 : 0);
    }

    public final void writeByte(final int v) {
        this.buffer.array[this.pos++] = (byte)(0xff & v);
    }

    /**
     * Each char contributes only its low 8 bits, one byte per char.
     */
    public final void writeBytes(final String s) {
        final int len = s.length();
        for (int i = 0; i < len; ++i)
            this.write((byte)s.charAt(i));
    }

    public final void writeChar(final int v) {
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 8));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 0));
    }

    /**
     * Two bytes per char, high-order byte first.
     */
    public final void writeChars(final String s) {
        final int len = s.length();
        for (int i = 0; i < len; ++i) {
            final int    ch = s.charAt(i);
            this.buffer.array[this.pos++] = (byte)(0xff & (ch >> 8));
            this.buffer.array[this.pos++] = (byte)(0xff & (ch >> 0));
        }
    }

    public final void writeDouble(final double v) {
        this.writeLong(Double.doubleToLongBits(v));
    }

    public final void writeFloat(final float v) {
        this.writeInt(Float.floatToIntBits(v));
    }

    public final void writeInt(final int v) {
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 24));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 16));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >>  8));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >>  0));
    }

    public final void writeLong(final long v) {
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 56));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 48));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 40));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 32));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 24));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 16));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >>  8));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >>  0));
    }

    public final void writeShort(final int v) {
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 8));
        this.buffer.array[this.pos++] = (byte)(0xff & (v >> 0));
    }

    /**
     * The prefix is the encoded byte count from utf8Length, not the char count, so "é" writes 00
     * 02 and then two bytes. putUtf8 writes straight into the array without moving the cursor, so
     * pos is advanced by len afterwards. This works because utf8Length and putUtf8 use the same
     * per-char branches.
     */
    public final void writeUTF(final String s) {
        final int len = StreamUtils.utf8Length(s);
        this.writeShort(len);
        StreamUtils.putUtf8(this.buffer.array, this.pos, s);
        this.pos += len;
    }

    public static void writeContent(final ByteArrayOutputStream out, final ContentWriter writer)
    throws IOException {
        // reserve a 4-byte length prefix and fill it in once the content is written
        final int szPos = out.getWritten();
        out.writeInt(0);
        // The writer receives this stream, so its bytes land directly after the placeholder.
        writer.writeTo(out);
        final ByteArray buf = out.getArray();
        // szPos is relative, so buf.offset turns it into an array index, and the stored length
        // excludes the 4-byte prefix itself. Example: prefix at 10 and 20 content bytes give
        // getWritten 34, and 34 - 10 - 4 = 20.
        StreamUtils.putInt32(buf.array, buf.offset + szPos, out.getWritten() - szPos - 4);
    }
}
