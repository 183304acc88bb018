package com.quanoria.uv.protocol.impl;

import com.quanoria.uv.protocol.ProtocolManager;

/**
 * The protocol manager of a closed connection: every call does nothing.
 */
public final class NullProtocolManager extends ProtocolManager {
}
