/*
 * Holds a view of part of a byte array; the one-argument constructor covers the whole array.
 */
package com.quanoria.io;

/**
 * A slice of a byte array: the array, the offset of the first byte and the number of bytes.
 */
public final class ByteArray {
    public final byte[] array;
    public final int    offset;
    public final int    length;

    public ByteArray(final byte[] array) {
        this(array, 0, array.length);
    }

    /**
     * The array is stored by reference and the offset and length are not checked, so callers keep
     * them within the array.
     */
    public ByteArray(final byte[] array, final int offset, final int length) {
        this.array  = array;
        this.offset = offset;
        this.length = length;
    }
}
