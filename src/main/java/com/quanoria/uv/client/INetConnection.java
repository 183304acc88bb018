/*
 * Declares what a connection exposes: its configuration map, its AMF encoding and the object the
 * server calls into. It also declares a listener contract for asynchronous errors, I/O errors and
 * status maps, with an adapter whose methods do nothing by default.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.ObjectEncoding;

import java.util.Map;

/**
 * A connection to an RTMP application.
 */
public interface INetConnection {

    /**
     * Events of a connection.
     */
    interface Listener {
        void onAsyncError(INetConnection connection, String error, Exception exception);

        void onIOError(INetConnection connection, String message);

        /**
         * Gets each status map, such as the outcome of connecting.
         */
        void onNetStatus(INetConnection connection, Map<String, Object> info);
    }

    /**
     * A listener that ignores every event; subclasses override what they need.
     */
    class ListenerAdapter implements Listener {
        @Override
        public void onAsyncError(final INetConnection connection, final String error, final Exception exception) {
        }

        @Override
        public void onIOError(final INetConnection connection, final String message) {
        }

        @Override
        public void onNetStatus(final INetConnection connection, final Map<String, Object> info) {
        }
    }

    /**
     * @return the settings of the connection and its protocol layer, by name
     */
    Map<String, Object> configuration();

    ObjectEncoding objectEncoding();

    /**
     * @return the object whose methods the server may call
     */
    Object client();
}
