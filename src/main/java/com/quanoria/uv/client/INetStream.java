/*
 * Declares the stream's callable client object and a close that ends the stream.
 */
package com.quanoria.uv.client;

/**
 * A media stream of a connection.
 */
public interface INetStream {

    /**
     * @return the object whose methods the server may call on this stream
     */
    Object client();

    void close();
}
