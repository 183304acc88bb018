/*
 * Wraps an InputStream and lets at most a fixed number of bytes through, returning -1 once that
 * budget is spent even if the inner stream has more. The remaining count drops by what each read
 * or skip actually consumed, so the inner stream is left just after the allowed bytes.
 */
package com.quanoria.io;

import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream
extends InputStream {
    private final InputStream   in;
    private int                 remaining;

    public LimitedInputStream(final InputStream in, final int available) {
        if (available < 0) {
            throw new IllegalArgumentException("Parameter \'available\' is negative");
        }
        this.in          = in;
        this.remaining   = available;
    }

    public final int available()
    throws IOException {
        // Never reports more than the remaining budget, even when the inner stream has more
        // buffered.
        return Math.min(this.remaining, this.in.available());
    }

    public final int read()
    throws IOException {
        // Each single-byte read spends one unit of budget.
        if (this.remaining > 0) {
            final int result = this.in.read();
            --this.remaining;
            return result;
        }
        return -1;
    }

    public final int read(final byte[] b, final int off, final int len)
    throws IOException {
        if (this.remaining <= 0 && len > 0) {
            return -1;
        }
        // The request is capped at the remaining budget. A -1 or 0 from the inner stream leaves
        // the budget unchanged.
        final int r = this.in.read(b, off, this.remaining < len ? this.remaining : len);
        if (r > 0) {
            this.remaining -= r;
        }
        return r;
    }

    public final long skip(final long n)
    throws IOException {
        // A negative n or a spent budget gives r <= 0, and nothing is skipped.
        final long r = Math.min(n, this.remaining);
        if (r <= 0) {
            return 0;
        }
        final long skipped = this.in.skip(r);
        this.remaining -= skipped;
        return skipped;
    }
}
