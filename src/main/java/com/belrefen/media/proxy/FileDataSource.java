/*
 * Streams a local file from a requested start into a DataReceiver while hiding the first offset
 * bytes. Both length and the positions handed to the receiver are measured from that offset. read
 * blocks its calling thread until end of file, or until cancel clears the reading flag from
 * another thread.
 */
package com.belrefen.media.proxy;

import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {

    public String              path;
    public RandomAccessFile file = null;
    private long               fileLength;
    private long               rangeStart;
    private boolean            reading;
    private int                offset;

    public FileDataSource(String path) {
        this.path = path;
        offset = 0;
    }

    @Override
    public final void close() {
        cancel();
        fileLength = 0;
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void open() {
        // Failures are swallowed and leave file null. length then returns minus the offset, for
        // example -2, which LocalProxyServer answers with a 404.
        try {
            if (file == null) {
                file = new RandomAccessFile(path, "r");
                fileLength = file.length();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public final long length() {
        return fileLength - offset;
    }

    @Override
    public final void setRange(long start, long end) {
        // Only the start is kept, so a read runs on to end of file unless cancelled.
        rangeStart = start;
    }

    @Override
    public final void read(DataReceiver callback) {
        reading = true;
        byte[] buffer = new byte[0x20000];

        try {
            if (file == null) {
                return;
            }

            // Example: offset 2 and range start 100 seek to byte 102, and that first chunk is
            // reported at position 100.
            file.seek(rangeStart + offset);
            long downloadlen = 0;
            int len = 0;
            do {
                if (file != null) {
                    long positionOffset = file.getFilePointer() - offset;
                    len = file.read(buffer);
                    if (len > 0) {
                        callback.onData(buffer, len, positionOffset);
                        downloadlen += len;
                        // Throttle after every 8 MiB read.
                        if (downloadlen > 0x800000) {
                            Thread.sleep(1023);
                            downloadlen = 0;
                        }
                    }
                }
            } while (reading && len > 0);

        } catch (Exception e) {
        }
    }

    @Override
    public final void cancel() {
        reading = false;
    }
}
