package com.quanoria.uv.protocol;

import java.util.Map;

/**
 * Where to connect: protocol (rtmp, rtmpt or rtmps), host and port, and the transport parameters.
 */
public final class ConnectTarget {
    public final String protocol;
    public final String host;
    public final int port;
    public final Map<String, Object> parameters;

    public ConnectTarget(final String protocol, final String host, final int port, final Map<String, Object> parameters) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return protocol + "://" + host + ":" + port;
    }
}
