/*
 * Passes bytes from an inner stream through an optional ByteTransform, either one byte at a time
 * or in place over the caller's array. With no transform set, bytes pass through unchanged.
 * setTransform may swap the transform at any point and affects only later bytes. available and
 * close delegate to the inner stream.
 */
package com.quanoria.io;

import com.quanoria.transform.ByteTransform;
import java.io.IOException;
import java.io.InputStream;

public final class TransformInputStream
extends InputStream {
    private ByteTransform   transform = null;
    private final InputStream in;

    public TransformInputStream(final InputStream in) {
        this.in = in;
    }

    public TransformInputStream(final InputStream in, final ByteTransform t) {
        this.in = in;
        this.transform  = t;
    }

    public final void setTransform(final ByteTransform t) {
        this.transform = t;
    }

    public final int available()
    throws IOException {
        return this.in.available();
    }

    public final void close()
    throws IOException {
        this.in.close();
    }

    public final int read()
    throws IOException {
        final int b = this.in.read();

        if (b < 0) return b;
        // Masking with 0xff keeps the transformed byte in 0 to 255, so a result of (byte)0xFF is
        // not mistaken for end of stream.
        return this.transform == null ? b : 0xff & this.transform.transform((byte)b);
    }

    public final int read(final byte[] b, final int off, final int len)
    throws IOException {
        final int l = this.in.read(b, off, len);
        // Transforms in place: the source and destination are the same region of b.
        if (this.transform != null) this.transform.transform(b, off, b, off, l);
        return l;
    }

    public final long skip(final long n)
    throws IOException {
        // The skip is capped at what available() reports, so it returns 0 when the inner stream
        // reports nothing.
        final long r = Math.min(n, this.available());
        if (r <= 0) return 0;
        final long s = this.in.skip(r);
        // advance the transform state once per skipped byte
        if (this.transform != null) {
            for (int i = 0; i < s; ++i)
              this.transform.transform((byte)(0));
        }
        return s;
    }
}
