/*
 * Declares a per-byte transform in two forms: a single byte, or an input range written into an
 * output range.
 */
package com.quanoria.transform;

/**
 * A byte-by-byte transform (e.g. a stream cipher) applied to the bytes of a stream.
 */
public interface ByteTransform {
    byte transform(byte b);

    void transform(byte[] in, int inOffset, byte[] out, int outOffset, int length);
}
