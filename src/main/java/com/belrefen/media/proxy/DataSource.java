/*
 * Byte source that is opened, given an offset and range, and read into a DataReceiver until
 * cancelled or closed.
 */
package com.belrefen.media.proxy;

public interface DataSource {
    void open();

    void setOffset(int offset);

    void setRange(long start, long end);

    void read(DataReceiver receiver);

    void cancel();

    void close();

    long length();
}
