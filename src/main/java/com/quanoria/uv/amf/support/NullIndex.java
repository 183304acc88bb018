/*
 * Accepts and keeps nothing: put and add return -1 and lookups miss, so a table backed by it never
 * yields a reference and clear has nothing to reset.
 */
package com.quanoria.uv.amf.support;

/**
 * /dev/null-like store.
 */
public final class NullIndex implements IndexedStore {

    @Override
    public int put(final int key, final Object value) {
        return -1;
    }

    @Override
    public int indexOf(final Object value) {
        return -1;
    }

    @Override
    public Object get(final int key) {
        return null;
    }

    @Override
    public void clear() {
    }

    @Override
    public int add(final Object value) {
        return -1;
    }

}
