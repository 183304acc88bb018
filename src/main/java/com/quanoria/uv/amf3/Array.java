/*
 * Holds both parts of an AMF3 array; the reader builds it only when dense values and named keys
 * are both present.
 */
package com.quanoria.uv.amf3;

import java.util.List;
import java.util.Map;

/**
 * An AMF3 array with both a dense part and an associative part.
 */
public final class Array {
    public List<Object> list;
    public Map<String, Object> map;

    public Array(final List<Object> list, final Map<String, Object> map) {
        this.list = list;
        this.map = map;
    }
}
