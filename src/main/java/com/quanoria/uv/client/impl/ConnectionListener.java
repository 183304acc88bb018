/*
 * One callback interface shared by connections, streams and shared objects. SharedObjectManager,
 * for one, calls only onNetStatus and onError, and ClientCallbacks gives empty defaults for the
 * rest.
 */
package com.quanoria.uv.client.impl;

import java.util.Map;

/**
 * Events of a connection, or of one of its streams or shared objects.
 */
public interface ConnectionListener {
    void onNetStatus(Map<String, Object> status);

    void onMetaData(Map<String, Object> metaData);

    void onPlayStatus(Map<String, Object> status);

    void onCuePoint(Map<String, Object> cuePoint);

    void onEvent(String name, Map<String, Object> data);

    void onError(String message);

    void onAcknowledgement(long acknowledgedBytes, int receivedBytes);

    void onWindowAcknowledgementSize(int size);

    void onPeerBandwidth(int size);
}
