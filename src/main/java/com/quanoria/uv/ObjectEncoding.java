/*
 * Names the two AMF versions and keeps each one's numeric code in value.
 */
package com.quanoria.uv;

/**
 * The AMF version used to encode commands, data and shared object messages.
 */
public enum ObjectEncoding {
    AMF0(0), AMF3(3);

    public final int value;

    ObjectEncoding(final int value) {
        this.value = value;
    }
}
