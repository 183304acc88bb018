/*
 * Byte connection under the protocol layer, whose traffic getStats counts. connect must come
 * before start, because connect registers the listener that start's polling then calls with
 * readable data.
 */
package com.quanoria.uv.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * A byte pipe to the server (a socket, or RTMPT over HTTP). After {@link #start()} the listener is
 * called on the transport's thread every poll, with the bytes that can be read (0 if none).
 */
public interface Transport {

    interface DataListener {
        void onData(InputStream input, int length);
    }

    String getProtocol();

    Map<String, Object> getParameters();

    TransportStatistics getStats();

    String getHost();

    int getPort();

    String getRemoteHost();

    int getRemotePort();

    void connect(DataListener listener) throws IOException;

    void start();

    InputStream getInputStream();

    OutputStream getOutputStream();

    void close();
}
