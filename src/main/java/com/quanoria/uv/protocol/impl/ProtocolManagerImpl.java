/*
 * Speaks RTMP as a client over a socket or HTTP transport that connect picks from the target's
 * protocol. initialize must follow connect: it runs the handshake with blocking reads and writes
 * on the transport's streams, then starts polling. From then on every poll calls onData, which
 * reads the bytes that arrived, rebuilds messages chunk by chunk in per-chunk-stream state, and
 * hands each finished message to the listener. It then writes whatever the send methods queued in
 * the shared pending buffer, so replies queued while dispatching go out on that same poll. close
 * flushes the queue and stops the transport and its thread.
 */
package com.quanoria.uv.protocol.impl;

import com.quanoria.io.StreamUtils;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.message.UserControlMessage;
import com.quanoria.uv.net.Transport;
import com.quanoria.uv.protocol.AcknowledgementTracker;
import com.quanoria.uv.protocol.ConnectTarget;
import com.quanoria.uv.protocol.ProtocolManager;
import com.quanoria.uv.protocol.command.ServerCommand;
import com.quanoria.uv.stream.MediaData;
import com.quanoria.uv.transport.HttpUrlTransport;
import com.quanoria.uv.transport.SocketTransport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * RTMP over a {@link Transport}: the client handshake, then chunked messages both ways. All reading
 * and writing happens on the transport's poll thread: senders queue whole messages, and the queue is
 * written on the next poll, after the bytes that arrived were read (RTMPT answers each request with
 * the server's pending data, so one request at a time is in flight).
 * Chunk streams: 2 for protocol control, then three per channel (3 + 3 * channel): commands and
 * data, audio, video.
 */
public final class ProtocolManagerImpl extends ProtocolManager implements Transport.DataListener {

    /**
     * The handshake's bytes: the server's S1, and the answer to a SWF verification request. This
     * client verifies no SWF, so that answer stays null and such requests go unanswered.
     */
    public static final class Handshake {
        /**
         * Set by initialize to bytes 1..1536 of the server's reply, i.e. S1 without the S0 version
         * byte.
         */
        public byte[] serverBytes;
        public byte[] bytes;
    }

    /**
     * Reading state of one incoming chunk stream, kept between chunks because later headers omit
     * fields the previous header gave.
     */
    private static final class ChunkStream {
        /**
         * Running absolute timestamp of the last message started on this chunk stream.
         */
        int timestamp;
        /**
         * Last timestamp delta, or the absolute time after a type 0 header; a type 3 chunk that
         * starts a new message adds it again.
         */
        int delta;
        int length;
        int type;
        int streamId;
        boolean extended;
        /**
         * The message being assembled; null between messages, which makes the next type 3 chunk
         * start a new one.
         */
        byte[] payload;
        /**
         * Bytes of payload copied so far; the message is complete when this reaches length.
         */
        int filled;
    }

    private final Handshake handshake = new Handshake();
    private final Map<Integer, ChunkStream> chunkStreams = new HashMap<Integer, ChunkStream>();
    /**
     * First absolute timestamp seen per message stream id, used only when firstFrameTimeZero is
     * set.
     */
    private final Map<Integer, Integer> firstTimestamps = new HashMap<Integer, Integer>();
    /**
     * Outgoing bytes queued by send and written by flush; also the lock that keeps each queued
     * message's chunks together.
     */
    private final ByteArrayOutputStream pending;
    private int handshakeTimeout = 10;
    private int inactivityTimeout = 60;
    private int maxRtmpPacketSize = 1 << 20;
    private boolean absoluteTimestamps = false;
    private boolean firstFrameTimeZero = false;
    private IObjectCreator objectCreator = null;
    private AcknowledgementTracker.DataHandler dataHandler = null;
    private AcknowledgementTracker tracker = null;
    private volatile ProtocolCallbacks listener = null;
    private volatile boolean closed = false;
    private ScheduledExecutorService executor = null;
    private Transport transport = null;
    private byte[] readBuffer;
    /**
     * Received bytes not yet consumed by readChunk, valid up to inputLength; a partial chunk stays
     * here until the rest arrives.
     */
    private byte[] input = new byte[4096];
    private int inputLength = 0;
    /**
     * 128 is RTMP's initial chunk size in both directions until a Set Chunk Size message changes
     * it.
     */
    private int chunkSizeIn = 128;
    private int chunkSizeOut = 128;
    private long bytesReceived = 0;
    private long bytesSent = 0;
    private long lastReadTime = 0;
    /**
     * Zero point for uptime(), the time field of C1 and C2.
     */
    private final long startTime = System.currentTimeMillis();

    /**
     * rcvBufSize bounds each single read in onData; sndBufSize is only the queue's starting
     * capacity.
     */
    public ProtocolManagerImpl(final int rcvBufSize, final int sndBufSize) {
        this.readBuffer = new byte[rcvBufSize];
        this.pending = new ByteArrayOutputStream(sndBufSize);
    }

    public void setHandshakeTimeout(final int seconds) {
        this.handshakeTimeout = seconds;
    }

    /**
     * @param seconds without any byte received for this long the connection is aborted; 0 or less
     *            never
     */
    public void setInactivityTimeout(final int seconds) {
        this.inactivityTimeout = seconds;
    }

    public void setMaxRtmpPacketSize(final int size) {
        this.maxRtmpPacketSize = size;
    }

    /**
     * @param absolute media timestamps as the stream's time (true), or as the delta carried by each
     *            message (false)
     */
    public void setAbsoluteTimestamps(final boolean absolute) {
        this.absoluteTimestamps = absolute;
    }

    /**
     * @param zero absolute media timestamps count from the stream's first frame
     */
    public void setFirstFrameTimeZero(final boolean zero) {
        this.firstFrameTimeZero = zero;
    }

    public void setObjectCreator(final IObjectCreator creator) {
        this.objectCreator = creator;
    }

    public void setDataHandler(final AcknowledgementTracker.DataHandler handler) {
        this.dataHandler = handler;
    }

    public Handshake getHandshake() {
        return handshake;
    }

    @Override
    public void connect(final ConnectTarget target) throws IOException {
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                final Thread thread = new Thread(r, "rtmp-" + target);
                // A daemon thread, so an open connection does not keep the JVM running.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Only "rtmp" uses a plain socket; every other protocol goes over HTTP, with the flag set
        // when it is "rtmps".
        if ("rtmp".equals(target.protocol)) {
            transport = new SocketTransport(executor, target.parameters, target.host, target.port);
        } else {
            transport = new HttpUrlTransport(executor, target.parameters, "rtmps".equals(target.protocol), target.host, target.port);
        }
        // Built before the transport connects, so getAcknowledgementHandler has a value once
        // connect returns.
        tracker = new AcknowledgementTracker(dataHandler, transport.getStats());
        // Registers this object as the transport's data listener; onData only runs once initialize
        // calls start.
        transport.connect(this);
    }

    /**
     * The client handshake (C0+C1, S0+S1+S2, C2), then the chunk size of the configuration's
     * "chunkSize", if any, and polling starts.
     *
     * @param validateHandshake require the server's S2 to echo C1
     */
    @Override
    public void initialize(final boolean validateHandshake, final Map<String, Object> configuration) throws IOException {
        final OutputStream out = transport.getOutputStream();
        // C0 (one version byte) followed by C1 (1536 bytes), sent in one write.
        final byte[] c1 = new byte[1537];
        new Random().nextBytes(c1);
        c1[0] = 3;
        StreamUtils.putInt32(c1, 1, uptime());
        // C1's bytes 1..4 carry the time and 5..8 must be zero; the rest stays random.
        StreamUtils.putInt32(c1, 5, 0);
        out.write(c1, 0, c1.length);
        out.flush();
        // 3073 = S0 (1) + S1 (1536) + S2 (1536); reading fails if they do not all arrive within
        // handshakeTimeout.
        final byte[] s = StreamUtils.readBytesWithTimeout(transport.getInputStream(), 3073, handshakeTimeout);
        if (s[0] != 3) throw new IOException("Unsupported RTMP version " + s[0]);
        // S2 starts at index 1537 and should echo C1; its first 8 bytes (the two time fields) may
        // differ, so comparison starts at i = 8.
        for (int i = 8; validateHandshake && i < 1536; i++) {
            if (s[1537 + i] != c1[1 + i]) throw new IOException("Handshake reply does not match");
        }
        handshake.serverBytes = new byte[1536];
        System.arraycopy(s, 1, handshake.serverBytes, 0, 1536);
        // C2 echoes S1 with its second time field (bytes 4..7) replaced by this side's uptime.
        final byte[] c2 = handshake.serverBytes.clone();
        StreamUtils.putInt32(c2, 4, uptime());
        out.write(c2, 0, c2.length);
        out.flush();
        // Counters start from the handshake's totals: 1537 + 1536 sent and 3073 received.
        bytesSent = c1.length + c2.length;
        bytesReceived = s.length;
        // Only an Integer value is honoured; any other type or a missing key keeps 128.
        final Object chunkSize = configuration.get("chunkSize");
        if (chunkSize instanceof Integer) {
            final byte[] body = new byte[4];
            StreamUtils.putInt32(body, 0, (Integer) chunkSize);
            // Queuing the Set Chunk Size message and switching chunkSizeOut under the one lock
            // means every message queued later is cut at the new size and follows that message, so
            // the server never reads a chunk at the wrong size. It is sent on the first poll.
            synchronized (pending) {
                send(2, 1, 0, 0, body);
                chunkSizeOut = (Integer) chunkSize;
            }
        }
        // Starts the inactivity clock at the end of the handshake instead of at construction.
        lastReadTime = System.currentTimeMillis();
        final ProtocolCallbacks l = listener;
        if (l != null) l.onLog("Handshake done", transport);
        transport.start();
    }

    /**
     * Milliseconds since construction, cut to 32 bits.
     */
    private int uptime() {
        return (int) (System.currentTimeMillis() - startTime);
    }

    @Override
    public void setListener(final ProtocolCallbacks listener) {
        this.listener = listener;
    }

    //--------------------------------------------------------------------------
    // sending

    private static int chunkStreamId(final int channelId, final int kind) {
        // Three chunk streams per channel from 3: kind 0 commands and data, 1 audio, 2 video;
        // channel 2 video gives 3 + 6 + 2 = 11.
        return 3 + 3 * channelId + kind;
    }

    /**
     * Queues a message: a type 0 header, then type 3 headers before each further chunk.
     */
    private void send(final int csid, final int type, final int streamId, final int timestamp, final byte[] body) {
        // Synchronised so that two threads queuing at once cannot interleave their chunks in the
        // pending buffer.
        synchronized (pending) {
            // Compares as unsigned; at 0xFFFFFF or more the 3-byte field holds 0xFFFFFF and the
            // real 4-byte time follows each chunk's basic header, type 3 ones included.
            final boolean extended = (timestamp & 0xFFFFFFFFL) >= 0xFFFFFF;
            writeBasicHeader(0, csid);
            writeInt(extended ? 0xFFFFFF : timestamp, 3);
            writeInt(body.length, 3);
            pending.write(type);
            // The message stream id is the one little-endian field of an RTMP header.
            for (int i = 0; i < 4; i++) pending.write(streamId >> (8 * i)); // little endian
            // A 300-byte body at chunk size 128 goes out as 128, 128 and 44 bytes, the last two
            // behind one-byte type 3 headers for chunk streams under 64. The off == 0 test lets an
            // empty body still queue its header once.
            for (int off = 0; off < body.length || off == 0; off += chunkSizeOut) {
                if (off > 0) writeBasicHeader(3, csid);
                if (extended) writeInt(timestamp, 4);
                pending.write(body, off, Math.min(chunkSizeOut, body.length - off));
                if (body.length == 0) break;
            }
        }
    }

    /**
     * Callers must hold the pending lock. Chunk stream ids 2..63 fit in one byte; 64..319 use a
     * zero id field and one byte of id - 64; higher ones use id field 1 and id - 64 as two bytes,
     * low byte first, so 400 gives 0x50 0x01.
     */
    private void writeBasicHeader(final int fmt, final int csid) {
        if (csid < 64) {
            pending.write((fmt << 6) | csid);
        } else if (csid < 320) {
            pending.write(fmt << 6);
            pending.write(csid - 64);
        } else {
            pending.write((fmt << 6) | 1);
            pending.write(csid - 64);
            pending.write((csid - 64) >> 8);
        }
    }

    /**
     * Big-endian, keeping the low `bytes` bytes: 0x01020304 with 3 bytes writes 02 03 04.
     */
    private void writeInt(final int value, final int bytes) {
        for (int i = bytes - 1; i >= 0; i--) pending.write(value >> (8 * i));
    }

    /**
     * Called from the poll thread and from close; copying the queue out under its lock lets
     * senders keep queuing while the copy is written.
     */
    private synchronized void flush() throws IOException {
        final byte[] bytes;
        synchronized (pending) {
            if (pending.size() == 0) return;
            bytes = pending.toByteArray();
            pending.reset();
        }
        final OutputStream out = transport.getOutputStream();
        out.write(bytes, 0, bytes.length);
        out.flush();
        bytesSent += bytes.length;
    }

    @Override
    public void invoke(final int channelId, final int streamId, final InvokeMessage message, final ObjectEncoding encoding) throws IOException {
        // Commands are type 17 for AMF3 and 20 for AMF0, on the channel's command chunk stream
        // with timestamp 0.
        final byte[] body = MessageCodec.encodeInvoke(message, encoding, true, objectCreator);
        send(chunkStreamId(channelId, 0), encoding == ObjectEncoding.AMF3 ? 17 : 20, streamId, 0, body);
    }

    @Override
    public void sendNotify(final int channelId, final int streamId, final InvokeMessage message, final ObjectEncoding encoding) throws IOException {
        final byte[] body = MessageCodec.encodeInvoke(message, encoding, false, objectCreator);
        send(chunkStreamId(channelId, 0), encoding == ObjectEncoding.AMF3 ? 15 : 18, streamId, 0, body);
    }

    @Override
    public void sendSharedObject(final SharedObjectMessage message, final ObjectEncoding encoding) throws IOException {
        final byte[] body = MessageCodec.encodeSharedObject(message, encoding, objectCreator);
        // Shared object messages always use channel 0's command chunk stream (3) and message
        // stream 0; type 16 for AMF3, 19 for AMF0.
        send(chunkStreamId(0, 0), encoding == ObjectEncoding.AMF3 ? 16 : 19, 0, 0, body);
    }

    @Override
    public void sendUserControl(final UserControlMessage message) throws IOException {
        // Body is the 2-byte event type, then either raw payload bytes or param1, plus param2 only
        // for SET_BUFFER_LENGTH.
        final ByteArrayOutputStream body = new ByteArrayOutputStream(10);
        StreamUtils.writeUInt16(body, message.type);
        if (message.payload instanceof byte[]) {
            body.write((byte[]) message.payload);
        } else {
            StreamUtils.writeInt32(body, message.param1);
            if (message.type == UserControlMessage.SET_BUFFER_LENGTH) StreamUtils.writeInt32(body, message.param2);
        }
        send(2, 4, 0, 0, body.toByteArray());
    }

    @Override
    public void sendWindowAcknowledgementSize(final int size) throws IOException {
        final byte[] body = new byte[4];
        StreamUtils.putInt32(body, 0, size);
        send(2, 5, 0, 0, body);
    }

    @Override
    public void sendAcknowledgement(final long bytes) throws IOException {
        final byte[] body = new byte[4];
        // Only the low 32 bits of the byte count are sent, so the value wraps every 2^32 bytes.
        StreamUtils.putInt32(body, 0, (int) bytes);
        send(2, 3, 0, 0, body);
    }

    @Override
    public void sendAudio(final int channelId, final int streamId, final MediaData packet) throws IOException {
        send(chunkStreamId(channelId, 1), 8, streamId, packet.timestamp, copy(packet));
    }

    @Override
    public void sendVideo(final int channelId, final int streamId, final MediaData packet) throws IOException {
        send(chunkStreamId(channelId, 2), 9, streamId, packet.timestamp, copy(packet));
    }

    @Override
    public void sendFlv(final int channelId, final int streamId, final MediaData packet) throws IOException {
        // Aggregate (type 22) messages share the audio chunk stream of the channel.
        send(chunkStreamId(channelId, 1), 22, streamId, packet.timestamp, copy(packet));
    }

    /**
     * send takes a whole array, so the packet's offset and length slice is cut out first.
     */
    private static byte[] copy(final MediaData packet) {
        final byte[] body = new byte[packet.length];
        System.arraycopy(packet.data, packet.offset, body, 0, packet.length);
        return body;
    }

    //--------------------------------------------------------------------------
    // receiving

    @Override
    public void onData(final InputStream in, final int length) {
        // close and earlier failures set closed; later polls then do nothing, not even flush.
        if (closed) return;
        final ProtocolCallbacks l = listener;
        try {
            // A poll with nothing to read skips to flushing the queue and the inactivity check.
            if (in != null && length > 0) {
                // Reads exactly `length` bytes, at most readBuffer.length at a time, appending
                // each piece to input.
                for (int remaining = length; remaining > 0;) {
                    final int r = in.read(readBuffer, 0, Math.min(readBuffer.length, remaining));
                    // End of stream before `length` bytes arrived ends the connection.
                    if (r < 0) {
                        closed = true;
                        if (l != null) l.onClose("Connection closed by the server");
                        return;
                    }
                    append(r);
                    remaining -= r;
                }
                bytesReceived += length;
                lastReadTime = System.currentTimeMillis();
                int pos = 0;
                // Parses chunks until one is incomplete or a message over the size limit closed
                // the connection.
                for (int next; !closed && (next = readChunk(pos)) >= 0;) pos = next;
                // Moves unparsed bytes to the front: with 200 bytes held and 150 parsed, the last
                // 50 move to index 0.
                System.arraycopy(input, pos, input, 0, inputLength - pos);
                inputLength -= pos;
            }
            if (closed) return;
            // Sends what the senders and dispatch queued, such as the _result replies to server
            // commands.
            flush();
            // lastReadTime moves only when bytes arrive, so empty polls let this limit run out.
            if (inactivityTimeout > 0 && System.currentTimeMillis() - lastReadTime > inactivityTimeout * 1000L) {
                closed = true;
                if (l != null) l.onAbort("Nothing received for " + inactivityTimeout + " s");
            }
        } catch (final IOException e) {
            closed = true;
            if (l != null) l.onIOError("Failed to exchange data with " + transport, e);
        }
    }

    private void append(final int count) {
        if (inputLength + count > input.length) {
            // Grows to twice the size, or to exactly what is needed if that is more.
            final byte[] bigger = new byte[Math.max(input.length * 2, inputLength + count)];
            System.arraycopy(input, 0, bigger, 0, inputLength);
            input = bigger;
        }
        System.arraycopy(readBuffer, 0, input, inputLength, count);
        inputLength += count;
    }

    /**
     * Big-endian unsigned for up to 3 bytes; 4 bytes yield a signed int.
     */
    private int in(final int pos, final int bytes) {
        int value = 0;
        for (int i = 0; i < bytes; i++) value = (value << 8) | (input[pos + i] & 0xFF);
        return value;
    }

    /**
     * Reads one chunk at pos.
     *
     * @return the position after the chunk, or -1 while the chunk has not fully arrived
     */
    private int readChunk(final int pos) {
        // Every return of -1 leaves pos unconsumed and chunk stream state unchanged apart from a
        // new empty entry, so the same chunk is parsed again from its first byte once more data
        // arrives.
        if (inputLength <= pos) return -1;
        final int fmt = (input[pos] & 0xFF) >> 6;
        int csid = input[pos] & 0x3F;
        int p = pos + 1;
        // Id field 0 needs one more byte and 1 needs two, which csid + 1 gives for both.
        if (inputLength < p + ((csid < 2) ? csid + 1 : 0)) return -1;
        if (csid == 0) {
            csid = 64 + (input[p++] & 0xFF);
        } else if (csid == 1) {
            csid = 64 + (input[p] & 0xFF) + ((input[p + 1] & 0xFF) << 8);
            p += 2;
        }
        // Message header length per format: 0 full, 1 without stream id, 2 delta only, 3 none.
        final int headerLength = (fmt == 0) ? 11 : (fmt == 1) ? 7 : (fmt == 2) ? 3 : 0;
        if (inputLength < p + headerLength) return -1;
        ChunkStream cs = chunkStreams.get(csid);
        if (cs == null) chunkStreams.put(csid, cs = new ChunkStream());
        int time = (fmt < 3) ? in(p, 3) : 0;
        // A type 3 chunk has no time field, so whether 4 extended bytes follow is taken from the
        // previous header on this chunk stream.
        final boolean extended = (fmt < 3) ? time == 0xFFFFFF : cs.extended;
        int q = p + headerLength;
        if (extended) {
            if (inputLength < q + 4) return -1;
            time = in(q, 4);
            q += 4;
        }
        // A type 3 chunk starts a new message when none is in progress, reusing the previous
        // header's length, type, stream and delta.
        final boolean start = fmt < 3 || cs.payload == null;
        final int length = (fmt < 2) ? in(p + 3, 3) : cs.length;
        // Each chunk carries at most chunkSizeIn bytes of what the message still lacks.
        final int count = Math.min(chunkSizeIn, start ? length : length - cs.filled);
        if (inputLength < q + count) return -1;
        if (start) {
            // Checked before allocating the payload, so a header alone cannot make it allocate
            // more than maxRtmpPacketSize.
            if (length > maxRtmpPacketSize) {
                closed = true;
                final ProtocolCallbacks l = listener;
                if (l != null) l.onAbort("RTMP packet of " + length + " bytes is over the limit");
                return -1;
            }
            // A type 0 at 1000, then a type 2 with delta 40, gives 1040; a following type 3
            // starting a new message gives 1080.
            if (fmt == 0) {
                cs.timestamp = time;
                cs.delta = time;
                // Header bytes 7..10 hold the stream id little-endian; only type 0 headers carry
                // it, others keep the previous one.
                cs.streamId = (input[p + 7] & 0xFF) | (input[p + 8] & 0xFF) << 8 | (input[p + 9] & 0xFF) << 16 | (input[p + 10] & 0xFF) << 24;
            } else {
                if (fmt < 3) cs.delta = time;
                cs.timestamp += cs.delta;
            }
            // Only types 0 and 1 carry length and message type; 2 and 3 keep the previous values.
            if (fmt < 2) {
                cs.length = length;
                cs.type = input[p + 6] & 0xFF;
            }
            cs.extended = extended;
            cs.payload = new byte[length];
            cs.filled = 0;
        }
        // A zero-length message copies nothing and is dispatched at once with an empty payload.
        System.arraycopy(input, q, cs.payload, cs.filled, count);
        cs.filled += count;
        if (cs.filled == cs.length) {
            final byte[] payload = cs.payload;
            // Cleared before dispatch so an Abort message handled inside it, or the next type 3
            // chunk, finds no message in progress.
            cs.payload = null;
            dispatch(csid, cs, payload);
        }
        return q + count;
    }

    private void dispatch(final int csid, final ChunkStream cs, final byte[] payload) {
        final ProtocolCallbacks l = listener;
        // Without a listener the finished message is dropped; chunk state has already moved on.
        if (l == null) return;
        final int type = cs.type;
        final int streamId = cs.streamId;
        try {
            switch (type) {
            case 1:
                // Passes the current and the new size with bit 31 cleared; chunkSizeIn changes
                // only when setChunkSize is called.
                l.onSetChunkSize(chunkSizeIn, int32(payload, 0) & 0x7FFFFFFF);
                break;
            case 2: {
                // Abort: drops the partial message of the named chunk stream, so its next chunk
                // starts a new one.
                final ChunkStream aborted = chunkStreams.get(int32(payload, 0));
                if (aborted != null) aborted.payload = null;
                break;
            }
            case 3:
                // The sequence number is read unsigned.
                l.onAcknowledgement(csid, int32(payload, 0) & 0xFFFFFFFFL);
                break;
            case 4: {
                // A payload under 2 bytes throws here and is reported through onUnknownMessage by
                // the RuntimeException handler.
                final int event = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
                // Fields the payload is too short for are passed as -1.
                final UserControlMessage message = new UserControlMessage(event, payload.length >= 6 ? int32(payload, 2) : -1, payload.length >= 10 ? int32(payload, 6) : -1);
                l.onUserControlMessage(event, message);
                break;
            }
            case 5:
                l.onWindowAcknowledgementSize(csid, int32(payload, 0));
                break;
            case 6:
                l.onSetPeerBandwidth(csid, int32(payload, 0));
                break;
            case 8:
                l.onAudioData(csid, streamId, new MediaData(mediaTime(cs), payload, 0, payload.length, 1));
                break;
            case 9:
                l.onVideoData(csid, streamId, new MediaData(mediaTime(cs), payload, 0, payload.length, 1));
                break;
            case 22:
                l.onFlvData(csid, streamId, new MediaData(mediaTime(cs), payload, 0, payload.length, 0));
                break;
            case 15:
            case 18: {
                final InvokeMessage message = MessageCodec.decodeInvoke(payload, 0, payload.length, type, objectCreator);
                // Data messages on stream 0 go to onNotifyCommand, those on other streams to
                // onStreamCommand.
                if (streamId == 0) {
                    l.onNotifyCommand(csid, streamId, message);
                } else {
                    l.onStreamCommand(csid, streamId, message);
                }
                break;
            }
            case 16:
            case 19: {
                // Type 19 goes to onSharedObjectMessage and type 16 to onSharedObjectUpdate.
                final SharedObjectMessage message = MessageCodec.decodeSharedObject(payload, 0, payload.length, type == 16, objectCreator);
                if (type == 19) {
                    l.onSharedObjectMessage(csid, message);
                } else {
                    l.onSharedObjectUpdate(csid, message);
                }
                break;
            }
            case 17:
            case 20: {
                final InvokeMessage message = MessageCodec.decodeInvoke(payload, 0, payload.length, type, objectCreator);
                // Only commands on stream 0 are looked up as server commands.
                final ServerCommand.Command command = (streamId == 0) ? ServerCommand.find(message.name) : null;
                if (command == ServerCommand.Command.BW_DONE) {
                    l.onBwDone();
                } else if (command != null) {
                    // A server command with a non-zero invoke id is answered with an empty _result
                    // in the encoding it arrived in, queued for this poll's flush; BW_DONE gets no
                    // answer.
                    if (message.invokeId != 0) invoke(0, 0, new InvokeMessage(message.invokeId, "_result", null, null), type == 17 ? ObjectEncoding.AMF3 : ObjectEncoding.AMF0);
                    l.onServerCommand(command);
                } else if (type == 17) {
                    l.onDispatchCommand(csid, streamId, message);
                } else if (streamId == 0) {
                    l.onCommand(csid, streamId, message);
                } else {
                    l.onStreamCommand(csid, streamId, message);
                }
                break;
            }
            default:
                l.onUnknownMessage(csid, type, 0, payload, null);
                break;
            }
        } catch (final IOException e) {
            // An IOException from decoding, or from queuing the _result reply, is reported with
            // code 1.
            l.onError(1, "Failed to decode message of type " + type, e);
        } catch (final RuntimeException e) {
            // A malformed body that throws while parsed is passed on as an unknown message with
            // the exception.
            l.onUnknownMessage(csid, type, 0, payload, e);
        }
    }

    /**
     * Big-endian signed 32-bit read.
     */
    private static int int32(final byte[] b, final int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    /**
     * With firstFrameTimeZero, times count from the first audio or video message of the same
     * stream id: first at 5000, later at 5040 gives 40.
     */
    private int mediaTime(final ChunkStream cs) {
        if (!absoluteTimestamps) return cs.delta;
        if (!firstFrameTimeZero) return cs.timestamp;
        Integer first = firstTimestamps.get(cs.streamId);
        if (first == null) firstTimestamps.put(cs.streamId, first = cs.timestamp);
        return cs.timestamp - first;
    }

    //--------------------------------------------------------------------------
    // state

    @Override
    public void setChunkSize(final int chunkSize) {
        // Used from the next chunk readChunk parses; when called from the listener's
        // onSetChunkSize it already applies to the rest of the current buffer.
        this.chunkSizeIn = chunkSize;
    }

    @Override
    public void setReadBuffer(final byte[] buffer) {
        // The new buffer's length bounds each later read in onData.
        this.readBuffer = buffer;
    }

    @Override
    public AcknowledgementTracker getAcknowledgementHandler() {
        return tracker;
    }

    @Override
    public ProtocolLayerInfo getLayerInfo() {
        return new ProtocolLayerInfo(chunkSizeIn, chunkSizeOut, bytesReceived, bytesSent);
    }

    @Override
    public int getBytesReceived() {
        // Cut to 32 bits, so it turns negative after 2^31 bytes.
        return (int) bytesReceived;
    }

    @Override
    public void close() {
        // Set first so a poll still running stops parsing and a later one returns at once.
        closed = true;
        if (transport != null) {
            try {
                // Queued messages are written before the transport closes.
                flush();
            } catch (final IOException e) {
                // the connection is going anyway
            }
            transport.close();
        }
        // shutdown takes no new tasks, stopping the poll thread.
        if (executor != null) executor.shutdown();
    }
}
