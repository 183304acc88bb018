/*
 * Pairs a call's InvokeMessage with the Responder given for it; both fields are final, set once by
 * the constructor and readable by any holder.
 */
package com.quanoria.uv.protocol.impl;

import com.quanoria.uv.Responder;
import com.quanoria.uv.message.InvokeMessage;

/**
 * A call sent with a responder, waiting for its _result or _error.
 */
public final class PendingInvocation {
    public final InvokeMessage message;
    public final Responder responder;

    public PendingInvocation(final InvokeMessage message, final Responder responder) {
        this.message = message;
        this.responder = responder;
    }
}
