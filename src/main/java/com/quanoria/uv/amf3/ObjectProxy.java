/*
 * Holds whatever single value the reader found inside an ObjectProxy, unconverted.
 */
package com.quanoria.uv.amf3;

/**
 * flex.messaging.io.ObjectProxy: an externalizable wrapper of an object.
 */
public final class ObjectProxy {
    public Object object;

    public ObjectProxy(final Object object) {
        this.object = object;
    }
}
