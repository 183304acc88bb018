/*
 * Stand-in for the live room's RTMP server (a BigBlueButton-style media server), which cannot be
 * had here: applications "bigbluebutton" (the room: calls and shared objects) and "sip" (its voice
 * conference), over RTMP and RTMPT.
 */
package server.rtmp;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.protocol.impl.MessageCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An RTMP server for the live room. Each app/instance path is a room with its chat, whiteboard
 * annotations and shared objects ("presentSOService" holds the shown presentation and slide). A
 * connect to an unknown application is refused. {@code new RtmpServer(port).start()} serves RTMP;
 * give an RTMPT port to serve RTMPT too. Port 0 takes a free port.
 */
public final class RtmpServer {

    static final String PRESENTATION = "presentSOService";

    private final Set<String> applications = new HashSet<String>(Arrays.asList("bigbluebutton", "sip"));
    private final Map<String, Room> rooms = new HashMap<String, Room>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Set<String> audioStreams = ConcurrentHashMap.newKeySet();
    private final Map<String, Tunnel> tunnels = new ConcurrentHashMap<String, Tunnel>();
    private final int port;
    private final int rtmptPort;
    private final File audioFile;
    private ServerSocket serverSocket = null;
    private HttpServer http = null;

    public RtmpServer(final int port) {
        this(port, -1, null);
    }

    /**
     * @param rtmptPort the RTMPT (HTTP) port, or -1 for none
     * @param audioFile an FLV file whose audio voice streams play, or null for generated frames
     */
    public RtmpServer(final int port, final int rtmptPort, final File audioFile) {
        this.port = port;
        this.rtmptPort = rtmptPort;
        this.audioFile = audioFile;
    }

    public RtmpServer start() throws IOException {
        serverSocket = new ServerSocket(port);
        daemon("rtmp-accept", new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
        if (rtmptPort >= 0) {
            http = HttpServer.create(new InetSocketAddress(rtmptPort), 0);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                final Thread thread = new Thread(r, "rtmpt");
                thread.setDaemon(true);
                return thread;
            }));
            http.createContext("/", this::rtmpt);
            http.start();
        }
        return this;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (final IOException e) {
            // closed already
        }
        if (http != null) http.stop(0);
        final List<RtmpSession> sessions = new ArrayList<RtmpSession>();
        synchronized (rooms) {
            for (final Room room : rooms.values()) sessions.addAll(room.sessions);
        }
        for (final RtmpSession session : sessions) session.close();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public int getRtmptPort() {
        return http.getAddress().getPort();
    }

    /**
     * @return the token with which the user passes validateToken (made on the first request)
     */
    public String issueToken(final String userId) {
        return tokens.computeIfAbsent(userId, id -> UUID.randomUUID().toString().replace("-", ""));
    }

    boolean hasApplication(final String application) {
        return applications.contains(application);
    }

    boolean isAudioStream(final String name) {
        return audioStreams.contains(name);
    }

    File audioFile() {
        return audioFile;
    }

    private static void daemon(final String name, final Runnable task) {
        final Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                socket.setSoTimeout(20000);
                socket.setTcpNoDelay(true);
                daemon("rtmp-session", new RtmpSession(this, socket.getInputStream(), socket.getOutputStream(), socket));
            } catch (final IOException e) {
                // stopped, or one failed accept
            }
        }
    }

    //--------------------------------------------------------------------------
    // rooms

    void join(final RtmpSession session, final String instance) {
        final String id = session.app + "/" + instance;
        synchronized (rooms) {
            Room room = rooms.get(id);
            if (room == null) rooms.put(id, room = new Room());
            session.room = room;
            room.sessions.add(session);
        }
    }

    void leave(final RtmpSession session) {
        final Room room = session.room;
        if (room == null) return;
        room.sessions.remove(session);
        synchronized (room) {
            for (final SharedObject so : room.sharedObjects.values()) so.subscribers.remove(session);
        }
    }

    /**
     * The room's server-side methods.
     */
    Object call(final RtmpSession session, final String method, final Object[] args) throws Exception {
        final Room room = session.room;
        switch (method) {
        case "validateToken": {
            final Map<String, Object> params = MessageCodec.decodeMap(args[0]);
            final String userId = String.valueOf(params.get("userId"));
            final String token = tokens.get(userId);
            final boolean valid = token != null && token.equals(params.get("authToken"));
            session.kicked = !valid;
            if (valid) { // the room as it is now, pushed to the joined user
                session.invoke("joinMeetingReply", userId);
                session.invoke("getPresentationInfoReply", presentationInfo(room));
                synchronized (room) {
                    session.invoke("ChatRequestMessageHistoryReply", new ArrayList<Object>(room.chat));
                }
            }
            final Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("userId", userId);
            result.put("valid", valid);
            return result;
        }
        case "chat.sendPublicMessage":
            synchronized (room) {
                room.chat.add(args[0]);
            }
            for (final RtmpSession s : room.sessions) s.invoke("ChatReceivePublicMessageCommand", args[0]);
            return null;
        case "chat.sendPublicChatHistory":
            synchronized (room) {
                session.invoke("ChatRequestMessageHistoryReply", new ArrayList<Object>(room.chat));
            }
            return null;
        case "presentation.getPresentationInfo":
            return presentationInfo(room);
        case "presentation.sharePresentation":
            room.setProperty(PRESENTATION, "currentPresentation", String.valueOf(args[0]));
            room.setProperty(PRESENTATION, "slide", 0);
            for (final RtmpSession s : room.sessions) s.invoke("sharePresentationCallback", presentationInfo(room));
            return null;
        case "presentation.gotoSlide":
            room.setProperty(PRESENTATION, "slide", ((Number) args[0]).intValue());
            for (final RtmpSession s : room.sessions) s.invoke("goToSlideCallback", presentationInfo(room));
            return null;
        case "presentation.sendCursorUpdate":
            for (final RtmpSession s : room.sessions) s.invoke("PresentationCursorUpdateCommand", MessageCodec.decodeMap(args[0]));
            return null;
        case "whiteboard.sendAnnotation": {
            final Map<String, Object> annotation = MessageCodec.decodeMap(args[0]);
            synchronized (room) {
                room.annotations(String.valueOf(annotation.get("whiteboardId"))).add(annotation);
            }
            for (final RtmpSession s : room.sessions) s.invoke("WhiteboardNewAnnotationCommand", annotation);
            return null;
        }
        case "whiteboard.requestAnnotationHistory": {
            final Map<String, Object> reply = new LinkedHashMap<String, Object>(MessageCodec.decodeMap(args[0]));
            synchronized (room) {
                reply.put("annotations", new ArrayList<Object>(room.annotations(String.valueOf(reply.get("whiteboardId")))));
            }
            session.invoke("WhiteboardRequestAnnotationHistoryReply", reply);
            return null;
        }
        case "whiteboard.clear": {
            final Map<String, Object> board = MessageCodec.decodeMap(args[0]);
            synchronized (room) {
                room.annotations(String.valueOf(board.get("whiteboardId"))).clear();
            }
            for (final RtmpSession s : room.sessions) s.invoke("WhiteboardClearCommand", board);
            return null;
        }
        case "voiceconf.call": {
            // In this stub a voice conference call only records the stream name and always reports
            // success; unlike a real voice conference, no call is placed to any bridge, and the
            // caller and conference arguments are not checked.
            final String stream = "conference." + args[2];
            audioStreams.add(stream);
            session.invoke("successfullyJoinedVoiceConferenceCallback", "caller." + args[1], stream, "SPEEX");
            return null;
        }
        default:
            throw new NoSuchMethodException(method);
        }
    }

    private static Map<String, Object> presentationInfo(final Room room) {
        final Map<String, Object> info = new LinkedHashMap<String, Object>();
        synchronized (room) {
            info.put("presentation", new LinkedHashMap<String, Object>(room.sharedObject(PRESENTATION).data));
        }
        return info;
    }

    static final class SharedObject {
        final String name;
        final Map<String, Object> data = new LinkedHashMap<String, Object>();
        final Map<RtmpSession, ObjectEncoding> subscribers = new LinkedHashMap<RtmpSession, ObjectEncoding>();
        int version = 0;

        SharedObject(final String name) {
            this.name = name;
        }

        SharedObjectMessage message(final SharedObjectMessage.Event... events) {
            final SharedObjectMessage message = new SharedObjectMessage(name, version, false);
            message.events.addAll(Arrays.asList(events));
            return message;
        }

        void sendAll(final RtmpSession except, final SharedObjectMessage.Event event) {
            for (final Map.Entry<RtmpSession, ObjectEncoding> s : subscribers.entrySet()) {
                if (s.getKey() != except) s.getKey().sendSharedObject(message(event), s.getValue());
            }
        }
    }

    static final class Room {
        final List<RtmpSession> sessions = new CopyOnWriteArrayList<RtmpSession>();
        final List<Object> chat = new ArrayList<Object>();
        final Map<String, List<Object>> annotations = new HashMap<String, List<Object>>();
        final Map<String, SharedObject> sharedObjects = new HashMap<String, SharedObject>();

        Room() {
            final SharedObject presentation = sharedObject(PRESENTATION);
            presentation.data.put("currentPresentation", "default");
            presentation.data.put("slide", 0);
        }

        List<Object> annotations(final String whiteboardId) {
            List<Object> list = annotations.get(whiteboardId);
            if (list == null) annotations.put(whiteboardId, list = new ArrayList<Object>());
            return list;
        }

        SharedObject sharedObject(final String name) {
            SharedObject so = sharedObjects.get(name);
            if (so == null) sharedObjects.put(name, so = new SharedObject(name));
            return so;
        }

        synchronized void setProperty(final String soName, final String name, final Object value) {
            final SharedObject so = sharedObject(soName);
            so.data.put(name, value);
            so.version++;
            so.sendAll(null, new SharedObjectMessage.Event(4, name, value));
        }

        /**
         * A client's shared object events: use, release, change and remove requests, messages.
         */
        synchronized void sharedObject(final SharedObjectMessage message, final RtmpSession from, final ObjectEncoding encoding) {
            final SharedObject so = sharedObject(message.name);
            for (final SharedObjectMessage.Event event : message.events) {
                switch (event.type) {
                case 1: {
                    so.subscribers.put(from, encoding);
                    final List<SharedObjectMessage.Event> events = new ArrayList<SharedObjectMessage.Event>();
                    events.add(new SharedObjectMessage.Event(11));
                    events.add(new SharedObjectMessage.Event(8));
                    for (final Map.Entry<String, Object> e : so.data.entrySet()) events.add(new SharedObjectMessage.Event(4, e.getKey(), e.getValue()));
                    from.sendSharedObject(so.message(events.toArray(new SharedObjectMessage.Event[0])), encoding);
                    break;
                }
                case 2:
                    so.subscribers.remove(from);
                    break;
                case 3:
                    so.data.put(event.eventName, event.value);
                    so.version++;
                    from.sendSharedObject(so.message(new SharedObjectMessage.Event(5, event.eventName, null)), encoding);
                    so.sendAll(from, new SharedObjectMessage.Event(4, event.eventName, event.value));
                    break;
                case 10:
                    so.data.remove(event.eventName);
                    so.version++;
                    so.sendAll(null, new SharedObjectMessage.Event(9, event.eventName, null));
                    break;
                case 6:
                    so.sendAll(null, event);
                    break;
                default:
                    break;
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    // RTMPT: /open/1, /send/<id>/<n>, /idle/<id>/<n>, /close/<id>/<n>, /fcs/ident

    /**
     * The two ends of a tunnelled session: bytes posted by the client, read by the session, and the
     * session's output, handed out with the answers.
     */
    private static final class Tunnel extends InputStream implements Closeable {
        private final LinkedBlockingQueue<byte[]> posted = new LinkedBlockingQueue<byte[]>();
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        private byte[] current = new byte[0];
        private int pos = 0;
        private volatile boolean closed = false;

        @Override
        public int read() throws IOException {
            while (pos >= current.length) {
                if (closed) return -1;
                try {
                    final byte[] next = posted.poll(20, TimeUnit.SECONDS);
                    if (next == null) throw new SocketTimeoutException("Nothing posted");
                    current = next;
                    pos = 0;
                } catch (final InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return current[pos++] & 0xFF;
        }

        @Override
        public void close() {
            closed = true;
            posted.offer(new byte[0]);
        }

        byte[] take(final long waitMillis) throws InterruptedException {
            final long end = System.currentTimeMillis() + waitMillis;
            while (output.size() == 0 && !closed && System.currentTimeMillis() < end) Thread.sleep(5);
            synchronized (output) {
                final byte[] bytes = output.toByteArray();
                output.reset();
                return bytes;
            }
        }
    }

    private void rtmpt(final HttpExchange exchange) throws IOException {
        final String[] path = exchange.getRequestURI().getPath().split("/");
        final byte[] body = readAll(exchange.getRequestBody());
        final String command = path.length > 1 ? path[1] : "";
        final Tunnel tunnel = path.length > 2 ? tunnels.get(path[2]) : null;
        byte[] answer;
        try {
            if ("open".equals(command)) {
                final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                final Tunnel t = new Tunnel();
                tunnels.put(id, t);
                daemon("rtmpt-session", new RtmpSession(this, t, t.output, t));
                answer = (id + "\n").getBytes("UTF-8");
            } else if ("fcs".equals(command)) {
                answer = new byte[0];
            } else if (tunnel == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            } else {
                if ("send".equals(command)) tunnel.posted.offer(body);
                if ("close".equals(command)) {
                    tunnels.remove(path[2]);
                    tunnel.close();
                }
                final byte[] data = tunnel.take("close".equals(command) ? 0 : 100);
                answer = new byte[data.length + 1];
                answer[0] = 1; // poll again in 20 ms
                System.arraycopy(data, 0, answer, 1, data.length);
            }
        } catch (final InterruptedException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-fcs");
        exchange.sendResponseHeaders(200, answer.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int r; (r = in.read(buffer)) > 0;) bytes.write(buffer, 0, r);
        return bytes.toByteArray();
    }

    /**
     * Usage: RtmpServer [port [rtmptPort [audio.flv]]] (defaults 1935 and 8080).
     */
    public static void main(final String[] args) throws IOException, InterruptedException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 1935;
        final int rtmptPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        final RtmpServer server = new RtmpServer(port, rtmptPort, args.length > 2 ? new File(args[2]) : null).start();
        System.out.println("RTMP on port " + server.getPort() + ", RTMPT on port " + server.getRtmptPort());
        Thread.currentThread().join();
    }
}
