/*
 * Base type for input streams that report a current position and can jump to a given one;
 * markSupported reports true for every subclass.
 */
package com.quanoria.io;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableInputStream
extends InputStream {
    public abstract long getPosition();
    public abstract void seek(long l)
    throws IOException;
    public boolean markSupported() {
        return true;
    }
}
