package com.quanoria.crypto;

/**
 * A byte-by-byte transformation (a stream cipher) applied by the transform streams and the transports.
 */
public interface ByteTransform {

    byte transform(byte b);

    void transform(byte[] src, int srcOff, byte[] dst, int dstOff, int len);
}
