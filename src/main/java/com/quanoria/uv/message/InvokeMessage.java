/*
 * Immutable message exchanged with MessageCodec. args holds null, one value or an Object[], and
 * MessageCodec.decodeArray turns any of these back into an array.
 */
package com.quanoria.uv.message;

/**
 * A command or data message: name, invoke id (0 for a notify), command object and arguments. A
 * single argument is kept as it is, several as an Object[].
 */
public final class InvokeMessage {

    public final int invokeId;

    public final String name;

    public final Object object;

    public final Object args;

    public InvokeMessage(final String name, final Object object, final Object args) {
        this(0, name, object, args);
    }

    public InvokeMessage(final int invokeId, final String name, final Object object, final Object args) {
        this.invokeId = invokeId;
        this.name = name;
        this.object = object;
        this.args = args;
    }
}
