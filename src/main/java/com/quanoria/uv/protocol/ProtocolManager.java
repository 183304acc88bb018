/*
 * Base of the protocol layer through which every connection operation passes. connect opens the
 * target, initialize configures the layer, setListener registers the receiver of all incoming
 * messages and events, and the send methods frame outgoing commands, media and control messages.
 * In this class every method does nothing, and every query returns 0 or null. A connection that
 * talks to this base after closing therefore drops its sends quietly instead of failing.
 */
package com.quanoria.uv.protocol;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.message.UserControlMessage;
import com.quanoria.uv.protocol.command.ServerCommand;
import com.quanoria.uv.stream.MediaData;

import java.io.IOException;
import java.util.Map;

/**
 * The RTMP protocol layer of one connection: handshake, chunking and message framing. Senders take
 * the channel (0 for the connection, the stream's channel otherwise) and the message stream id.
 * This base does nothing: it is what a closed connection talks to.
 */
public abstract class ProtocolManager {

    /**
     * Messages and events of the protocol layer, told on the transport's thread.
     */
    public interface ProtocolCallbacks {
        void onCommand(int channelId, int streamId, InvokeMessage message);

        void onStreamCommand(int channelId, int streamId, InvokeMessage message);

        void onNotifyCommand(int channelId, int streamId, InvokeMessage message);

        void onDispatchCommand(int channelId, int streamId, InvokeMessage message);

        void onAudioData(int channelId, int streamId, MediaData packet);

        void onVideoData(int channelId, int streamId, MediaData packet);

        void onFlvData(int channelId, int streamId, MediaData packet);

        void onAcknowledgement(int channelId, long acknowledgedBytes);

        void onServerCommand(ServerCommand.Command command);

        void onAbort(String reason);

        void onIOError(String reason, Exception e);

        void onError(int statusCode, String reason, Exception e);

        void onClose(String reason);

        void onUserControlMessage(int type, UserControlMessage message);

        void onSharedObjectMessage(int channelId, SharedObjectMessage message);

        void onSharedObjectUpdate(int channelId, SharedObjectMessage message);

        void onWindowAcknowledgementSize(int channelId, int acknowledgementWindowSize);

        void onSetPeerBandwidth(int channelId, int windowSize);

        void onSetChunkSize(int requestedChunkSize, int receivedChunkSize);

        void onBwDone();

        void onLog(String logMessage, Object... logParams);

        void onUnknownMessage(int channelId, int messageType, int unused, byte[] payload, Exception error);
    }

    /**
     * Abstract with no bodies, so a subclass must still implement every callback; it only gives
     * the interface a class type.
     */
    public abstract static class ProtocolListener implements ProtocolCallbacks {
    }

    /**
     * Does nothing here: no transport is opened and no exception is thrown.
     */
    public void connect(final ConnectTarget target) throws IOException {
    }

    public void initialize(final boolean client, final Map<String, Object> configuration) throws IOException {
    }

    public void setListener(final ProtocolCallbacks listener) {
    }

    /**
     * Like every sender in this base, drops the message; the IOException is declared for
     * subclasses that write to a transport.
     */
    public void invoke(final int channelId, final int streamId, final InvokeMessage message, final ObjectEncoding encoding) throws IOException {
    }

    public void sendNotify(final int channelId, final int streamId, final InvokeMessage message, final ObjectEncoding encoding) throws IOException {
    }

    public void sendSharedObject(final SharedObjectMessage message, final ObjectEncoding encoding) throws IOException {
    }

    public void sendUserControl(final UserControlMessage message) throws IOException {
    }

    public void sendWindowAcknowledgementSize(final int size) throws IOException {
    }

    public void sendAcknowledgement(final long bytes) throws IOException {
    }

    public void sendAudio(final int channelId, final int streamId, final MediaData packet) throws IOException {
    }

    public void sendVideo(final int channelId, final int streamId, final MediaData packet) throws IOException {
    }

    public void sendFlv(final int channelId, final int streamId, final MediaData packet) throws IOException {
    }

    /**
     * Ignored here, like the read buffer and buffer size below.
     */
    public void setChunkSize(final int chunkSize) {
    }

    public void setReadBuffer(final byte[] buffer) {
    }

    public void setBufferSize(final int bufferSize) {
    }

    /**
     * Null in this base, so callers must check it before setting a window size on it.
     */
    public AcknowledgementTracker getAcknowledgementHandler() {
        return null;
    }

    /**
     * Null here as well, so a closed connection offers no layer info.
     */
    public ProtocolLayerInfo getLayerInfo() {
        return null;
    }

    /**
     * Always 0 here, so a closed connection reports no bytes received.
     */
    public int getBytesReceived() {
        return 0;
    }

    /**
     * Media is handed to the stream's sink as it arrives, so nothing waits in a buffer.
     */
    public int getBufferLength(final int streamId) {
        return 0;
    }

    /**
     * Always 0, for the same reason as getBufferLength.
     */
    public int getAudioBufferLength(final int streamId) {
        return 0;
    }

    /**
     * Always 0, for the same reason as getBufferLength.
     */
    public int getVideoBufferLength(final int streamId) {
        return 0;
    }

    /**
     * Nothing to release in this base; calling it any number of times has no effect.
     */
    public void close() {
    }
}
