/*
 * Holds a fixed snapshot of the chunk size in each direction and the byte counts received and
 * sent. The copy constructor duplicates another snapshot field by field, so later snapshots never
 * change an earlier one.
 */
package com.quanoria.uv;

/**
 * A snapshot of the protocol layer: chunk sizes and byte counts.
 */
public final class ProtocolLayerInfo {
    public final int  chunkSizeIn;
    public final int  chunkSizeOut;
    public final long bytesReceived;
    public final long bytesSent;

    public ProtocolLayerInfo(final int chunkSizeIn, final int chunkSizeOut, final long bytesReceived, final long bytesSent) {
        this.chunkSizeIn = chunkSizeIn;
        this.chunkSizeOut = chunkSizeOut;
        this.bytesReceived = bytesReceived;
        this.bytesSent = bytesSent;
    }

    public ProtocolLayerInfo(final ProtocolLayerInfo info) {
        this(info.chunkSizeIn, info.chunkSizeOut, info.bytesReceived, info.bytesSent);
    }
}
