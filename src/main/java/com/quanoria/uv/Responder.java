/*
 * Declares two callbacks: one takes the returned value and the other takes a status map keyed by
 * name.
 */
package com.quanoria.uv;

import java.util.Map;

/**
 * Receives the outcome of a remote call: its result, or the status of its failure.
 */
public interface Responder {
    void onResult(Object result);

    void onStatus(Map<String, Object> status);
}
