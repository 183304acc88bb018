/*
 * The AMF3 reader returns this for an unrecognized marker, keeping the marker value in type.
 */
package com.quanoria.uv.amf;

/**
 * Stands for a value whose type marker the readers do not know.
 */
public final class UnknownType {
    public final int type;

    public UnknownType(final int type) {
        this.type = type;
    }
}
