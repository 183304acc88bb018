/*
 * Writes bytes through an optional ByteTransform to an inner stream. Single bytes are transformed
 * directly. Arrays are transformed in chunks into a private scratch buffer, so the caller's array
 * is never modified. close and flush delegate to the inner stream.
 */
package com.quanoria.io;

import com.quanoria.transform.ByteTransform;
import java.io.IOException;
import java.io.OutputStream;

public final class TransformOutputStream
extends OutputStream {
    private ByteTransform   transform = null;
    /**
     * Scratch space reused by every array write; its size caps each chunk passed to out.
     */
    private byte[]          buffer = new byte[1024];
    private final OutputStream out;

    public TransformOutputStream(final OutputStream out, final ByteTransform t) {
        this.out        = out;
        this.transform  = t;
    }

    public final void setTransform(final ByteTransform t) {
        this.transform = t;
    }

    public final void close()
    throws IOException {
        this.out.close();
    }

    public final void flush()
    throws IOException {
        this.out.flush();
    }

    public final void write(final int b)
    throws IOException {
        // Without a transform, b is forwarded as-is and the inner stream keeps its low 8 bits.
        this.out.write(this.transform != null ? 0xff & this.transform.transform((byte)(b)) : b);
    }

    public final void write(final byte[] b, final int off, final int len)
    throws IOException {
        if (this.transform == null) {
            this.out.write(b, off, len);
            return;
        }
        int pos = off;
        int l = len;

        // Example: len 2500 writes chunks of 1024, 1024 and 452. With len 0 the do-while still
        // runs once, with an empty transform and write.
        do {
            final int r = Math.min(this.buffer.length, l);
            this.transform.transform(b, pos, this.buffer, 0, r);
            this.out.write(this.buffer, 0, r);
            pos += r;
            l -= r;
        } while (l > 0);
    }
}
