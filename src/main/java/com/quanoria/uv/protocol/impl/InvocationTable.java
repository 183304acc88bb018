/*
 * Hands out invoke ids and keeps the calls still waiting for a reply, matching each reply to its
 * call by invoke id. Every method locks the table, so ids and the list stay consistent across
 * threads.
 */
package com.quanoria.uv.protocol.impl;

import com.quanoria.uv.message.InvokeMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Invoke ids and the calls waiting for their replies. Ids start at 1, the id of "connect".
 */
public final class InvocationTable {
    private final List<PendingInvocation> pending;
    private int lastInvokeId = 0;

    public InvocationTable(final int capacity) {
        this.pending = new ArrayList<PendingInvocation>(capacity);
    }

    public synchronized int nextInvokeId() {
        // Pre-increment from 0, so the first id is 1; ids are not reused until the int wraps.
        return ++lastInvokeId;
    }

    public synchronized void add(final PendingInvocation invocation) {
        pending.add(invocation);
    }

    /**
     * @return the pending call that the reply answers (removed from the table), or null
     */
    public synchronized PendingInvocation take(final InvokeMessage reply) {
        for (int i = 0; i < pending.size(); i++) {
            // The first match is removed and returned, so a second reply with the same id finds
            // nothing and gives null.
            if (pending.get(i).message.invokeId == reply.invokeId) return pending.remove(i);
        }
        return null;
    }

    public synchronized int size() {
        return pending.size();
    }

    public synchronized void clear() {
        pending.clear();
    }
}
