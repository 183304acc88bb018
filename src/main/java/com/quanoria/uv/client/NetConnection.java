/*
 * Parses an RTMP address, builds a ConnectTarget from it and the configuration map, and hands the
 * connecting to an RtmpClientConnection. Each connect creates a fresh single-thread daemon
 * dispatcher and a logger adapter. Status maps, I/O errors and warning-level exceptions are routed
 * to every listener. close tears down both the connection and the dispatcher and runs at the start
 * of every connect, so an instance holds at most one connection. Server calls into the client use
 * the reflection invoker stored in the configuration unless it is replaced.
 */
package com.quanoria.uv.client;

import com.quanoria.logger.ILogger;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.Responder;
import com.quanoria.uv.client.impl.ClientCallbacks;
import com.quanoria.uv.client.impl.RtmpClientConnection;
import com.quanoria.uv.invoker.IMethodInvoker;
import com.quanoria.uv.protocol.ConnectTarget;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A connection to an RTMP application, addressed as rtmp://host[:port]/app[/instance] (rtmpt:// and
 * rtmps:// tunnel over HTTP and HTTPS). Events reach the listeners on the connection's dispatch
 * thread.
 */
public class NetConnection implements INetConnection {

    private static final Logger LOG = Logger.getLogger("com.quanoria.uv");

    /**
     * configuration() returns this map itself, so callers edit the settings in place before
     * connect reads them.
     */
    private final Map<String, Object> configuration = new HashMap<String, Object>();
    /**
     * Copy-on-write, so listeners can be added while another thread iterates them.
     */
    private final List<INetConnection.Listener> listeners = new CopyOnWriteArrayList<INetConnection.Listener>();
    /**
     * Volatile, like connection, so a change made on one thread is seen by the others.
     */
    private volatile Object client = this;
    private volatile RtmpClientConnection connection = null;
    private ExecutorService dispatcher = null;

    public NetConnection() {
        configuration.put("methodInvoker", new ReflectionInvoker());
        configuration.put("objectCreator", null);
        // 64 * 1024 is 65536, 512 * 1024 is 524288, 128 * 1024 is 131072, and 1 << 20 is 1048576.
        configuration.put("rcvBufSize", 64 * 1024);
        configuration.put("sndBufSize", 64 * 1024);
        configuration.put("streamBufSize", 512 * 1024);
        configuration.put("windowAcknowledgementSize", 128 * 1024);
        configuration.put("chunkSize", 4096);
        configuration.put("handshakeTimeout", 10);
        configuration.put("inactivityTimeout", 60);
        configuration.put("IOTimeout", 50);
        configuration.put("maxRtmpPacketSize", 1 << 20);
        configuration.put("enableMediaStreamAbsoluteTimestamp", false);
        configuration.put("setFirstMediaFrameRtimeToZero", false);
        configuration.put("enableRtmptFcsIdent", false);
        configuration.put("fpad", false);
        configuration.put("pageUrl", null);
        configuration.put("swfUrl", null);
        configuration.put("flashVer", "LNX 11,2,202,235");
        configuration.put("audioCodecs", 0x0FFF);
        configuration.put("videoCodecs", 0x00FF);
        configuration.put("videoFunction", 1);
        configuration.put("capabilities", 15);
    }

    @Override
    public Map<String, Object> configuration() {
        return configuration;
    }

    @Override
    public ObjectEncoding objectEncoding() {
        return ObjectEncoding.AMF0;
    }

    @Override
    public Object client() {
        return client;
    }

    public void client(final Object client) {
        this.client = client;
    }

    public void addEventListener(final INetConnection.Listener listener) {
        listeners.add(listener);
    }

    RtmpClientConnection connection() {
        return connection;
    }

    /**
     * Connects; the outcome reaches the listeners as a status (NetConnection.Connect.Success,
     * .Rejected, .Failed or .Closed).
     *
     * @param uri the application's address
     * @param args the arguments of the connect command
     */
    public void connect(final String uri, final Object... args) {
        // The earlier connection and dispatcher are closed first.
        close();
        // A malformed address makes URI.create throw IllegalArgumentException, and a missing
        // scheme makes toLowerCase throw NullPointerException.
        final URI address = URI.create(uri);
        final String protocol = address.getScheme().toLowerCase();
        final int port = (address.getPort() > 0) ? address.getPort() : "rtmpt".equals(protocol) ? 80 : "rtmps".equals(protocol) ? 443 : 1935;
        String app = address.getRawPath();
        while (app.startsWith("/")) app = app.substring(1);
        if (address.getRawQuery() != null) app += "?" + address.getRawQuery();
        // The thread is a daemon, so an open connection does not keep the JVM alive, and its name
        // carries the address.
        dispatcher = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                final Thread thread = new Thread(r, "rtmp-dispatch " + uri);
                thread.setDaemon(true);
                return thread;
            }
        });
        final RtmpClientConnection c = new RtmpClientConnection();
        c.setDispatcher(dispatcher);
        c.setLogger(new ILogger() {
            @Override
            public void log(final int level, final String message, final Throwable error, final Object... params) {
                LOG.log(level >= 2 ? Level.WARNING : Level.FINE, message + " " + java.util.Arrays.toString(params), error);
                // Only entries at level 2 or above that carry an Exception reach listeners,
                // through onAsyncError; other entries are only logged.
                if (level >= 2 && error instanceof Exception) {
                    for (final INetConnection.Listener l : listeners) l.onAsyncError(NetConnection.this, message, (Exception) error);
                }
            }
        });
        connection = c;
        c.connect(this, new ConnectTarget(protocol, address.getHost(), port, configuration), app, uri, new ClientCallbacks() {
            @Override
            public void onNetStatus(final Map<String, Object> status) {
                for (final INetConnection.Listener l : listeners) l.onNetStatus(NetConnection.this, status);
            }

            @Override
            public void onError(final String message) {
                for (final INetConnection.Listener l : listeners) l.onIOError(NetConnection.this, message);
            }
        }, args);
    }

    /**
     * Reads the field once, so a concurrent close cannot null it between the check and the call.
     */
    public boolean connected() {
        final RtmpClientConnection c = connection;
        return c != null && c.isConnected();
    }

    /**
     * Calls a method of the server application; without a responder no reply is asked for.
     */
    public void call(final String method, final Responder responder, final Object... args) {
        // When not connected, nothing is sent and the responder is never called.
        final RtmpClientConnection c = connection;
        if (c != null) c.call(method, responder, args);
    }

    /**
     * The field is cleared before closing, and shutdown still lets already queued dispatch tasks
     * run.
     */
    public void close() {
        final RtmpClientConnection c = connection;
        connection = null;
        if (c != null) c.close(null);
        if (dispatcher != null) dispatcher.shutdown();
        dispatcher = null;
    }

    /**
     * Calls the public method of the target that has the name and as many parameters as there are
     * arguments.
     */
    private static final class ReflectionInvoker implements IMethodInvoker {
        @Override
        public void invoke(final Object target, final String method, final ICallback callback, final Object[] args) {
            try {
                if (target == null) throw new NoSuchMethodException(method + " (no client)");
                for (final Method m : target.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                        // Needed to call a public method declared in a non-public class.
                        m.setAccessible(true);
                        callback.onResult(m.invoke(target, args));
                        return;
                    }
                }
                throw new NoSuchMethodException(target.getClass().getName() + "." + method);
            } catch (final InvocationTargetException e) {
                // An exception thrown by the called method reaches the callback unwrapped; an
                // Error stays wrapped.
                callback.onException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
            } catch (final Exception e) {
                // Lookup failures and argument mismatches also go to the callback instead of
                // propagating.
                callback.onException(e);
            }
        }
    }
}
