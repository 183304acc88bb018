/*
 * Record the connection keeps for one stream the server created. Its identity is fixed: local
 * channel, server stream id, the INetStream and its callbacks. The media sink, publishing flag and
 * last status are volatile, so other threads can replace them.
 */
package com.quanoria.uv.client.impl;

import com.quanoria.uv.client.INetStream;
import com.quanoria.uv.client.IVideo;
import com.quanoria.uv.client.video.EmptyVideo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stream created on the server: its local channel, its stream id on the server, its callbacks,
 * its media sink and its last status.
 */
public final class StreamEntry {
    public final int channelId;
    public final int streamId;
    public final INetStream stream;
    public final ConnectionListener callbacks;
    public volatile IVideo video;
    public volatile boolean publishing = false;
    public volatile Map<String, Object> status = new LinkedHashMap<String, Object>();
    private static final int BUFFER_LENGTH = 1000;

    public StreamEntry(final int channelId, final int streamId, final INetStream stream, final ConnectionListener callbacks) {
        // Without a given sink, media goes to an EmptyVideo and is dropped.
        this(channelId, streamId, stream, callbacks, new EmptyVideo());
    }

    public StreamEntry(final int channelId, final int streamId, final INetStream stream, final ConnectionListener callbacks, final IVideo video) {
        this.channelId = channelId;
        this.streamId = streamId;
        this.stream = stream;
        this.callbacks = callbacks;
        this.video = video;
    }

    /**
     * @return how much media (ms) the server should send ahead of play
     */
    public int getBufferLength() {
        // Always 1000 ms, whatever the stream.
        return BUFFER_LENGTH;
    }
}
