/*
 * Contract between the client objects (connection, streams and shared objects) and the protocol
 * side. connect opens the connection, and createStream and connectSharedObject register a stream
 * or shared object. After that, every operation names its target by the object it is given. Events
 * come back through the ConnectionListener handed to connect, createStream or connectSharedObject.
 */
package com.quanoria.uv.client.impl;

import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.Responder;
import com.quanoria.uv.client.INetConnection;
import com.quanoria.uv.client.INetStream;
import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.client.IVideo;
import com.quanoria.uv.protocol.ConnectTarget;
import com.quanoria.uv.stream.MediaData;

import java.util.Map;

/**
 * The protocol side of a connection, its streams and its shared objects.
 */
public interface ClientConnection {
    void connect(INetConnection netConnection, ConnectTarget connectTarget, String appName, String cmdArg, ConnectionListener listener, Object... connectParams);

    void call(String method, Responder responder, Object... args);

    void close(Map<String, Object> status);

    void createStream(INetConnection netConnection, INetStream stream, ConnectionListener listener);

    void play(INetStream stream, IVideo video, Object... playArgs);

    void publish(INetStream stream, String name, String type);

    void send(INetStream stream, String handlerName, Object... handlerArgs);

    void seek(INetStream stream, double time);

    void pause(INetStream stream);

    void resume(INetStream stream);

    void receiveAudio(INetStream stream, boolean receive);

    void receiveVideo(INetStream stream, boolean receive);

    void sendAudioData(INetStream stream, MediaData packet);

    void sendVideoData(INetStream stream, MediaData packet);

    void sendFlvData(INetStream stream, MediaData packet);

    void closeStream(INetStream stream);

    int getBufferLength(INetStream stream);

    int getAudioBufferLength(INetStream stream);

    int getVideoBufferLength(INetStream stream);

    void setBufferSize(int bufferSize);

    /**
     * persistentId is null for a temporary object, as SharedObject.connect passes it.
     */
    void connectSharedObject(INetConnection netConnection, ISharedObject sharedObject, String persistentId, ConnectionListener listener);

    void setSharedObjectProperty(ISharedObject sharedObject, String name, Object value);

    void sendSharedObject(ISharedObject sharedObject, String handlerName, Object... handlerArgs);

    /**
     * SharedObject.getProperty calls get on the returned map directly, so it must not be null once
     * connectSharedObject has run.
     */
    Map<String, Object> getSharedObjectData(ISharedObject sharedObject);

    int getSharedObjectVersion(ISharedObject sharedObject);

    void closeSharedObject(ISharedObject sharedObject);

    ProtocolLayerInfo getProtocolLayerInfo();

    int getBytesReceived();
}
