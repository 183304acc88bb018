/*
 * Callback fed with source bytes tagged with their stream position, and with error codes.
 */
package com.belrefen.media.proxy;

public interface DataReceiver {
    void onData(byte[] buffer, int length, long position);

    void onError(short error);
}
