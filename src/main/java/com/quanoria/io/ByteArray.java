package com.quanoria.io;

/**
 * A window on a byte array: the bytes from offset, length of them.
 */
public final class ByteArray {
    public final byte[] array;
    public final int    offset;
    public final int    length;

    public ByteArray(final byte[] array) {
        this(array, 0, array.length);
    }

    public ByteArray(final byte[] array, final int offset, final int length) {
        this.array  = array;
        this.offset = offset;
        this.length = length;
    }
}
