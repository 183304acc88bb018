/*
 * Tracks one remote shared object on the client and keeps a local copy of its data. Local use,
 * release, property changes and messages become outgoing SharedObjectMessages handed to the output
 * listener. Puts and removes on the data map go out as change requests, queued in pendingChanges
 * until the use-success event sets connected; update then sends the queue in one message. Incoming
 * events change the map through set and delete, which emit no requests, and all changes of one
 * message reach the shared object's listeners in a single onSync call.
 */
package com.quanoria.uv.client.impl;

import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.invoker.IMethodInvoker;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.protocol.impl.MessageCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The client side of one remote shared object. Events out: 1 use, 2 release, 3 request change, 6
 * send message, 10 request remove. Events in: 4 change, 5 success, 6 send message, 7 status, 8
 * clear, 9 remove, 11 use success. Properties put into {@link #getData()} are sent to the server
 * as change requests (held back until the server confirmed the use).
 */
public final class SharedObjectManager {

    /**
     * Receives each outgoing message; with no output set, send drops everything.
     */
    public interface SharedObjectListener {
        void onMessage(SharedObjectMessage message);
    }

    private final String name;
    private final boolean persistent;
    private final ISharedObject sharedObject;
    private final ConnectionListener listener;
    private final SharedObjectListener output;
    private final Data data = new Data();
    private final List<SharedObjectMessage.Event> pendingChanges = new ArrayList<SharedObjectMessage.Event>();
    /**
     * Without it, or without a shared object, incoming send-message events invoke nothing.
     */
    private IMethodInvoker methodInvoker = null;
    /**
     * Last version seen in dispatch, starting at 0; it is stamped on every outgoing message.
     */
    private volatile int version = 0;
    /**
     * Set by the use-success event and cleared by close, both under this object's lock; it decides
     * whether change requests go out at once or wait.
     */
    private boolean connected = false;

    /**
     * Without a shared object, incoming changes still update the data but reach no listener, and
     * messages invoke nothing.
     */
    public SharedObjectManager(final String name, final boolean persistent, final ConnectionListener listener, final SharedObjectListener output) {
        this(name, persistent, null, listener, output);
    }

    public SharedObjectManager(final ISharedObject sharedObject, final ConnectionListener listener, final SharedObjectListener output) {
        this(sharedObject.getName(), sharedObject.isPersistent(), sharedObject, listener, output);
    }

    private SharedObjectManager(final String name, final boolean persistent, final ISharedObject sharedObject, final ConnectionListener listener, final SharedObjectListener output) {
        this.name = name;
        this.persistent = persistent;
        this.sharedObject = sharedObject;
        this.listener = listener;
        this.output = output;
    }

    /**
     * Public put and remove also emit change requests, while set and delete change the map without
     * them. put and remove hold the map's lock while requestChange takes the manager's lock, so no
     * code may take these two locks in the opposite order.
     */
    private final class Data extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        @Override
        public synchronized Object put(final String key, final Object value) {
            // The request is sent or queued before the local value changes, and the local copy
            // changes at once without waiting for the server.
            requestChange(new SharedObjectMessage.Event(3, key, value));
            return super.put(key, value);
        }

        @Override
        public synchronized Object remove(final Object key) {
            // The key is sent as text through String.valueOf, so a null key is sent as "null".
            requestChange(new SharedObjectMessage.Event(10, String.valueOf(key), null));
            return super.remove(key);
        }

        /**
         * Used for server-driven updates: stores the value without emitting a request and returns
         * the previous value, which dispatch reports as the change's old value.
         */
        synchronized Object set(final String key, final Object value) {
            return super.put(key, value);
        }

        synchronized Object delete(final String key) {
            return super.remove(key);
        }
    }

    public String getName() {
        return name;
    }

    public void setMethodInvoker(final IMethodInvoker methodInvoker) {
        this.methodInvoker = methodInvoker;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Sends a use event; changes made before the server answers with event 11 wait in
     * pendingChanges.
     */
    public void connect() {
        send(new SharedObjectMessage.Event(1));
    }

    /**
     * Release goes out only if the use was confirmed; either way, later changes queue again until
     * another use success arrives.
     */
    public synchronized void close() {
        if (connected) send(new SharedObjectMessage.Event(2));
        connected = false;
    }

    /**
     * args is carried as the single Object[] value of a type-6 event.
     */
    public void send(final String handlerName, final Object[] args) {
        send(new SharedObjectMessage.Event(6, handlerName, args));
    }

    /**
     * Sends the changes made while the server had not yet confirmed the use.
     */
    public synchronized void update() {
        // Does nothing before the use is confirmed or when no change is queued.
        if (!connected || pendingChanges.isEmpty()) return;
        // All queued changes go in one message in the order they were made; for example, put a
        // then remove b sends events 3 and 10 together.
        send(pendingChanges.toArray(new SharedObjectMessage.Event[0]));
        pendingChanges.clear();
    }

    private synchronized void requestChange(final SharedObjectMessage.Event event) {
        if (connected) {
            send(event);
        } else {
            pendingChanges.add(event);
        }
    }

    /**
     * Each call builds a new message with the name, the current version and the persistence flag;
     * a null output drops it.
     */
    private void send(final SharedObjectMessage.Event... events) {
        if (output == null) return;
        final SharedObjectMessage message = new SharedObjectMessage(name, version, persistent);
        for (final SharedObjectMessage.Event event : events) message.events.add(event);
        output.onMessage(message);
    }

    public void dispatch(final SharedObjectMessage message) {
        // The version is taken before any event is looked at, even for messages whose events are
        // all ignored.
        version = message.version;
        final List<ISharedObject.Change> changes = new ArrayList<ISharedObject.Change>();
        for (final SharedObjectMessage.Event event : message.events) {
            switch (event.type) {
            // Use success: connected is set under the lock, then queued changes are sent; update
            // takes the lock itself.
            case 11:
                synchronized (this) {
                    connected = true;
                }
                update();
                break;
            case 4:
                // data.set returns the previous value, so each change carries the old value, or
                // null for a new key.
                changes.add(new ISharedObject.Change(ISharedObject.Change.CHANGE, event.eventName, data.set(event.eventName, event.value)));
                break;
            case 5:
                changes.add(new ISharedObject.Change(ISharedObject.Change.SUCCESS, event.eventName, null));
                break;
            case 6:
                // The value is split into handler arguments: an Object[] as is, null as none, and
                // anything else as one argument.
                invoke(event.eventName, MessageCodec.decodeArray(event.value));
                break;
            case 7: {
                // Status event: the code comes from the event name and the level from its value;
                // it goes straight to the listener, not to onSync.
                final Map<String, Object> status = new LinkedHashMap<String, Object>();
                status.put("code", event.eventName);
                status.put("level", event.value);
                listener.onNetStatus(status);
                break;
            }
            case 8:
                // Data does not override clear, so clearing sends nothing; holding the map's lock
                // keeps it consistent with concurrent put and set.
                synchronized (data) {
                    data.clear();
                }
                changes.add(new ISharedObject.Change(ISharedObject.Change.CLEAR, null, null));
                break;
            case 9:
                // delete gives the removed value, or null if the key was absent.
                changes.add(new ISharedObject.Change(ISharedObject.Change.DELETE, event.eventName, data.delete(event.eventName)));
                break;
            // Use, release and request events coming from the server are ignored.
            default:
                break;
            }
        }
        // Listeners hear of changes once per message, all together, and not at all when a message
        // holds only status, use-success or message events.
        if (changes.isEmpty() || sharedObject == null) return;
        for (final ISharedObject.IListener l : sharedObject.listeners()) l.onSync(sharedObject, changes);
    }

    private void invoke(final String handlerName, final Object[] args) {
        if (sharedObject == null || methodInvoker == null) return;
        // The target is the shared object's client, which SharedObject sets to itself by default;
        // results are ignored and only failures reach onError.
        methodInvoker.invoke(sharedObject.client(), handlerName, new IMethodInvoker.ICallback() {
            @Override
            public void onResult(final Object result) {
            }

            @Override
            public void onException(final Exception e) {
                listener.onError("Shared object '" + name + "' failed to call '" + handlerName + "': " + e);
            }
        }, args);
    }
}
