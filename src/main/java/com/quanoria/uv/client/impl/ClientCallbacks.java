/*
 * Gives every connection event an empty body, so callers such as SharedObject.connect can pass an
 * anonymous subclass that overrides only onNetStatus and onError.
 */
package com.quanoria.uv.client.impl;

import java.util.Map;

/**
 * A {@link ConnectionListener} that ignores every event; subclasses override what they need.
 */
public class ClientCallbacks implements ConnectionListener {

    @Override
    public void onNetStatus(final Map<String, Object> status) {
    }

    @Override
    public void onMetaData(final Map<String, Object> metaData) {
    }

    @Override
    public void onPlayStatus(final Map<String, Object> status) {
    }

    @Override
    public void onCuePoint(final Map<String, Object> cuePoint) {
    }

    @Override
    public void onEvent(final String name, final Map<String, Object> data) {
    }

    @Override
    public void onError(final String message) {
    }

    /**
     * Both counts are ignored here; a subclass that tracks acknowledgements must override this.
     */
    @Override
    public void onAcknowledgement(final long acknowledgedBytes, final int receivedBytes) {
    }

    @Override
    public void onWindowAcknowledgementSize(final int size) {
    }

    @Override
    public void onPeerBandwidth(final int size) {
    }
}
