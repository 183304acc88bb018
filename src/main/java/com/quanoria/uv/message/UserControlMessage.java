/*
 * Holds an immutable event type and three integer parameters, plus a mutable payload, and compares
 * as a value over the type and the parameters. The shorter constructors fill in missing parameters
 * as -1, so a message built with one parameter equals one built with all four whose last two are
 * -1.
 */
package com.quanoria.uv.message;

import java.io.Serializable;

/**
 * A user control message: an event type and up to three parameters.
 */
public final class UserControlMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Event type codes; the type field is a plain int, so any value is accepted, including codes
     * with no constant here such as 5.
     */
    public static final short STREAM_BEGIN = 0;
    public static final short STREAM_EOF = 1;
    public static final short STREAM_DRY = 2;
    public static final short SET_BUFFER_LENGTH = 3;
    public static final short STREAM_IS_RECORDED = 4;
    public static final short PING_REQUEST = 6;
    public static final short PING_RESPONSE = 7;
    public static final short SWF_REQUEST = 26;
    public static final short SWF_RESPONSE = 27;
    public static final short BUFFER_EMPTY = 31;
    public static final short BUFFER_FULL = 32;

    /** The type of the event as {@code short} */
    public final int type;

    /**
     * Not final, and not used by equals, hashCode or toString.
     */
    public Object payload;

    public final int param1;

    public final int param2;

    public final int param3;

    public UserControlMessage(final int type,
            final int param1) {
        // The two unspecified parameters default to -1.
        this(type, param1, -1, -1);
    }

    public UserControlMessage(final int type,
            final int param1, final int param2) {
        this(type, param1, param2, -1);
    }

    public UserControlMessage(final int type,
            final int param1, final int param2, final int param3) {

        this.type = type;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    /**
     * Messages are equal if their type and all three parameters are equal.
     */
    @Override
    public boolean equals(final Object object) {

        if (object == null) {
            return false;
        }

        if (object == this) {
            return true;
        }

        if (!(object instanceof UserControlMessage)) {
            return false;
        }

        final UserControlMessage event = (UserControlMessage) object;

        if (this.type != event.type) {
            return false;
        }

        if (this.param1 != event.param1) {
            return false;
        }

        if (this.param2 != event.param2) {
            return false;
        }

        if (this.param3 != event.param3) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Summing the fields keeps hashCode consistent with equals, and int overflow simply wraps
        // around. For example, type 6 with parameters 100, -1 and -1 hashes to 104.
        return this.type + this.param1 + this.param2 + this.param3;
    }

    @Override
    public String toString() {
        // The payload is left out of the text.
        return "UserControlMessage [" + this.type + "," + this.param1 + "," + this.param2 + "," + this.param3
                + "]";
    }
}
