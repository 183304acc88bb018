/*
 * A singleton that tells AMF undefined apart from null; compare it with INSTANCE by identity.
 */
package com.quanoria.uv.amf;

/**
 * The AMF undefined value.
 */
public final class Undefined {
    public static final Undefined INSTANCE = new Undefined();

    private Undefined() {
    }
}
