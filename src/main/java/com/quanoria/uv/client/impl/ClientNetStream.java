/*
 * Base for streams that carry a volatile StreamEntry, which is null until the server has created
 * the stream; readers must check for null before using it.
 */
package com.quanoria.uv.client.impl;

/**
 * A stream as the connection knows it: its entry is set once the server created the stream.
 */
public abstract class ClientNetStream {
    private volatile StreamEntry entry = null;

    public final StreamEntry getEntry() {
        return entry;
    }

    public final void setEntry(final StreamEntry entry) {
        this.entry = entry;
    }
}
