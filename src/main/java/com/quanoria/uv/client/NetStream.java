/*
 * Represents a stream created on the server through the owning connection's RtmpClientConnection.
 * play and close delegate to that connection with this stream as the key.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.client.impl.ClientCallbacks;
import com.quanoria.uv.client.impl.ClientNetStream;
import com.quanoria.uv.client.impl.RtmpClientConnection;

/**
 * A stream of a connection; created on the server when constructed.
 */
public class NetStream extends ClientNetStream implements INetStream {

    private final RtmpClientConnection connection;

    public NetStream(final NetConnection netConnection) {
        // Captured once, so the NetConnection must already hold a connection; a null one throws
        // NullPointerException on the next line.
        this.connection = netConnection.connection();
        connection.createStream(netConnection, this, new ClientCallbacks());
    }

    @Override
    public Object client() {
        return this;
    }

    /**
     * Plays the named stream into the sink: play(video, name[, start s[, length s]]).
     */
    public void play(final IVideo video, final Object... args) {
        connection.play(this, video, args);
    }

    @Override
    public void close() {
        connection.closeStream(this);
    }
}
