/*
 * Implements the RTMP client side of a connection over a protocol manager built from the
 * NetConnection configuration. connect opens the target, installs ClientEventHandler as the
 * manager's listener and sends a "connect" invocation, and ConnectResponder finishes the
 * handshake. Outgoing calls go through invokeRemote or notifyRemote. Invocations that carry a
 * responder wait in the InvocationTable until a matching _result or _error arrives, and
 * dispatchCommand runs those replies and other incoming commands as tasks on the dispatcher.
 * Streams become usable only after the createStream responder attaches a StreamEntry, which play
 * and publish wait for. setDispatcher and setLogger must be called before connect. close tears
 * down shared objects and streams, then close2 moves to state 5 once.
 */
package com.quanoria.uv.client.impl;

import com.quanoria.logger.ILogger;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.Responder;
import com.quanoria.uv.protocol.AcknowledgementTracker;
import com.quanoria.uv.protocol.ConnectTarget;
import com.quanoria.uv.protocol.ProtocolManager;
import com.quanoria.uv.protocol.StatusFactory;
import com.quanoria.uv.protocol.command.ServerCommand;
import com.quanoria.uv.protocol.impl.InvocationTable;
import com.quanoria.uv.protocol.impl.MessageCodec;
import com.quanoria.uv.protocol.impl.NullProtocolManager;
import com.quanoria.uv.protocol.impl.PendingInvocation;
import com.quanoria.uv.protocol.impl.ProtocolManagerImpl;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.client.INetConnection;
import com.quanoria.uv.client.INetStream;
import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.client.IVideo;
import com.quanoria.uv.client.video.EmptyVideo;
import com.quanoria.uv.invoker.IMethodInvoker;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.message.UserControlMessage;
import com.quanoria.uv.stream.MediaData;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * RTMP {@link ClientConnection} implementation.
 */
public final class RtmpClientConnection extends BaseClientConnection implements ClientConnection
{
    /**
     * Shared instance that close2 assigns to connection; identity checks against it in close2 and
     * getProtocolLayerInfo tell whether a live manager is still attached.
     */
    private static final ProtocolManager  nullManager      = new NullProtocolManager();
    /**
     * Returned by findStream when no entry matches, so callers can reach callbacks, video and
     * stream without null checks.
     */
    private static final StreamEntry      nullStream       = new StreamEntry(0, 0, new ClientStreamDefaults(), new ClientCallbacks(), new EmptyVideo());
    /**
     * Returned by findSharedObjectManager for a null or unknown name, so dispatch, send and data
     * calls on it do not fail with a NullPointerException.
     */
    private static final SharedObjectManager nullSharedObject = new SharedObjectManager("test", false, new ClientCallbacks(), null);
    /**
     * Installed as the protocol manager's listener in connect, only after the target connection
     * succeeds.
     */
    private final ClientEventHandler      eventHandler     = new ClientEventHandler();
    /**
     * Every listener callback goes through executeTask on this executor. close2 sets it to null,
     * so tasks scheduled after closing are dropped.
     */
    private ExecutorService               dispatcher       = null;
    private ILogger                       logger           = null;
    /**
     * Null until connect runs, and set to nullManager by close2.
     */
    private ProtocolManager               connection       = null;
    private InvocationTable               invocations      = null;
    /**
     * Supplies local channel ids to new stream entries, starting from 0 for each connect.
     */
    private AtomicInteger                 streamIdCounter  = null;
    /**
     * Entries are matched by the server's stream id in findStream, and by object through
     * ClientNetStream.getEntry elsewhere.
     */
    private List<StreamEntry>             streams          = null;
    private List<SharedObjectManager>     sharedObjects    = null;
    /**
     * Last layer info snapshot. close2 keeps it so that getProtocolLayerInfo still answers after
     * the manager is gone.
     */
    private ProtocolLayerInfo             protocolLayerInfo = null;
    private INetConnection                netConnection    = null;
    private ConnectionListener            listener         = null;
    private IMethodInvoker                methodInvoker    = null;
    /**
     * Default of 512 KiB, which connect overwrites from the configuration. It sizes readBuffer
     * when the first play call allocates it.
     */
    private int                           streamBufSize    = 512 * 1024;
    /**
     * Default of 128 KiB, which connect overwrites. It is sent to the server once Connect.Success
     * arrives.
     */
    private int                           windowAckSize    = 128 * 1024;
    /**
     * Allocated lazily on the first play and handed to the protocol manager. Later plays reuse it.
     */
    private byte[]                        readBuffer       = null;
    
    public RtmpClientConnection()
    {
        super("none", false);
    }

    /**
     * Reads each setting from the configuration map by key and casts it. A value of the wrong type
     * throws ClassCastException. connect calls this before its try blocks, so such exceptions
     * leave connect directly.
     */
    private ProtocolManager createProtocolManager(Map<String, Object> attributes, AcknowledgementTracker.DataHandler dataHandler)
    {
        final ProtocolManagerImpl pm = new ProtocolManagerImpl((Integer) attributes.get("rcvBufSize"), (Integer) attributes.get("sndBufSize"));
        pm.setHandshakeTimeout((Integer) attributes.get("handshakeTimeout"));
        pm.setInactivityTimeout((Integer) attributes.get("inactivityTimeout"));
        pm.setMaxRtmpPacketSize((Integer) attributes.get("maxRtmpPacketSize"));
        pm.setAbsoluteTimestamps((Boolean) attributes.get("enableMediaStreamAbsoluteTimestamp"));
        pm.setFirstFrameTimeZero((Boolean) attributes.get("setFirstMediaFrameRtimeToZero"));
        pm.setObjectCreator((IObjectCreator) attributes.get("objectCreator"));
        pm.setDataHandler(dataHandler);
        return pm;
    }
    
    /**
     * Searches the list linearly by name equality and returns the first match. A miss is logged at
     * level 2 and gives nullSharedObject. A null name gives it too, but without logging.
     */
    private final SharedObjectManager findSharedObjectManager(final String name)
    {
        if (name == null)
            return RtmpClientConnection.nullSharedObject;
        
        for (final SharedObjectManager sharedObjectManager : sharedObjects) {
            if (name.equals(sharedObjectManager.getName()))
                return sharedObjectManager;
        }
        logger.log(2, "Failed to retrieve SharedObject manager for", null, name);
        return RtmpClientConnection.nullSharedObject;
    }
    
    /**
     * Matches on the server's stream id and takes the first hit. report only controls the level-1
     * log on a miss. The result is never null, because nullStream is returned instead.
     */
    private final StreamEntry findStream(final int streamId, final boolean report, final Object parameter)
    {
        StreamEntry stream = null;
        
        for (final StreamEntry streamEntry : streams) {
            if (streamEntry.streamId == streamId) {
                stream = streamEntry;
                break;
            }
        }
        if (stream == null) {
            if (report)
                logger.log(1, "Failed to retrieve stream for", null, streamId, parameter);
            stream = RtmpClientConnection.nullStream;
        }
        return stream;
    }
    
    /**
     * Drops the first element. With exactly two elements it returns the remaining element itself
     * rather than a one-element array: {"a", 5} gives 5, while {"a", 5, 6} gives {5, 6}. Its only
     * caller, send, passes at least two elements.
     */
    private static Object withoutFirstArgument(final Object[] args)
    {
        if (args.length == 2)
            return args[1]; // optimization (no array allocation)
        
        final Object[] newArgs = new Object[args.length - 1];
        for (int k = 0; k < newArgs.length; k++)
            newArgs[k] = args[k + 1];
        
        return newArgs;
    }
    
    /**
     * Uses the NetConnection's current object encoding.
     */
    private void invokeRemote(final int invokeId, final int channelId, final int streamId, final String method, final Object object, final Object args, final Responder responder)
    {
        invokeRemote(invokeId, channelId, streamId, method, object, args, responder, netConnection.objectEncoding());
    }
    
    /**
     * The responder is registered only after the send returns normally. If invoke throws, nothing
     * is recorded, and the failure goes to reportIOError, which also schedules a close.
     */
    private void invokeRemote(final int invokeId, final int channelId, final int streamId, final String method, final Object object, final Object args, final Responder responder, final ObjectEncoding objectEncoding)
    {
        try {
            final InvokeMessage invokeMessage = new InvokeMessage(invokeId, method, object, args);
            connection.invoke(channelId, streamId, invokeMessage, objectEncoding);
            if (responder != null) {
                invocations.add(new PendingInvocation(invokeMessage, responder));
            }
        } catch (final IOException ioe) {
            reportIOError(listener, "Failed to invoke '" + method + "' with " + object + "," + args + "!", ioe);
        }
    }
    
    /**
     * Notifications carry no invoke id and register no responder, so the server's reply, if any,
     * is not matched.
     */
    private void notifyRemote(final int channelId, final int streamId, final String method, final Object object, final Object args)
    {
        try {
            final InvokeMessage invokeMessage = new InvokeMessage(method, object, args);
            connection.sendNotify(channelId, streamId, invokeMessage, netConnection.objectEncoding());
        } catch (final IOException ioe) {
            reportIOError(listener, "Failed to notify '" + method + "' with " + object + "," + args + "!", ioe);
        }
    }
    
    /**
     * Takes a fresh invoke id from the table for each call.
     */
    private void invokeOnDefaultChannel(final int channelId, final int streamId, final String method, final Object object, final Object args, final Responder responder)
    {
        invokeRemote(invocations.nextInvokeId(), channelId, streamId, method, object, args, responder);
    }
    
    /**
     * Same as the other overload but with an explicit encoding. connect uses it to force AMF0 for
     * the "connect" command.
     */
    private void invokeOnDefaultChannel(final int channelId, final int streamId, final String method, final Object object, final Object args, final Responder responder, final ObjectEncoding objectEncoding)
    {
        invokeRemote(invocations.nextInvokeId(), channelId, streamId, method, object, args, responder, objectEncoding);
    }
    
    /**
     * Answers invocations from the server once the local method invoker finishes. An invokeId of 0
     * marks a notification, so no answer is sent. Answers use channel 0 and stream 0 with no
     * responder, so they are not tracked.
     */
    private final class InvokeCallback implements IMethodInvoker.ICallback
    {
        private final InvokeMessage invocation;
        
        public InvokeCallback(final InvokeMessage invocation)
        {
            this.invocation = invocation;
        }

        @Override
        public void onException(final Exception e)
        {
            // Logs the failed method name with its decoded arguments before any answer is sent.
            logger.log(2, "Method invocation failure", e, invocation.name, Arrays.toString(MessageCodec.decodeArgs(invocation.object, invocation.args)));
            if (invocation.invokeId == 0)
                return;
            
            // The server receives _error with a NetConnection.Call.Failed status for the same
            // invoke id.
            invokeRemote(invocation.invokeId, 0, 0, "_error", null, StatusFactory.createError("NetConnection.Call.Failed", "Not found"), null);
        }

        @Override
        public void onResult(final Object result)
        {
            if (invocation.invokeId == 0)
                return;
            
            // The method's return value is sent back unchanged as the _result payload.
            invokeRemote(invocation.invokeId, 0, 0, "_result", null, result, null);
        }
    }
    
    /**
     * Runs on the dispatcher. On stream 0, _result and _error are matched to pending calls,
     * onStatus goes to the listener, and other names are invoked on the connection client. On
     * other streams, known names map to stream callbacks. Any exception, including charAt on an
     * empty name, is caught and logged by executeTask's wrapper.
     */
    private void dispatchCommand(final int streamId, final Object target, final InvokeMessage invocation)
    {
        executeTask("onInvoke", new Runnable() {
            @Override
            public void run()
            {
                if (streamId == 0) { // NetConnection object
                    if (invocation.name.charAt(0) == '_') {
                        if ("_result".equals(invocation.name)) {
                            // take removes the pending entry, so a second reply with the same id
                            // finds nothing and is logged as unknown.
                            final PendingInvocation pi = invocations.take(invocation);
                            if (pi == null) {
                                // Unmatched replies with invoke id 0 are ignored silently.
                                if (invocation.invokeId == 0)
                                    return;
                                logger.log(2, "Received _result of unknown invocation", null, invocations.size(), invocation.invokeId, invocation.object, invocation.args);
                            } else {
                                // The responder receives the raw args, not a decoded map.
                                pi.responder.onResult(invocation.args);
                            }
                            return;
                        }
                        if ("_error".equals(invocation.name)) {
                            // Same matching as _result, but the args are decoded into a status map
                            // for onStatus.
                            final PendingInvocation pi = invocations.take(invocation);
                            if (pi == null) {
                                if (invocation.invokeId == 0) 
                                    return;
                                logger.log(2, "Received _error of unknown invocation", null, invocations.size(), invocation.invokeId, invocation.object, invocation.args);
                            } else {
                                pi.responder.onStatus(MessageCodec.decodeMap(invocation.args));
                            }
                            return;
                        }
                    }
                    // Names starting with '_' other than _result and _error also reach here and
                    // are treated like any other command.
                    if ("onStatus".equals(invocation.name)) {
                        listener.onNetStatus(MessageCodec.decodeInfo(invocation));
                        return;
                    }
                    // The connection client receives the args decoded as an array. InvokeCallback
                    // then sends the result or error back when the command had an id.
                    methodInvoker.invoke(target, invocation.name, new InvokeCallback(invocation), MessageCodec.decodeArray(invocation.args));
                    return;
                }
                // An unknown stream id is logged and resolves to nullStream, so the callbacks
                // below still run on that fallback entry.
                final StreamEntry ste = findStream(streamId, true, invocation);
                if ("onStatus".equals(invocation.name)) {
                    // The status is stored on the entry as well, because closeStream later reads
                    // its code to avoid a duplicate status.
                    ste.status = MessageCodec.decodeInfo(invocation);
                    ste.callbacks.onNetStatus(ste.status);
                    
                } else if ("onMetaData".equals(invocation.name)) {
                    ste.callbacks.onMetaData(MessageCodec.decodeInfo(invocation));
                    
                } else if ("onPlayStatus".equals(invocation.name)) {
                    ste.callbacks.onPlayStatus(MessageCodec.decodeInfo(invocation));
                    
                } else if ("onCuePoint".equals(invocation.name)) {
                    ste.callbacks.onCuePoint(MessageCodec.decodeInfo(invocation));
                    
                } else if ("@setDataFrame".equals(invocation.name)) {
                    // For @setDataFrame the object field is taken as the event name, and the args
                    // are decoded as its map.
                    ste.callbacks.onEvent((String) invocation.object, MessageCodec.decodeMap(invocation.args));
                    
                } else if ("closeStream".equals(invocation.name)) {
                    // nothing to do
                    
                } else {
                    // Unrecognised stream commands are both raised as events and invoked on the
                    // stream client. Here the arguments are decoded together with the object
                    // field, unlike the connection path.
                    ste.callbacks.onEvent(invocation.name, MessageCodec.decodeInfo(invocation));
                    methodInvoker.invoke(target, invocation.name, new InvokeCallback(invocation), MessageCodec.decodeArgs(invocation.object, invocation.args));
                }
            }
        });
    }
    
    private void sendUserControl(final UserControlMessage message)
    {
        try {
            connection.sendUserControl(message);
        } catch (final IOException ioe) {
            // A failed user control send is reported like other I/O errors, which schedules a
            // close of the connection.
            reportIOError(listener, "Failed to send UserControlMessage", ioe);
        }
    }
    
    private void dispatchSharedObjectMessage(final SharedObjectMessage message)
    {
        // Messages for unknown names are logged by the lookup and then dispatched to
        // nullSharedObject.
        final SharedObjectManager som = findSharedObjectManager(message.name);
        som.dispatch(message);
    }
    
    /**
     * Closes first, then unregisters. Removing inside close's loop is allowed because
     * CopyOnWriteArrayList iterates over a snapshot.
     */
    private void disconnectSharedObject(final SharedObjectManager sharedObject)
    {
        sharedObject.close();
        sharedObjects.remove(sharedObject);
    }
    
    /**
     * Logs right away on the calling thread. It then schedules onError on the given listener,
     * which may be a stream's callbacks, and a Closed status that closes the connection. That
     * takes two dispatcher hops, and both are dropped once close2 has cleared the dispatcher.
     */
    private void reportIOError(final ConnectionListener listener, final String logMessage, final Exception exception)
    {
        logger.log(0, logMessage, exception);
        
        executeTask("onIOError", new Runnable() {
            @Override
            public void run()
            {
                // The exception's message is appended after " : " only when an exception was
                // supplied.
                listener.onError(logMessage + (exception == null ? "" : (" : " + exception.getMessage())));
                dispatchNetStatus(RtmpClientConnection.this.listener, StatusFactory.createStatus("NetConnection.Connect.Closed", "Closed 'cause of I/O error: " + logMessage), true);
            }
        });
    }
    
    /**
     * The listener argument is not read. When close is true it schedules close(status), and close2
     * delivers the status to the connection listener. Every caller in this class passes true.
     */
    private void dispatchNetStatus(final ConnectionListener listener, final Map<String, Object> status, final boolean close)
    {
        executeTask("onNetStatus", new Runnable() {
            @Override
            public void run()
            {
                if (close)
                    RtmpClientConnection.this.close(status);
            }
        });
    }

    public void setLogger(final ILogger logger)
    {
        this.logger = logger;
    }
    
    @Override
    public void connect(final INetConnection netConnection, final ConnectTarget connectTarget, final String appName, final String cmdArg, final ConnectionListener listener, final Object... connectParams)
    {
        // These three configuration values are read before validation. A missing streamBufSize or
        // windowAcknowledgementSize key throws NullPointerException when it is unboxed into the
        // int field.
        methodInvoker = (IMethodInvoker) netConnection.configuration().get("methodInvoker");
        streamBufSize = (Integer) netConnection.configuration().get("streamBufSize");
        windowAckSize = (Integer) netConnection.configuration().get("windowAcknowledgementSize");
        
        // Throws IllegalArgumentException before any connection state is created if the
        // dispatcher, logger or method invoker is absent.
        validateBeans();
        // Fresh tables for each connect, so nothing pending from an earlier session carries over.
        invocations = new InvocationTable(8);
        streamIdCounter = new AtomicInteger(0);
        // Copy-on-write lists let close and onBwDone iterate while responders add entries or
        // shared objects are removed.
        streams = new CopyOnWriteArrayList<StreamEntry>();
        sharedObjects = new CopyOnWriteArrayList<SharedObjectManager>();
        this.netConnection = netConnection;
        this.listener = listener;

        // States set in this class: 0 before the target connect, 1 before initialize, 2 once
        // "connect" is sent, 3 on Connect.Success, and 5 after close.
        setState(0);
        connection = createProtocolManager(netConnection.configuration(), new AcknowledgementHandler());
        try {
            // A failure here is reported as Connect.Failed and closes the connection through the
            // dispatcher. The event handler has not been installed yet.
            connection.connect(connectTarget);
        } catch (final Exception e) {
            dispatchNetStatus(this.listener, StatusFactory.createError("NetConnection.Connect.Failed", e.getMessage()), true);
            return;
        }
        connection.setListener(eventHandler);
        try {
            // Initializes the manager, then sends "connect" in AMF0 with a connect object built
            // from configuration keys. Null connect parameters become MessageCodec.EMPTY_ARGS. Any
            // exception, including a ClassCastException from those keys, is reported as
            // Connect.Failed.
            setState(1);
            // initialize protocol manager
            connection.initialize(true, netConnection.configuration());
            // handle "connect" call
            invokeOnDefaultChannel(0, 0, "connect", StatusFactory.createConnectObject(cmdArg, (Boolean) netConnection.configuration().get("fpad"), (String) netConnection.configuration().get("pageUrl"), (String) netConnection.configuration().get("swfUrl"), appName, (String) netConnection.configuration().get("flashVer"), (Integer) netConnection.configuration().get("videoCodecs"), (Integer) netConnection.configuration().get("audioCodecs"), (Integer) netConnection.configuration().get("videoFunction"), (Integer) netConnection.configuration().get("capabilities"), netConnection.objectEncoding()), (connectParams == null) ? MessageCodec.EMPTY_ARGS : connectParams, new ConnectResponder(), ObjectEncoding.AMF0);
            // State 2 means only that the request went out. State 3 waits for ConnectResponder.
            setState(2);
        } catch (final Exception e) {
            dispatchNetStatus(this.listener, StatusFactory.createError("NetConnection.Connect.Failed", e.getMessage()), true);
            return;
        }
    }
    
    /**
     * Handles the reply to "connect". On success it sets state 3, sends the window acknowledgement
     * size, and then passes the result map to the listener. An _error reply is forwarded as a
     * status without closing.
     */
    private final class ConnectResponder implements Responder
    {

        public ConnectResponder()
        {
        }
        
        @Override
        public void onResult(final Object result)
        {
            final Map<String, Object> map = MessageCodec.decodeMap(result);
            // Any result code other than Connect.Success closes the connection (state 5), and the
            // map is passed to the listener as the closing status.
            if ("NetConnection.Connect.Success".equals(map.get("code"))) {
                RtmpClientConnection.this.setState(3);
                try {
                    // A failure to send is only logged at level 2. The connection stays open and
                    // the success status is still delivered.
                    RtmpClientConnection.this.connection.sendWindowAcknowledgementSize(windowAckSize);
                } catch (final IOException e1) {
                    logger.log(2, "Failed to send 'WindowAcknowledgementSize' event", e1, windowAckSize);
                }
                
            } else {
                // Returns straight after close, so close2 is the only place the map reaches the
                // listener.
                RtmpClientConnection.this.close(map);
                return;
            }
            listener.onNetStatus(map);
        }

        @Override
        public void onStatus(final Map<String, Object> status)
        {
            listener.onNetStatus(status);
        }
    }
    
    /**
     * Registers the stream once the server answers createStream. A non-Integer result is logged at
     * level 3 and no entry is attached, so a later play or publish waits the full 30 seconds and
     * then does nothing.
     */
    private final class CreateStreamResponder implements Responder
    {
        private final INetStream stream;
        private final ConnectionListener listener;

        public CreateStreamResponder(final INetStream stream, final ConnectionListener listener)
        {
            this.stream = stream;
            this.listener = listener;
        }
        
        @Override
        public void onResult(final Object result)
        {
            if (result instanceof Integer) {
                final int streamId = (Integer) result;
                // Local channel ids come from a counter that starts at 0, while the server's
                // numeric result is the stream id. Incoming media and commands are matched
                // against the server's stream id.
                final StreamEntry entry = new StreamEntry(streamIdCounter.getAndIncrement(), streamId, stream, listener);
                ((ClientNetStream) stream).setEntry(entry);
                // Only after this add can incoming media and commands for the server's stream id
                // find the entry.
                streams.add(entry);
            } else
                logger.log(3, "Invalid result for 'createStream' action : " + result, null);
        }

        @Override
        public void onStatus(final Map<String, Object> status)
        {
            // Errors from createStream go to the stream's listener, not to the connection
            // listener.
            listener.onNetStatus(status);
        }
    }
    
    @Override
    public void createStream(final INetConnection netConnection, final INetStream stream, final ConnectionListener listener)
    {
        // A tracked invocation on channel 0 and stream 0. The stream's entry appears
        // asynchronously when CreateStreamResponder receives the server's id.
        call("createStream", new CreateStreamResponder(stream, listener));
    }
    
    @Override
    public void connectSharedObject(final INetConnection netConnection, final ISharedObject sharedObject, final String persistentId, final ConnectionListener listener)
    {
        // Outgoing messages of this manager are sent through sendSharedObjectMessage, and send
        // failures are reported to the caller's listener.
        final SharedObjectManager ths = new SharedObjectManager(sharedObject, listener, new SharedObjectManager.SharedObjectListener() {
            @Override
            public void onMessage(final SharedObjectMessage message)
            {
                sendSharedObjectMessage(message, listener);
            }
        });
        ths.setMethodInvoker(methodInvoker);
        // Registered before connect() so that replies can already be matched by name.
        sharedObjects.add(ths);
        ths.connect();
    }
    
    /**
     * Blocks the calling thread, polling about every millisecond for up to 30 seconds of
     * wall-clock time. It returns null if the createStream result never attaches an entry.
     */
    private StreamEntry waitForStream(final INetStream stream)
    {
        StreamEntry ste = getStream(stream);
        if (ste != null)
            return ste;
        
        final long startTime = System.currentTimeMillis();
        do {
            ste = getStream(stream);
            if (ste != null)
                break;
            try {
                Thread.sleep(1L);
            } catch (final Exception e) {
                // nothing to do
            }
        } while (System.currentTimeMillis() - startTime <= 30 * 1000L);
        return ste;
    }
    
    /**
     * Casts to ClientNetStream, so any other INetStream throws ClassCastException. The entry is
     * null until CreateStreamResponder sets it.
     */
    private final StreamEntry getStream(final INetStream stream)
    {
        final ClientNetStream n = (ClientNetStream) stream;
        return n.getEntry();
    }
    
    /**
     * Seeks to a new position in the stream.
     * 
     * @param time
     *            the new seek position
     */
    
    @Override
    public void seek(final INetStream stream, final double time)
    {
        // Returns without sending when the stream has no entry yet or is publishing. The time is
        // sent unscaled, unlike play arguments.
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return;
        if (ste.publishing)
            return;
        
        sendStreamCommand(ste, "seek", time);
    }
    
    /**
     * Sent with invoke id 0 and no responder, so replies to stream commands are not tracked.
     */
    private void sendStreamCommand(final StreamEntry ste, final String command, final Object args)
    {
        invokeRemote(0, ste.channelId, ste.streamId, command, null, args, null);
    }
    
    /**
     * Starts playing a media data stream.
     * 
     * @param playArgs
     *            the arguments
     */
    
    @Override
    public void play(final INetStream stream, final IVideo video, final Object... playArgs)
    {
        // Blocks until createStream has answered, or up to 30 seconds.
        final StreamEntry ste = waitForStream(stream);
        if (ste == null)
            return;
        
        // The video sink is set before the play command is sent, so the media handlers can route
        // incoming data to it.
        ste.publishing = false;
        ste.video = video;
        // A streamBufSize of zero or less means no read buffer is ever handed to the manager.
        if ((readBuffer == null) && (streamBufSize > 0)) {
            connection.setReadBuffer(readBuffer = new byte[streamBufSize]);
        }
        // Arguments go through toArgumentArray, which scales the second and third elements by
        // 1000.
        sendStreamCommand(ste, "play", RtmpClientConnection.toArgumentArray(playArgs));
        // user control type 3 carries the stream's buffer length
        sendUserControl(new UserControlMessage(3, ste.streamId, ste.getBufferLength()));
    }
    
    /**
     * Sends audio data.
     * 
     * @param packet
     *            the message packet to send
     */
    
    @Override
    public void sendAudioData(final INetStream stream, final MediaData packet)
    {
        // Without an entry the packet is dropped silently.
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return;
        
        try {
            connection.sendAudio(ste.channelId, ste.streamId, packet);
        } catch (final IOException ioe) {
            // Reported to the stream's callbacks. reportIOError still schedules a close of the
            // whole connection.
            reportIOError(ste.callbacks, "Failed to send AudioData", ioe);
        }
    }
    
    /**
     * Starts publishing a named stream to all subscribers.
     * 
     * @param name
     *            the stream name
     * @param type
     *            the way to publish the stream, could be {@code live}, {@code record}, or {@code
         append}.
     */
    
    @Override
    public void publish(final INetStream stream, final String name, final String type)
    {
        // Blocks the same way as play and silently gives up if no entry appears.
        final StreamEntry ste = waitForStream(stream);
        if (ste == null)
            return;
        
        // Setting publishing makes seek, pause, resume and the receive toggles no-ops, and makes
        // the user-control handlers leave this stream alone.
        ste.publishing = true;
        ste.video = null;
        
        // A buffer length of 0 is announced before the publish command.
        sendUserControl(new UserControlMessage(3, ste.streamId, 0));
        sendStreamCommand(ste, "publish", new Object[] { name, type });
    }
    
    /**
     * Sends live data to subscribers.
     * 
     * @param handlerName
     *            the handler name
     * @param handlerArgs
     *            the handler arguments
     */
    
    @Override
    public void send(final INetStream stream, final String handlerName, final Object... handlerArgs)
    {
        // Only publishing streams send data. Otherwise the call is ignored.
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return;
        if (!ste.publishing)
            return;
        
        Object object, args;
        // Splits the arguments into the invoke message's object and args fields. ("h") gives null
        // and null, ("h", "a") gives args "a", ("h", "a", 1) gives object "a" with args 1, and
        // ("h", "a", 1, 2) gives object "a" with args {1, 2}.
        switch (handlerArgs.length) {
        case 0:
            object = null;
            args = null;
            break;
        case 1:
            object = null;
            args = handlerArgs[0];
            break;
        default:
            object = handlerArgs[0];
            args = withoutFirstArgument(handlerArgs);
            break;
        }
        notifyRemote(ste.channelId, ste.streamId, handlerName, object, args);
    }
    
    /**
     * Enables audio subscription.
     * 
     * @param bool
     *            whether to receive audio data
     */
    
    @Override
    public void receiveAudio(final INetStream stream, final boolean bool)
    {
        // Only playing streams accept this; it is ignored while publishing or before the entry
        // exists.
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return;
        if (ste.publishing)
            return;
        
        sendStreamCommand(ste, "receiveAudio", bool);
    }
    
    /**
     * Sets a SharedObject property.
     * 
     * @param name
     *            the property name
     * @param value
     *            the property value
     */
    
    @Override
    public void setSharedObjectProperty(final ISharedObject sharedObject, final String name, final Object value)
    {
        // Writes straight into the map returned by the manager. An unknown object resolves to the
        // shared fallback manager's data.
        final Map<String, Object> propertyMap = getSharedObjectData(sharedObject);
        propertyMap.put(name, value);
    }
    
    /**
     * Sends a SharedObject message to subscribers.
     * 
     * @param handlerName
     *            the message handler name
     * @param handlerArgs
     *            the handler arguments
     */
    
    @Override
    public void sendSharedObject(final ISharedObject sharedObject, final String handlerName, final Object... handlerArgs)
    {
        // An unknown or null shared object resolves to nullSharedObject.
        final SharedObjectManager som = getSharedObjectManager(sharedObject);
        som.send(handlerName, handlerArgs);
    }
    
    /**
     * Catches any Exception from the manager, not only IOException, and reports it to the given
     * listener, which also schedules a close.
     */
    private boolean sendSharedObjectMessage(final SharedObjectMessage message, final ConnectionListener listener)
    {
        try {
            connection.sendSharedObject(message, netConnection.objectEncoding());
            return true;
        } catch (final Exception e) {
            reportIOError(listener, "Failed to send SharedObject message: " + message, e);
            return false;
        }
    }
    
    /**
     * Invokes a remote method.
     * 
     * @param method
     *            the method name
     * @param responder
     *            the result callback
     * @param args
     *            the arguments
     */
    
    @Override
    public void call(final String method, final Responder responder, final Object... args)
    {
        // Without a responder the call becomes a notification with no invoke id. With one, a fresh
        // id is allocated and the reply is matched in dispatchCommand.
        if (responder == null) {
            notifyRemote(0, 0, method, null, args);
        } else {
            invokeOnDefaultChannel(0, 0, method, null, args, responder);
        }
    }
    
    /**
     * Closes the connection.
     */
    
    @Override
    public void close(final Map<String, Object> status)
    {
        // disconnect all shared objects
        for (final SharedObjectManager som : sharedObjects)
            disconnectSharedObject(som);
        // close all streams
        for (final StreamEntry stream : streams)
            stream.stream.close();

        // close current NetConnection
        close2(status);
    }
    
    /**
     * Synchronized and guarded by state 5, so only the first call tears down and notifies. The
     * listener is captured before the field is cleared, and the status is delivered on the calling
     * thread, not on the dispatcher.
     */
    private synchronized void close2(final Map<String, Object> status)
    {
        if (getState() == 5)
            return;
        
        final ConnectionListener listener = this.listener;
        setState(5);
        if (invocations != null)
            invocations.clear();
        if (sharedObjects != null)
            sharedObjects.clear();
        if (streams != null)
            streams.clear();
        if (connection != nullManager) {
            // Layer info is saved before the manager is closed so that getProtocolLayerInfo can
            // still return it.
            protocolLayerInfo = connection.getLayerInfo();
            // Detached first, so events the manager raises while closing do not reach the event
            // handler.
            connection.setListener((ProtocolManager.ProtocolCallbacks) null);
            connection.close();
        }
        
        // Clearing the dispatcher drops any callbacks scheduled after this point.
        dispatcher = null;
        netConnection = null;
        this.listener = null;
        connection = nullManager;
        if (listener != null)
            listener.onNetStatus(status == null ? StatusFactory.createStatus("NetConnection.Connect.Closed", "NetConnection.Connect.Closed") : status);
    }
    
    /**
     * Receives every protocol event. Commands are queued through dispatchCommand, while media
     * packets and shared object messages are handed on synchronously in the calling thread.
     */
    private final class ClientEventHandler extends ProtocolManager.ProtocolListener
    {
        
        public ClientEventHandler()
        {
        }
        
        @Override
        public void onCommand(final int channelId, final int streamId, final InvokeMessage message)
        {
            // The connection client is the target whatever the stream id is, but dispatchCommand
            // still chooses its path by streamId.
            dispatchCommand(streamId, netConnection.client(), message);
        }
        
        @Override
        public void onStreamCommand(final int channelId, final int streamId, final InvokeMessage message)
        {
            // The lookup does not log. An unknown id resolves to nullStream, whose client becomes
            // the target.
            final StreamEntry entry = findStream(streamId, false, null);
            dispatchCommand(streamId, entry.stream.client(), message);
        }
        
        @Override
        public void onNotifyCommand(final int channelId, final int streamId, final InvokeMessage message)
        {
            dispatchCommand(streamId, netConnection.client(), message);
        }
        
        @Override
        public void onDispatchCommand(final int channelId, final int streamId, final InvokeMessage message)
        {
            // Stream 0 goes to the connection client, and any other id to that stream's client.
            if (streamId == 0) {
                dispatchCommand(streamId, netConnection.client(), message);
            } else {
                final StreamEntry entry = findStream(streamId, false, null);
                dispatchCommand(streamId, entry.stream.client(), message);
            }
        }
        
        @Override
        public void onAudioData(final int channelId, final int streamId, final MediaData packet)
        {
            // Unknown ids fall to nullStream's video without logging, so packets for removed
            // streams still have somewhere to go.
            final StreamEntry ste = RtmpClientConnection.this.findStream(streamId, false, packet);
            ste.video.onAudioData(packet);
        }
        
        @Override
        public void onVideoData(final int channelId, final int streamId, final MediaData packet)
        {
            final StreamEntry ste = RtmpClientConnection.this.findStream(streamId, false, packet);
            ste.video.onVideoData(packet);
        }
        
        @Override
        public void onFlvData(final int channelId, final int streamId, final MediaData packet)
        {
            final StreamEntry ste = RtmpClientConnection.this.findStream(streamId, false, packet);
            ste.video.onFlvData(packet);
        }
        
        @Override
        public void onAcknowledgement(final int channelId, final long acknowledgedBytes)
        {
            // The callback passes both the acknowledged byte count and the manager's total bytes
            // received.
            logger.log(0, "onAcknowledgement", null, acknowledgedBytes);
            
            if (listener != null) {
                executeTask("onAcknowledgement", new Runnable() {
                    @Override
                    public void run()
                    {
                        listener.onAcknowledgement(acknowledgedBytes, connection.getBytesReceived());
                    }
                });
            }
        }
        
        /**
         * Server commands are accepted and ignored.
         */
        @Override
        public void onServerCommand(final ServerCommand.Command command)
        {
        }
        
        @Override
        public void onAbort(final String reason)
        {
            // An abort is turned into a Closed status carrying the reason and closes the
            // connection.
            dispatchNetStatus(listener, StatusFactory.createStatus("NetConnection.Connect.Closed", reason), true);
        }
        
        @Override
        public void onIOError(final String reason, final Exception e)
        {
            reportIOError(listener, reason, e);
        }
        
        @Override
        public void onError(final int statusCode, final String reason, final Exception e)
        {
            // Status codes of 3 and above are ignored. Lower codes are only logged at level 3, and
            // the connection stays open.
            if (statusCode >= 3)
                return;
            logger.log(3, reason, e);
        }
        
        @Override
        public void onClose(final String reason)
        {
            dispatchNetStatus(listener, StatusFactory.createStatus("NetConnection.Connect.Closed", reason), true);
        }
        
        @Override
        public void onUserControlMessage(final int type, final UserControlMessage message)
        {
            // Switches on the message's own type field, not the type parameter. The stream cases
            // act only on positive stream ids of streams that are playing.
            switch (message.type) {
            case 0: {
                final int streamId = message.param1;
                if (streamId > 0) {
                    // The video is cleared and the buffer length announced again, the same message
                    // play sends.
                    final StreamEntry stream = findStream(streamId, false, message);
                    if (!stream.publishing) {
                        stream.video.clear();
                        sendUserControl(new UserControlMessage(3, stream.streamId, stream.getBufferLength()));
                    }
                }
                break;
            }
                
            case 1: {
                final int streamId = message.param1;
                if (streamId > 0) {
                    final StreamEntry stream = findStream(streamId, false, null);
                    if (!stream.publishing) {
                        stream.video.clearPlayBuffer();
                    }
                }
                break;
            }

            case 4: {
                final int streamId = message.param1;
                if (streamId > 0) {
                    final StreamEntry stream = findStream(streamId, false, null);
                    if (!stream.publishing) {
                        stream.video.reset();
                    }
                }
                break;
            }

            case 6:
                // answer with type 7, echoing the received parameter
                sendUserControl(new UserControlMessage(7, message.param1));
                break;
                
            case 26: {
                // answer with type 27 carrying the handshake bytes
                final UserControlMessage response = new UserControlMessage(27, -1);
                // Casts to ProtocolManagerImpl. When the handshake bytes are null, the handler
                // returns without answering.
                response.payload = ((ProtocolManagerImpl) connection).getHandshake().bytes;
                if (response.payload == null)
                    return;
                sendUserControl(response);
                break;
            }
                
            default:
                logger.log(0, "onUserControlMessage", null, message);
                break;
            }
        }
        
        @Override
        public void onSharedObjectMessage(final int channelId, final SharedObjectMessage message)
        {
            dispatchSharedObjectMessage(message);
        }
        
        @Override
        public void onSharedObjectUpdate(final int channelId, final SharedObjectMessage message)
        {
            dispatchSharedObjectMessage(message);
        }
        
        @Override
        public void onWindowAcknowledgementSize(final int channelId, final int acknowledgementWindowSize)
        {
            logger.log(0, "onWindowAcknowledgementSize", null, acknowledgementWindowSize);

            // The local acknowledgement window is half the server's value, with a floor of 64 KiB.
            // 2,500,000 gives 1,250,000, and 100,000 gives 50,000, which is raised to 65,536.
            connection.getAcknowledgementHandler().setWindowSize(Math.max(64 * 1024, acknowledgementWindowSize / 2));
            if (listener != null)
                listener.onWindowAcknowledgementSize(acknowledgementWindowSize);
        }
        
        @Override
        public void onSetPeerBandwidth(final int channelId, final int windowSize)
        {
            logger.log(0, "onSetPeerBandwidth", null, windowSize);
            if (listener != null)
                listener.onPeerBandwidth(windowSize);
        }
        
        @Override
        public void onSetChunkSize(final int requestedChunkSize, final int receivedChunkSize)
        {
            logger.log(0, "onSetChunkSize", null, receivedChunkSize);
            // Accepts 128 to 65536 inclusive. Out-of-range values are logged and the current chunk
            // size is kept. The requested size is not used.
            if ((receivedChunkSize < 128) || (receivedChunkSize > 65536)) {
            	logger.log(2, "Invalid chunk size", null, receivedChunkSize);
            } else {
                connection.setChunkSize(receivedChunkSize);
            }
        }
        
        @Override
        public void onBwDone()
        {
            // Each registered shared object is asked to update, in list order.
            if (sharedObjects.isEmpty())
                return;
            
            for (final SharedObjectManager sharedObject : sharedObjects) {
                sharedObject.update();
            }
        }
        
        @Override
        public void onLog(final String logMessage, final Object... logParams)
        {
            logger.log(0, logMessage, null, logParams);
        }
        
        @Override
        public void onUnknownMessage(final int channelId, final int messageType, final int unused, final byte[] payload, final Exception error)
        {
            // The raw payload is logged as a byte list at level 3 together with the error.
            logger.log(3, "onUnknownMessage", error, Arrays.toString(payload));
        }

    }
    
    /**
     * Enables/disables video subscription.
     * 
     * @param bool
     *            whether to receive video data
     */
    
    @Override
    public void receiveVideo(final INetStream stream, final boolean bool)
    {
        // Ignored for publishing streams or before the entry exists.
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return;
        if (ste.publishing)
            return;
        
        sendStreamCommand(ste, "receiveVideo", bool);
    }
    
    /**
     * Sends video data.
     * 
     * @param packet
     *            the message packet to send
     */

    @Override
    public void sendVideoData(final INetStream stream, final MediaData packet)
    {
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return;
        
        try {
            connection.sendVideo(ste.channelId, ste.streamId, packet);
        } catch (final IOException e) {
            // Failures are reported to the stream's callbacks and close the connection, as audio
            // failures do.
            reportIOError(ste.callbacks, "Failed to send VideoData", e);
        }
    }
    
    /**
     * Sends FLV data.
     * 
     * @param packet
     *            the FLV data message packet
     */

    @Override
    public void sendFlvData(final INetStream stream, final MediaData packet)
    {
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return;
        
        try {
            connection.sendFlv(ste.channelId, ste.streamId, packet);
        } catch (final IOException e) {
            // Same handling as the audio and video senders.
            reportIOError(ste.callbacks, "Failed to send FlvData", e);
        }
    }
    
    /**
     * Sets the event dispatcher.
     * 
     * @param dispatcher
     */
    
    public void setDispatcher(final ExecutorService dispatcher)
    {
        // Must be set before connect, which rejects a null dispatcher.
        this.dispatcher = dispatcher;
    }
    
    private void executeTask(final String name, final Runnable task)
    {
        // Without a dispatcher, before setup or after close2, the task is dropped silently.
        if (dispatcher == null)
            return;
        dispatcher.execute(new Runnable() {
            @Override
            public void run()
            {
                try {
                    // Exceptions from the task are logged at level 2 with the task name instead of
                    // reaching the executor.
                    task.run();
                } catch (final Exception t) {
                    logger.log(2, "Exception during task execution", t, name);
                }
            }
        });
    }
    
    @Override
    public Map<String, Object> getSharedObjectData(final ISharedObject sharedObject)
    {
        // An unknown shared object resolves to the fallback manager.
        final SharedObjectManager som = getSharedObjectManager(sharedObject);
        return som.getData();
    }
    
    @Override
    public int getSharedObjectVersion(final ISharedObject sharedObject)
    {
        final SharedObjectManager som = getSharedObjectManager(sharedObject);
        return som.getVersion();
    }
    
    @Override
    public void closeSharedObject(final ISharedObject sharedObject)
    {
        final SharedObjectManager som = getSharedObjectManager(sharedObject);
        // Closes and unregisters the manager. When the lookup fell back to nullSharedObject, that
        // manager's close runs and the list removal finds nothing.
        disconnectSharedObject(som);
    }
    
    @Override
    public ProtocolLayerInfo getProtocolLayerInfo()
    {
        // After close this returns the snapshot saved by close2. While connected, each call wraps
        // the current info in a new object and caches it.
        if (connection == nullManager)
            return protocolLayerInfo;
        final ProtocolLayerInfo layerInfo = connection.getLayerInfo();
        protocolLayerInfo = new ProtocolLayerInfo(layerInfo);
        return protocolLayerInfo;
    }
    
    private final SharedObjectManager getSharedObjectManager(final ISharedObject sharedObject)
    {
        return findSharedObjectManager(sharedObject == null ? null : sharedObject.getName());
    }
    
    /**
     * Called at the start of connect. It requires all three collaborators before anything is
     * opened.
     */
    private final void validateBeans()
    {
        if (dispatcher == null)
            throw new IllegalArgumentException("Dispatcher bean is null!");
        if (logger == null)
            throw new IllegalArgumentException("Logger bean is null!");
        if (methodInvoker == null)
            throw new IllegalArgumentException("Method Invoker bean is null!");
    }
    
    /**
     * A non-array is wrapped as a single element. An array is copied, so the caller's array stays
     * untouched, and then elements 1 and 2 are scaled. {"clip", 2, 10.5} becomes {"clip", 2000,
     * 10500.0}.
     */
    private static Object[] toArgumentArray(final Object args)
    {
        if (!(args instanceof Object[]))
            return new Object[] { args };
        
        final Object[] argArray = ((Object[]) args), newArray = new Object[argArray.length];
        for (int k = 0; k < newArray.length; k++)
            newArray[k] = argArray[k];
        scaleArgument(newArray, 1, 1000);
        scaleArgument(newArray, 2, 1000);
        return newArray;
    }
    
    /**
     * Integers stay Integer through int multiplication, so inputs above 2,147,483 overflow. Other
     * Number types become Double. Missing offsets and non-numbers are left as they are.
     */
    private static void scaleArgument(final Object[] argArray, final int offset, final int scale)
    {
        if (argArray.length <= offset)
            return;
        
        if (argArray[offset] instanceof Integer) {
            final Integer i = (Integer) argArray[offset];
            argArray[offset] = i * scale;
            
        } else if (argArray[offset] instanceof Number) {
            final Number number = (Number) argArray[offset];
            argArray[offset] = scale * number.doubleValue();
        }
    }
    
    @Override
    public int getBytesReceived()
    {
    	// Delegates to the current manager, which after close is nullManager.
    	return connection.getBytesReceived();
    }

    @Override
    public int getAudioBufferLength(final INetStream stream)
    {
        // Returns 0 until the stream has an entry. Lookups use the server's stream id.
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return 0;
        return connection.getAudioBufferLength(ste.streamId);
    }

    @Override
    public int getBufferLength(final INetStream stream)
    {
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return 0;
        return connection.getBufferLength(ste.streamId);
    }

    @Override
    public int getVideoBufferLength(final INetStream stream)
    {
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return 0;
        return connection.getVideoBufferLength(ste.streamId);
    }
    
    @Override
    public void setBufferSize(final int bufferSize)
    {
        // Applies to whichever manager is current.
        connection.setBufferSize(bufferSize);
    }
    
    /**
     * Passed to createProtocolManager as the data handler. Each callback sends an acknowledgement
     * for the reported byte count, and a send failure closes the connection through reportIOError.
     */
    private final class AcknowledgementHandler extends AcknowledgementTracker.AcknowledgementCallback
    {

        public AcknowledgementHandler()
        {
        }
        
        @Override
        public void onAcknowledgement(final long sentBytes)
        {
            try {
                connection.sendAcknowledgement(sentBytes);
            } catch (final IOException e) {
                reportIOError(listener, "Failed to send 'Acknowledgement' " + sentBytes + " event", e);
            }
        }
    }
    
    @Override
    public void pause(final INetStream stream)
    {
        // Only playing streams with an entry are paused.
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return;
        if (ste.publishing)
            return;
        
        // Sends "pause" with true and the video's current time. resume sends the same command with
        // false.
        sendStreamCommand(ste, "pause", new Object[] { Boolean.TRUE, ste.video.time() });
    }
    
    @Override
    public void resume(final INetStream stream)
    {
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return;
        if (ste.publishing)
            return;
        
        // Resuming reuses the "pause" command with the flag false and the current play time.
        sendStreamCommand(ste, "pause", new Object[] { Boolean.FALSE, ste.video.time() });
    }
    
    /**
     * Closes the stream.
     */
    
    @Override
    public void closeStream(final INetStream stream)
    {
        // The contains check makes a repeated close of the same stream a no-op.
        final StreamEntry ste = getStream(stream);
        if (ste == null)
            return;
        
        if (!streams.contains(ste))
            return;
        
        // The stream is removed right after the notification, so later media and commands for its
        // id resolve to nullStream.
        notifyRemote(ste.channelId, ste.streamId, "closeStream", null, null);
        streams.remove(ste);
        if (ste.publishing) {
            // Publishing streams also send deleteStream as a notification, because call is given
            // no responder. The local Unpublish status fires only if the server's last status had
            // another code.
            call("deleteStream", null, ste.streamId);
            if ("NetStream.Unpublish.Success".equals(ste.status.get("code")))
                return; // otherwise fire our own status info
            
            ste.callbacks.onNetStatus(StatusFactory.createStatus("NetStream.Unpublish.Success", "Stream is closed."));
        } else {
            // For playing streams a local Play.Stop status is fired unless the server's last
            // status already had that code.
            if ("NetStream.Play.Stop".equals(ste.status.get("code")))
                return; // otherwise fire our own status info
            
            ste.callbacks.onNetStatus(StatusFactory.createStatus("NetStream.Play.Stop", "Stream is closed."));
        }
    }
}
