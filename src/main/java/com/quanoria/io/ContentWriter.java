/*
 * Callback that writes content to a given OutputStream, used by ByteArrayOutputStream.writeContent
 * to fill a length-prefixed block.
 */
package com.quanoria.io;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentWriter {
    void writeTo(OutputStream out)
    throws IOException;
}
