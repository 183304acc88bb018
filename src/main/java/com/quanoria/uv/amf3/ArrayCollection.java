/*
 * Holds whatever single value the reader found inside an ArrayCollection, unconverted.
 */
package com.quanoria.uv.amf3;

/**
 * flex.messaging.io.ArrayCollection: an externalizable wrapper of an array.
 */
public final class ArrayCollection {
    public Object array;

    public ArrayCollection(final Object array) {
        this.array = array;
    }
}
