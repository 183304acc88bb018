/*
 * Declares a remote shared object's name, persistence flag, callable client and listener list.
 * Listeners get errors, status maps and, on each sync, one list of Change records, each holding a
 * code, a property name and the prior value.
 */
package com.quanoria.uv.client;

import java.util.List;
import java.util.Map;

/**
 * A remote shared object: named properties kept in sync by the server among its subscribers.
 */
public interface ISharedObject {

    interface IListener {
        void onAsyncError(ISharedObject sharedObject, String error, Exception exception);

        void onNetStatus(ISharedObject sharedObject, Map<String, Object> info);

        void onSync(ISharedObject sharedObject, List<Change> changes);
    }

    /**
     * One change told in a sync.
     */
    final class Change {
        /** The server (another client) changed the property. */
        public static final int CHANGE = 0;
        /** The server accepted this client's change. */
        public static final int SUCCESS = 1;
        /** All properties were cleared. */
        public static final int CLEAR = 2;
        /** The property was deleted. */
        public static final int DELETE = 3;

        /**
         * Holds one of the four code constants above.
         */
        public final int code;
        public final String name;
        public final Object oldValue;

        public Change(final int code, final String name, final Object oldValue) {
            this.code = code;
            this.name = name;
            this.oldValue = oldValue;
        }
    }

    String getName();

    boolean isPersistent();

    /**
     * @return the object whose methods receive the messages sent through the shared object
     */
    Object client();

    List<IListener> listeners();
}
