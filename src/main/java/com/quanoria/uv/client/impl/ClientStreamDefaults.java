/*
 * client() always gives null and close does nothing, so the catch-all entry can be handled like
 * any other stream.
 */
package com.quanoria.uv.client.impl;

import com.quanoria.uv.client.INetStream;

/**
 * The stream of the placeholder entry that takes messages for unknown streams: it has no client
 * and nothing to close.
 */
public final class ClientStreamDefaults implements INetStream {

    @Override
    public Object client() {
        return null;
    }

    @Override
    public void close() {
    }
}
