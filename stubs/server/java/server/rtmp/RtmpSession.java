/*
 * Stand-in for the live room's RTMP server (a BigBlueButton-style media server): one client
 * connection of RtmpServer, over a socket or an RTMPT tunnel.
 */
package server.rtmp;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.protocol.impl.MessageCodec;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Server side of one connection: handshake, chunk streams both ways, connect, stream commands, and
 * the room's calls and shared objects (handed to RtmpServer).
 */
final class RtmpSession implements Runnable {

    private static final class ChunkStream {
        int timestamp, delta, length, type, streamId, filled;
        boolean extended;
        byte[] payload;
    }

    final RtmpServer server;
    private final DataInputStream in;
    private final OutputStream out;
    private final Closeable connection;
    private final Map<Integer, ChunkStream> chunkStreams = new HashMap<Integer, ChunkStream>();
    private final Map<Integer, AudioPlayer> players = new HashMap<Integer, AudioPlayer>();
    private int chunkSizeIn = 128;
    private int chunkSizeOut = 128;
    private int lastStreamId = 0;
    private volatile boolean open = true;
    private volatile boolean closed = false;
    /** Set to end the session once the current answer is sent. */
    volatile boolean kicked = false;
    String app = null;
    RtmpServer.Room room = null;

    RtmpSession(final RtmpServer server, final InputStream in, final OutputStream out, final Closeable connection) {
        this.server = server;
        this.in = new DataInputStream(in);
        this.out = out;
        this.connection = connection;
    }

    @Override
    public void run() {
        try {
            handshake();
            while (open) readChunk();
            if (connection instanceof Socket) { // refused: let the client read the answer, then close
                ((Socket) connection).shutdownOutput();
                while (in.read() >= 0) continue;
            }
        } catch (final IOException e) {
            // the client went away
        } finally {
            close();
        }
    }

    void close() {
        if (closed) return;
        closed = true;
        open = false;
        synchronized (players) {
            for (final AudioPlayer player : players.values()) player.stop();
            players.clear();
        }
        server.leave(this);
        room = null;
        try {
            connection.close();
        } catch (final IOException e) {
            // closed already
        }
    }

    private void handshake() throws IOException {
        final byte[] c1 = new byte[1537];
        in.readFully(c1);
        if (c1[0] != 3) throw new IOException("RTMP version " + c1[0]);
        final byte[] reply = new byte[1 + 1536 + 1536];
        new Random().nextBytes(reply);
        reply[0] = 3;
        for (int i = 1; i < 9; i++) reply[i] = 0;
        System.arraycopy(c1, 1, reply, 1537, 1536); // S2 echoes C1
        synchronized (this) {
            out.write(reply);
            out.flush();
        }
        in.readFully(new byte[1536]); // C2
    }

    //--------------------------------------------------------------------------
    // reading

    private int readFirstByte() throws IOException {
        while (true) {
            try {
                final int b = in.read();
                if (b < 0) throw new EOFException();
                return b;
            } catch (final SocketTimeoutException e) {
                sendControl(4, new byte[] { 0, 6, 0, 0, 0, 0 }); // ping: the client answers
            }
        }
    }

    private int readInt(final int bytes) throws IOException {
        int value = 0;
        for (int i = 0; i < bytes; i++) value = (value << 8) | in.readUnsignedByte();
        return value;
    }

    private void readChunk() throws IOException {
        final int first = readFirstByte();
        final int fmt = first >> 6;
        int csid = first & 0x3F;
        if (csid == 0) csid = 64 + in.readUnsignedByte();
        else if (csid == 1) csid = 64 + in.readUnsignedByte() + (in.readUnsignedByte() << 8);
        ChunkStream cs = chunkStreams.get(csid);
        if (cs == null) chunkStreams.put(csid, cs = new ChunkStream());
        final boolean start = fmt < 3 || cs.payload == null;
        int time = (fmt < 3) ? readInt(3) : 0;
        if (fmt < 2) {
            cs.length = readInt(3);
            cs.type = in.readUnsignedByte();
        }
        if (fmt == 0) cs.streamId = Integer.reverseBytes(in.readInt());
        final boolean extended = (fmt < 3) ? time == 0xFFFFFF : cs.extended;
        if (extended) time = in.readInt();
        if (start) {
            if (fmt == 0) cs.timestamp = time;
            else cs.timestamp += (fmt < 3) ? time : cs.delta;
            if (fmt < 3) cs.delta = time;
            cs.extended = extended;
            cs.payload = new byte[cs.length];
            cs.filled = 0;
        }
        final int count = Math.min(chunkSizeIn, cs.length - cs.filled);
        in.readFully(cs.payload, cs.filled, count);
        cs.filled += count;
        if (cs.filled < cs.length) return;
        final byte[] payload = cs.payload;
        cs.payload = null;
        handle(cs.type, cs.streamId, payload);
    }

    private void handle(final int type, final int streamId, final byte[] payload) throws IOException {
        switch (type) {
        case 1:
            chunkSizeIn = ((payload[0] & 0x7F) << 24) | ((payload[1] & 0xFF) << 16) | ((payload[2] & 0xFF) << 8) | (payload[3] & 0xFF);
            break;
        case 15:
        case 17:
        case 18:
        case 20:
            command(MessageCodec.decodeInvoke(payload, 0, payload.length, type, null), streamId, type == 15 || type == 17, type == 17 || type == 20);
            if (kicked) { // tell the client, then end the session
                onStatus(0, status("error", "NetConnection.Connect.Closed", "Authentication failed"));
                open = false;
            }
            break;
        case 16:
        case 19:
            if (room != null) room.sharedObject(MessageCodec.decodeSharedObject(payload, 0, payload.length, type == 16, null), this, type == 16 ? ObjectEncoding.AMF3 : ObjectEncoding.AMF0);
            break;
        // Abort messages (type 2) are ignored in this stub, so a half-read message on that chunk
        // stream is kept, whereas an RTMP server drops it. A client's ping request (type 4, event
        // 6) gets no pong here, though RTMP servers answer one. No acknowledgement is ever sent
        // for the window size announced in connect, while RTMP peers acknowledge after each window
        // of bytes.
        default: // acknowledgements, window sizes, pongs, published media: nothing to do
            break;
        }
    }

    private void command(final InvokeMessage message, final int streamId, final boolean amf3, final boolean isCommand) throws IOException {
        final ObjectEncoding encoding = amf3 ? ObjectEncoding.AMF3 : ObjectEncoding.AMF0;
        if (room == null) {
            if ("connect".equals(message.name)) connect(message, encoding);
            return;
        }
        final Object[] args = MessageCodec.decodeArgs(isCommand ? null : message.object, message.args);
        final String name = message.name;
        if ("createStream".equals(name)) {
            answer(message, encoding, "_result", ++lastStreamId);
        } else if ("play".equals(name)) {
            play(streamId, String.valueOf(args[0]));
        } else if ("closeStream".equals(name)) {
            stopPlayer(streamId);
        } else if ("deleteStream".equals(name)) {
            stopPlayer(((Number) args[0]).intValue());
        } else if (name.startsWith("_") || "receiveAudio".equals(name) || "receiveVideo".equals(name)) {
            return; // replies to our calls, and stream switches this server does not honour
        } else {
            try {
                answer(message, encoding, "_result", server.call(this, name, args));
            } catch (final Exception e) {
                final Map<String, Object> status = status("error", "NetConnection.Call.Failed", "Method '" + name + "' failed: " + e.getMessage());
                answer(message, encoding, "_error", status);
            }
        }
    }

    private void connect(final InvokeMessage message, final ObjectEncoding encoding) throws IOException {
        final Map<String, Object> object = MessageCodec.decodeMap(message.object);
        final String path = String.valueOf(object.get("app"));
        final int slash = path.indexOf('/');
        final String application = (slash < 0) ? path : path.substring(0, slash);
        if (!server.hasApplication(application)) {
            send(3, 20, 0, MessageCodec.encodeInvoke(new InvokeMessage(message.invokeId, "_error", null, status("error", "NetConnection.Connect.Rejected", "Unknown application '" + application + "'")), ObjectEncoding.AMF0, true, null));
            open = false;
            return;
        }
        app = application;
        sendControl(5, int32(2500000));
        sendControl(6, new byte[] { 0, 0x26, 0x25, (byte) 0xA0, 2 });
        sendControl(1, int32(4096));
        chunkSizeOut = 4096;
        sendControl(4, new byte[] { 0, 0, 0, 0, 0, 0 }); // stream begin 0
        final Map<String, Object> properties = new LinkedHashMap<String, Object>();
        properties.put("fmsVer", "FMS/3,5,7,7009");
        properties.put("capabilities", 31);
        final Map<String, Object> info = status("status", "NetConnection.Connect.Success", "Connection succeeded.");
        final Object objectEncoding = object.get("objectEncoding");
        info.put("objectEncoding", objectEncoding == null ? 0 : objectEncoding);
        send(3, 20, 0, MessageCodec.encodeInvoke(new InvokeMessage(message.invokeId, "_result", properties, info), ObjectEncoding.AMF0, true, null));
        server.join(this, (slash < 0) ? "" : path.substring(slash + 1));
        invoke("onBWDone");
    }

    static Map<String, Object> status(final String level, final String code, final String description) {
        final Map<String, Object> status = new LinkedHashMap<String, Object>();
        status.put("level", level);
        status.put("code", code);
        status.put("description", description);
        return status;
    }

    private static byte[] int32(final int value) {
        return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
    }

    //--------------------------------------------------------------------------
    // streams

    private void play(final int streamId, final String name) throws IOException {
        stopPlayer(streamId);
        if (!server.isAudioStream(name)) {
            onStatus(streamId, status("error", "NetStream.Play.StreamNotFound", "No stream '" + name + "'"));
            return;
        }
        sendControl(4, new byte[] { 0, 0, (byte) (streamId >> 24), (byte) (streamId >> 16), (byte) (streamId >> 8), (byte) streamId });
        onStatus(streamId, status("status", "NetStream.Play.Reset", "Playing and resetting " + name));
        onStatus(streamId, status("status", "NetStream.Play.Start", "Started playing " + name));
        final AudioPlayer player = new AudioPlayer(this, streamId, server.audioFile());
        synchronized (players) {
            players.put(streamId, player);
        }
        player.start();
    }

    private void stopPlayer(final int streamId) {
        final AudioPlayer player;
        synchronized (players) {
            player = players.remove(streamId);
        }
        if (player != null) player.stop();
    }

    private void onStatus(final int streamId, final Map<String, Object> status) throws IOException {
        send(3 + streamId, 20, streamId, MessageCodec.encodeInvoke(new InvokeMessage(0, "onStatus", null, status), ObjectEncoding.AMF0, true, null));
    }

    //--------------------------------------------------------------------------
    // writing

    private void answer(final InvokeMessage message, final ObjectEncoding encoding, final String name, final Object result) throws IOException {
        if (message.invokeId == 0) return; // a notify asks for no reply
        send(3, encoding == ObjectEncoding.AMF3 ? 17 : 20, 0, MessageCodec.encodeInvoke(new InvokeMessage(message.invokeId, name, null, result), encoding, true, null));
    }

    /**
     * Calls a method of the client (no reply asked).
     */
    void invoke(final String method, final Object... args) {
        try {
            send(3, 20, 0, MessageCodec.encodeInvoke(new InvokeMessage(0, method, null, args), ObjectEncoding.AMF0, true, null));
        } catch (final IOException e) {
            close();
        }
    }

    void sendSharedObject(final SharedObjectMessage message, final ObjectEncoding encoding) {
        try {
            send(3, encoding == ObjectEncoding.AMF3 ? 16 : 19, 0, MessageCodec.encodeSharedObject(message, encoding, null));
        } catch (final IOException e) {
            close();
        }
    }

    void sendAudio(final int streamId, final int timestamp, final byte[] body) throws IOException {
        send(4 + streamId, 8, streamId, timestamp, body);
    }

    private void sendControl(final int type, final byte[] body) throws IOException {
        send(2, type, 0, 0, body);
    }

    private void send(final int csid, final int type, final int streamId, final byte[] body) throws IOException {
        send(csid, type, streamId, 0, body);
    }

    /**
     * Writes a message: a full header, then the body in chunks (csid kept below 64).
     */
    private synchronized void send(final int csid, final int type, final int streamId, final int timestamp, final byte[] body) throws IOException {
        if (closed) throw new IOException("Session closed");
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream(body.length + 16);
        bytes.write(csid);
        for (int i = 2; i >= 0; i--) bytes.write(Math.min(timestamp, 0xFFFFFF) >> (8 * i));
        for (int i = 2; i >= 0; i--) bytes.write(body.length >> (8 * i));
        bytes.write(type);
        for (int i = 0; i < 4; i++) bytes.write(streamId >> (8 * i));
        if (timestamp >= 0xFFFFFF) bytes.write(int32(timestamp));
        for (int off = 0; off < body.length; off += chunkSizeOut) {
            if (off > 0) {
                bytes.write(0xC0 | csid);
                if (timestamp >= 0xFFFFFF) bytes.write(int32(timestamp));
            }
            bytes.write(body, off, Math.min(chunkSizeOut, body.length - off));
        }
        out.write(bytes.toByteArray());
        out.flush();
    }
}
