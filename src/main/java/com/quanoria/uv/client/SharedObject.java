/*
 * Client-side handle of a remote shared object that keeps its listeners and a client object.
 * Property reads, property writes and closing are handed to the connection's shared object layer
 * once connect has run. connect sets persistence from the id it is given. It also passes callbacks
 * that send net status and errors on to every registered listener. Before connect, or after close,
 * reads give null and writes are dropped.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.client.impl.ClientCallbacks;
import com.quanoria.uv.client.impl.RtmpClientConnection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A remote shared object. Changes of its properties reach the listeners' onSync; messages sent
 * through it call the methods of its client.
 */
public class SharedObject implements ISharedObject {

    private final String name;
    /**
     * Copy-on-write, so the loops in connect's callbacks can iterate while another thread adds
     * listeners.
     */
    private final List<IListener> listeners = new CopyOnWriteArrayList<IListener>();
    /**
     * Defaults to this object, so remote message calls target the shared object itself until
     * client(Object) replaces it.
     */
    private volatile Object client = this;
    private volatile boolean persistent = false;
    private volatile RtmpClientConnection connection = null;

    public SharedObject(final String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isPersistent() {
        return persistent;
    }

    @Override
    public Object client() {
        return client;
    }

    public void client(final Object client) {
        this.client = client;
    }

    @Override
    public List<IListener> listeners() {
        return listeners;
    }

    public void addEventListener(final IListener listener) {
        listeners.add(listener);
    }

    /**
     * @param persistentId the server-side path under which the object persists; null for a
     *            temporary object
     */
    public void connect(final NetConnection netConnection, final String persistentId) {
        persistent = persistentId != null;
        // Stored before connectSharedObject runs; getProperty, setProperty and close read this
        // field and act on this connection from here on.
        connection = netConnection.connection();
        connection.connectSharedObject(netConnection, this, persistentId, new ClientCallbacks() {
            @Override
            public void onNetStatus(final Map<String, Object> status) {
                for (final IListener l : listeners) l.onNetStatus(SharedObject.this, status);
            }

            @Override
            public void onError(final String message) {
                // Errors reported here carry only a message, so no exception is passed on.
                for (final IListener l : listeners) l.onAsyncError(SharedObject.this, message, null);
            }
        });
    }

    public Object getProperty(final String property) {
        // Read once into a local, so a concurrent close cannot null the field between the check
        // and the call.
        final RtmpClientConnection c = connection;
        return (c == null) ? null : c.getSharedObjectData(this).get(property);
    }

    public void setProperty(final String property, final Object value) {
        final RtmpClientConnection c = connection;
        if (c != null) c.setSharedObjectProperty(this, property, value);
    }

    public void close() {
        final RtmpClientConnection c = connection;
        // Cleared before closeSharedObject, so later property calls become no-ops; a second close
        // finds null and does nothing.
        connection = null;
        if (c != null) c.closeSharedObject(this);
    }
}
