/*
 * Holds a connection's protocol name, its secure flag and a volatile numeric state that subclasses
 * move through the listed values. A connection starts closed (5), and only state 3 counts as
 * connected.
 */
package com.quanoria.uv.client.impl;

/**
 * The state of a client connection: 0 connecting the transport, 1 initializing, 2 connect sent, 3
 * connected, 5 closed.
 */
public abstract class BaseClientConnection {
    private final String protocol;
    private final boolean secure;
    private volatile int state = 5;

    protected BaseClientConnection(final String protocol, final boolean secure) {
        this.protocol = protocol;
        this.secure = secure;
    }

    protected final void setState(final int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    public final boolean isConnected() {
        return state == 3;
    }

    @Override
    public String toString() {
        // Example: protocol rtmp, secure, state 3 gives "Name [rtmp,secure,3]".
        return getClass().getSimpleName() + " [" + protocol + (secure ? ",secure" : "") + "," + state + "]";
    }
}
