/*
 * Callback that receives one short status code as its result.
 */
package com.belrefen.media.adapter;

public interface ResultListener {
    void onResult(short status);
}
