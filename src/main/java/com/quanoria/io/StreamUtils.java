/*
 * Stateless helpers for fixed-width integers in either byte order, a 1-to-3-byte-per-char UTF-8
 * encoding of Java chars, bulk copying, CR-terminated line reading and polling reads with a
 * timeout. The encoders (writeUtf8Stream, writeUtf8Data, putUtf8) and utf8Length share the same
 * thresholds, so a byte count from utf8Length matches what putUtf8 writes. The three decoders
 * accept the same one-, two- and three-byte shapes.
 */
package com.quanoria.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * bigEndian chooses whether the first byte read is high or low. Example: bytes 12 34 give
     * 0x1234 big-endian and 0x3412 little-endian.
     */
    public static final int readUInt16Endian(final InputStream is, final boolean bigEndian)
    throws IOException {
        final int b1, b2;
        if (bigEndian) {
            b1 = is.read() << 8;
            b2 = is.read() << 0;
        }
        else {
            b1 = is.read() << 0;
            b2 = is.read() << 8;
        }

        return b1 + b2;
    }

    /**
     * Both orders read four bytes in stream order. The top byte's high bit becomes the sign bit of
     * the int.
     */
    public static final int readInt32Endian(final InputStream is, final boolean bigEndian)
    throws IOException {
        final int b1, b2;
        if (bigEndian) {
            b1 =      (is.read() << 24)
                    + (is.read() << 16)
                    + (is.read() << 8);
            b2 = is.read() << 0;
        }
        else {
            b1 =      (is.read() << 0)
                    + (is.read() << 8) 
                    + (is.read() << 16);
            b2 = is.read() << 24;
        }

        return b1 + b2;
    }

    /**
     * Every byte is cast to long before shifting, so shifts of 32 and above keep their bits
     * instead of wrapping as an int shift would.
     */
    public static final long readInt64Endian(final InputStream is, final boolean bigEndian)
    throws IOException {
        if (bigEndian) {
            return      ((long)is.read() << 56)
                    +   ((long)is.read() << 48)
                    +   ((long)is.read() << 40)
                    +   ((long)is.read() << 32)
                    +   ((long)is.read() << 24)
                    +   ((long)is.read() << 16)
                    +   ((long)is.read() <<  8)
                    +   ((long)is.read() <<  0);
        }
        else {
            return      ((long)is.read() <<  0)
                    +   ((long)is.read() <<  8)
                    +   ((long)is.read() << 16)
                    +   ((long)is.read() << 24)
                    +   ((long)is.read() << 32)
                    +   ((long)is.read() << 40)
                    +   ((long)is.read() << 48)
                    +   ((long)is.read() << 56);
        }
    }

    /**
     * Only the low 16 bits of value are written.
     */
    public static final void writeUInt16Endian(final OutputStream os, final int value, final boolean bigEndian)
    throws IOException {
        if (bigEndian) {
            os.write(0xff & (value >> 8));
            os.write(0xff & (value >> 0));
        }
        else {
            os.write(0xff & (value >> 0));
            os.write(0xff & (value >> 8));
        }
    }

    public static final void writeInt32Endian(final OutputStream os, final int value, final boolean bigEndian)
    throws IOException {
        if (bigEndian) {
            os.write(0xff & (value >> 24));
            os.write(0xff & (value >> 16));
            os.write(0xff & (value >> 8));
            os.write(0xff & (value >> 0));
        }
        else {
            os.write(0xff & (value >> 0));
            os.write(0xff & (value >> 8));
            os.write(0xff & (value >> 16));
            os.write(0xff & (value >> 24));
        }
    }

    /**
     * Big-endian: the first byte read is the high-order byte.
     */
    public static final int readUInt16(final InputStream is)
    throws IOException {
        return (is.read() << 8) + (is.read() << 0);
    }

    /**
     * Three bytes big-endian, giving 0 to 0xFFFFFF for full bytes.
     */
    public static final int readUInt24(final InputStream is)
    throws IOException {
        return (is.read() << 16) + (is.read() << 8) + (is.read() << 0);
    }

    public static final int readInt32(final InputStream is)
    throws IOException {
        return (is.read() << 24) + (is.read() << 16) + (is.read() << 8) + (is.read() << 0);
    }

    public static final long readInt64(final InputStream is)
    throws IOException {
        return ((long)is.read() << 56) + ((long)is.read() << 48) + ((long)is.read() << 40) + ((long)is.read() << 32) + ((long)is.read() << 24) + ((long)is.read() << 16) + ((long)is.read() << 8) + ((long)is.read() << 0);
    }

    public static final void writeUInt16(final OutputStream os, final int value)
    throws IOException {
        os.write(0xff & (value >> 8));
        os.write(0xff & (value >> 0));
    }

    public static final void writeUInt24(final OutputStream os, final int value)
    throws IOException {
        os.write(0xff & (value >> 16));
        os.write(0xff & (value >> 8));
        os.write(0xff & (value >> 0));
    }

    public static final void writeInt32(final OutputStream os, final int value)
    throws IOException {
        os.write(0xff & (value >> 24));
        os.write(0xff & (value >> 16));
        os.write(0xff & (value >> 8));
        os.write(0xff & (value >> 0));
    }

    /**
     * Writes value big-endian into buf[pos..pos+3] without touching any cursor.
     * ByteArrayOutputStream.writeContent uses this to patch a length prefix after the content is
     * written.
     */
    public static final void putInt32(final byte[] buf, final int pos, final int value) {
        buf[pos+0] = (byte)(value >> 24);
        buf[pos+1] = (byte)(value >> 16);
        buf[pos+2] = (byte)(value >> 8);
        buf[pos+3] = (byte)(value >> 0);
    }

    public static final int LF = 0x0a;

    public static final int CR = 0x0d;

    /**
     * CR followed by LF.
     */
    public static final byte[] CRLF = {
        (byte)CR,
        (byte)LF
    };

    /**
     * Chars 0 to 127 take one byte, 128 to 2047 take two (110xxxxx 10xxxxxx), and higher values
     * take three (1110xxxx 10xxxxxx 10xxxxxx). Example: 'é' (233) becomes C3 A9. Char 0 is written
     * as a single 00 byte.
     */
    public static void writeUtf8Stream(final OutputStream os, final String s)
    throws IOException {
        final int    strlen = s.length();
        for (int i = 0; i < strlen; ++i) {
            final int c = s.charAt(i);
            if (c >= 0 && c <= 127) {
                os.write((byte)c);
            }
            else {
                if (c > 2047) {
                    os.write((byte)(0xe0 | 0xff & ((c >> 12) & 0x0f)));
                    os.write((byte)(0x80 | 0xff & ((c >>  6) & 0x3f)));
                }
                else {
                    os.write((byte)(0xc0 | 0xff & ((c >>  6) & 0x1f)));
                }
                os.write((byte)(0x80 | 0xff & ((c >>  0) & 0x3f)));
            }
        }
    }

    /**
     * Same encoding as writeUtf8Stream, emitted one byte at a time through DataOutput.writeByte.
     */
    public static void writeUtf8Data(final DataOutput out, final String s)
    throws IOException {
        final int    strlen = s.length();
        for (int i = 0; i < strlen; ++i) {
            final int c = s.charAt(i);
            if (c >= 0 && c <= 127) {
                out.writeByte((byte)c);
            }
            else {
                if (c > 2047) {
                    out.writeByte((byte)(0xe0 | 0xff & ((c >> 12) & 0x0f)));
                    out.writeByte((byte)(0x80 | 0xff & ((c >>  6) & 0x3f)));
                }
                else {
                    out.writeByte((byte)(0xc0 | 0xff & ((c >>  6) & 0x1f)));
                }
                out.writeByte((byte)(0x80 | 0xff & ((c >>  0) & 0x3f)));
            }
        }
    }

    /**
     * utflen counts encoded bytes, and the char array is sized to it because every char takes at
     * least one byte. Lead bytes 192 to 223 start two-byte sequences and 224 to 239 start
     * three-byte ones. Any other lead byte is counted and dropped. Only the lead byte read is
     * checked for end of stream.
     */
    public static String readUtf8Stream(final InputStream s, final int utflen)
    throws IOException {
        final char[] str = new char[utflen];
        int c, char2, char3;
        int count = 0, strlen = 0;

        while (count < utflen) {
            c = s.read();
            if (c < 0) {
                throw new EOFException();
            }
            if (c >= 0 && c <= 127) {
                ++count;
                str[strlen++] = (char)c;
            }
            else {
                if (c >= 192 && c <= 223) {
                    count += 2;
                    char2 = s.read();
                    str[strlen++] = (char)(((c & 0x1f) << 6) | (char2 & 0x3f));
                }
                else {
                    if (c >= 224 && c <= 239) {
                        count += 3;
                        char2 = s.read();
                        char3 = s.read();
                        str[strlen++] = (char)(((c & 0x0f) << 12) | ((char2 & 0x3f) << 6) | ((char3 & 0x3f) << 0));
                    }
                    else {
                        ++count;
                    }
                }
            }
        }
        return new String(str, 0, strlen);
    }

    /**
     * Same decoding as readUtf8Stream, pulling each byte through readByte and masking it to 0 to
     * 255.
     */
    public static String readUtf8Data(final DataInput in, final int utflen)
    throws IOException {
        final char[] str = new char[utflen];
        int c, char2, char3;
        int count = 0, strlen = 0;

        while (count < utflen) {
            c = 0xff & in.readByte();
            if (c >= 0 && c <= 127) {
                ++count;
                str[strlen++] = (char)c;
            }
            else {
                if (c >= 192 && c <= 223) {
                    count += 2;
                    char2 = 0xff & in.readByte();
                    str[strlen++] = (char)(((c & 0x1f) << 6) | (char2 & 0x3f));
                }
                else {
                    if (c >= 224 && c <= 239) {
                        count += 3;
                        char2 = 0xff & in.readByte();
                        char3 = 0xff & in.readByte();
                        str[strlen++] = (char)(((c & 0x0f) << 12) | ((char2 & 0x3f) << 6) | ((char3 & 0x3f) << 0));
                    }
                    else {
                        ++count;
                    }
                }
            }
        }
        return new String(str, 0, strlen);
    }

    /**
     * Decodes utflen bytes from pos, and count is the offset within that slice. A multi-byte lead
     * is decoded only if its continuation bytes fit inside utflen; otherwise the lead byte alone
     * is consumed and dropped, as are unrecognised bytes. Example: 41 C3 A9 gives "Aé" with utflen
     * 3 but "A" with utflen 2.
     */
    public static String readUtf8Array(final byte[] buffer, int pos, final int utflen) {
        final char[] str = new char[utflen];
        int c, char2, char3;
        int count = 0, strlen = 0;

        while (count < utflen) {
            c = 0xff & buffer[pos + count++];
            if (c >= 0 && c <= 127) {
                str[strlen++] = (char)c;
            }
            else if (c >= 192 && c <= 223 && count + 1 <= utflen) {
                char2 = 0xff & buffer[pos + count++];
                str[strlen++] = (char)(((c & 0x1f) << 6) | (char2 & 0x3f));
            }
            else if (c >= 224 && c <= 239 && count + 2 <= utflen) {
                char2 = 0xff & buffer[pos + count++];
                char3 = 0xff & buffer[pos + count++];
                str[strlen++] = (char)(((c & 0x0f) << 12) | ((char2 & 0x3f) << 6) | ((char3 & 0x3f) << 0));
            }
        }
        return new String(str, 0, strlen);
    }

    /**
     * Counts the bytes the encoders produce, e.g. "Aé" gives 1 + 2 = 3, and any char above 0x7FF
     * adds 3.
     */
    public static int utf8Length(final String s) {
        final int    strlen = s.length();
        int     utflen = 0;

        for (int i = 0; i < strlen; ++i) {
            final int c = s.charAt(i);
            if (c >= 0x00 && c <= 0x7f) {
                ++utflen;
            }
            else if (c > 0x07ff) {
                utflen += 3;
            }
            else {
                utflen += 2;
            }
        }
        return utflen;
    }

    /**
     * The caller must size buffer using utf8Length. pos is a local copy, so the caller advances
     * its own cursor afterwards.
     */
    public static void putUtf8(final byte[] buffer, int pos, final String s) {
        final int    strlen = s.length();

        for (int i = 0; i < strlen; ++i) {
            final int c = s.charAt(i);
            if (c >= 0x00 && c <= 0x7f) {
                buffer[pos++] = (byte)c;
            }
            else {
                if (c > 0x07ff) {
                    buffer[pos++] = (byte)(0xe0 | 0xff & ((c >> 12) & 0x0f));
                    buffer[pos++] = (byte)(0x80 | 0xff & ((c >>  6) & 0x3f));
                }
                else {
                    buffer[pos++] = (byte)(0xc0 | 0xff & ((c >>  6) & 0x1f));
                }
                buffer[pos++] = (byte)(0x80 | 0xff & ((c >>  0) & 0x3f));
            }
        }
    }

    /**
     * Copies exactly len bytes in chunks of at most buf.length, throwing EOFException if the input
     * ends first. Because the loop is do-while, a len of 0 issues one zero-length read and write.
     */
    public static void copyBytes(final InputStream in, final OutputStream out, final int len, final byte[] buf)
    throws IOException {
        int l = len;
        do {
            final int r = Math.min(buf.length, l);
            final int n = in.read(buf, 0, r);
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            l -= n;
        } while (l > 0);
    }

    // reads bytes up to CR, then consumes the byte that follows it
    public static int readLine(final InputStream in, final byte[] buff) throws IOException {
        // Returns the number of bytes stored. The CR is not stored, and the byte after it is read
        // and discarded whatever its value. buff must be large enough for the whole line.
        int i = 0;
        for (;;) {
            final int data = in.read();
            // End of stream returns the bytes collected so far, which is 0 when nothing was read.
            if (data == -1) return i;
            if (data == CR) {
                in.read(); return i;
            }
            buff[i++] = (byte)data;
        }
    }

    // polls the stream until len bytes are read; timeout is in seconds
    public static byte[] readFullyWithTimeout(final InputStream in, final byte[] b, int off, final int len, final int timeout)
    throws IOException {
        // Holds the start time; each pass compares the elapsed milliseconds with timeout * 1000.
        // Example: timeout 2 throws once 2000 ms have passed with bytes still outstanding.
        final long timeoutTime = System.currentTimeMillis();
        int xlen = len;
        while (xlen > 0) {
            // Asks for no more than available() reports, and sleeps 10 ms when that is 0.
            final int avail = Math.min(xlen, in.available());
            if (avail > 0) {
                final int rd = in.read(b, off, avail);
                off += rd;
                xlen -= rd;
            }
            else {
                try { Thread.sleep(10); }catch (final Exception e) {}
            }
            if (System.currentTimeMillis() - timeoutTime >= (timeout * 1000)){
                throw new IOException("Timeout expired!");
            }
        }
        return b;
    }

    /**
     * Allocates a new len-byte array and returns it filled, or throws on timeout.
     */
    public static byte[] readBytesWithTimeout(final InputStream in, final int len, final int timeout)
    throws IOException {
        return readFullyWithTimeout(in, new byte[len], 0, len, timeout);
    }
}
