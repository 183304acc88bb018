/*
 * Reads big-endian primitives, UTF strings and raw bytes from a window of a shared byte array
 * described by a ByteArray (array, offset, length). One cursor, pos, is an absolute index into
 * that array, and available, getPosition, getRead and seek convert between it and positions
 * relative to the window's offset. The DataInput-style methods check available before touching the
 * array and throw EOFException when too few bytes remain. read(byte[],int,int) and skip instead
 * clamp to what is left. read(long) returns a ByteArray over the same array rather than a copy.
 */
package com.quanoria.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public final class ByteArrayInputStream
extends SeekableInputStream
implements DataInput {
    /**
     * Window being read: its offset is relative position 0 and its length bounds every read.
     */
    private final ByteArray  buffer;
    /**
     * Absolute index into buffer.array of the next byte to read; it starts at buffer.offset and
     * moves backwards only through seek.
     */
    private int              pos;

    public ByteArrayInputStream(final ByteArray buffer) {
        this.buffer = buffer;
        this.pos    = this.buffer.offset;
    }

    public ByteArrayInputStream(final byte[] buffer) {
        this(new ByteArray(buffer));
    }

    /**
     * The window runs from pos to the end of the array, and the cursor starts at pos, so relative
     * position 0 is array index pos. Example: a 10-byte array with pos 4 gives a 6-byte window. An
     * empty array always throws, because pos 0 is not below length 0.
     */
    public ByteArrayInputStream(final byte[] buffer, final int pos) {
        if (pos < 0 || pos >= buffer.length)
            throw new IllegalArgumentException("Illegal offset argument");

        this.buffer = new ByteArray(buffer, pos, buffer.length - pos);
        this.pos    = pos;
    }

    /**
     * Bytes left in the window are its length minus the bytes already consumed. Example: offset 4,
     * length 6 and pos 7 give 6 - 3 = 3.
     */
    public final int available() {
        return this.buffer.length - (this.pos - this.buffer.offset);
    }

    public final ByteArray getArray() {
        return this.buffer;
    }

    public final long getPosition() {
        return this.pos - this.buffer.offset;
    }

    public final int getRead() {
        return this.pos - this.buffer.offset;
    }

    /**
     * An exhausted stream throws IOException here instead of returning -1.
     */
    public final int read() throws IOException {
        if (this.available() <= 0)
            throw new IOException("Data is not available!");

        return 0xff & this.buffer.array[this.pos++];
    }

    /**
     * Returns -1 only when len is positive and nothing remains, and returns 0 when len is 0.
     * Otherwise it copies min(available, len) bytes and advances the cursor by that count.
     */
    public final int read(final byte[] b, final int off, final int len) {
        if (len > 0 && this.available() <= 0)
            return -1;

        final int available = Math.min(this.available(), len);
        System.arraycopy(this.buffer.array, this.pos, b, off, available);
        this.pos += available;

        return available;
    }

    /**
     * The cursor is captured before skipping, so the returned ByteArray starts at the first
     * skipped byte. Its length is what skip actually advanced, which is less than len near the end
     * of the window.
     */
    public final ByteArray read(final long len) {
        final int pos  = this.pos;
        final long l = this.skip(len);

        return new ByteArray(this.buffer.array, pos, (int)l);
    }

    public final boolean readBoolean() throws EOFException {
        if (this.available() <= 0)
            throw new EOFException("Data is not available!");

        return this.buffer.array[this.pos++] != 0;
    }

    public final byte readByte() throws EOFException {
        if (this.available() <= 0)
            throw new EOFException("Data is not available!");

        return (byte)(0xff & this.buffer.array[this.pos++]);
    }

    /**
     * The check needs at least two bytes, and the first byte read is the high-order one.
     */
    public final char readChar() throws EOFException {
        if (this.available() <= 1)
            throw new EOFException("Data is not available!");

        final int ch1 = 0xff & this.buffer.array[this.pos++];
        final int ch2 = 0xff & this.buffer.array[this.pos++];

        if ((ch1 | ch2) < 0)
            throw new EOFException("Unknown char");

        return (char)((ch1 << 8) + (ch2 << 0));
    }

    public final double readDouble() throws EOFException {
        return Double.longBitsToDouble(this.readLong());
    }

    public final float readFloat() throws EOFException {
        return Float.intBitsToFloat(this.readInt());
    }

    public final void readFully(final byte[] b) throws EOFException {
        this.readFully(b, 0, b.length);
    }

    public final void readFully(final byte[] b, final int off, final int len)
    throws EOFException {
        if (this.available() < len)
            throw new EOFException("Data is not available!");

        System.arraycopy(this.buffer.array, this.pos, b, off, len);
        this.pos += len;
    }

    /**
     * At least four bytes must remain. They combine big-endian, so 00 00 01 02 gives 258.
     */
    public final int readInt() throws EOFException {
        if (this.available() <= 3)
            throw new EOFException("Data is not available!");

        return ((0xff & this.buffer.array[this.pos++]) << 24) +
               ((0xff & this.buffer.array[this.pos++]) << 16) +
               ((0xff & this.buffer.array[this.pos++]) <<  8) +
               ((0xff & this.buffer.array[this.pos++]) <<  0);
    }

    public final String readLine() throws IOException {
        throw new IOException("Method is not supported");
    }

    /**
     * At least eight bytes must remain. Each byte is cast to long before shifting, because a shift
     * on an int would wrap at 32.
     */
    public final long readLong() throws EOFException {
        if (this.available() <= 7)
            throw new EOFException("Data is not available!");

        return ((long)(0xff & this.buffer.array[this.pos++]) << 56) +
               ((long)(0xff & this.buffer.array[this.pos++]) << 48) +
               ((long)(0xff & this.buffer.array[this.pos++]) << 40) +
               ((long)(0xff & this.buffer.array[this.pos++]) << 32) +
               ((long)(0xff & this.buffer.array[this.pos++]) << 24) +
               ((long)(0xff & this.buffer.array[this.pos++]) << 16) +
               ((long)(0xff & this.buffer.array[this.pos++]) <<  8) +
               ((long)(0xff & this.buffer.array[this.pos++]) <<  0);
    }

    public final short readShort() throws EOFException {
        if (this.available() <= 1)
            throw new EOFException("Data is not available!");

        return (short)(((0xff & this.buffer.array[this.pos++]) <<  8) +
                       ((0xff & this.buffer.array[this.pos++]) <<  0));
    }

    /**
     * The format is a two-byte unsigned big-endian length followed by that many encoded bytes. The
     * length prefix is already consumed when the body check throws. The cursor advances by the
     * byte count, not the char count.
     */
    public final String readUTF() throws EOFException {
        final int len = this.readUnsignedShort();
        if (this.available() < len)
            throw new EOFException("Data is not available!");

        final String s = StreamUtils.readUtf8Array(this.buffer.array, this.pos, len);
        this.pos += len;

        return s;
    }

    public final int readUnsignedByte() throws EOFException {
        if (this.available() <= 0)
            throw new EOFException("Data is not available!");

        return 0xff & this.buffer.array[this.pos++];
    }

    public final int readUnsignedShort() throws EOFException {
        if (this.available() <= 1)
            throw new EOFException("Data is not available!");

        return ((0xff & this.buffer.array[this.pos++]) << 8) +
               ((0xff & this.buffer.array[this.pos++]) <<  0);
    }

    /**
     * l is relative to the window and must lie in 0 to length - 1. Seeking to exactly length, the
     * point where reading ends, is rejected.
     */
    public final void seek(final long l) throws IOException {
        if (l < 0 || l >= this.buffer.length)
            throw new IOException("pos value is out of range");

        this.pos = this.buffer.offset + (int)l;
    }

    /**
     * A negative n skips nothing; otherwise the skip is clamped to the bytes left before the
     * window end. Example: offset 4, length 6 and pos 8 skip at most 10 - 8 = 2.
     */
    public final long skip(final long n) {
        if (n < 0) return 0;

        final long r = Math.min(this.buffer.offset + this.buffer.length - this.pos, n);
        this.pos += r;

        return r;
    }

    /**
     * The result of skip always fits in an int here, because it never exceeds the window length.
     */
    public final int skipBytes(final int n) {
        return (int)this.skip(n);
    }
}
