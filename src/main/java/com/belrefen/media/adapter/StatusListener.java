/*
 * Callback a player is prepared with, to report short status codes.
 */
package com.belrefen.media.adapter;

public interface StatusListener {
    void onStatus(short status);
}
