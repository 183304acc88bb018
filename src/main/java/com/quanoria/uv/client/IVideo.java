/*
 * Receives a played stream's audio, video and FLV media as MediaData. It also gets calls that
 * empty or restart its buffers, and is asked for its play time.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.stream.MediaData;

/**
 * The sink of a played stream's media.
 */
public interface IVideo {
    void onAudioData(MediaData data);

    void onVideoData(MediaData data);

    void onFlvData(MediaData data);

    /**
     * The stream (re)starts: drop everything held.
     */
    void clear();

    /**
     * The stream ran dry: drop what waits to be played.
     */
    void clearPlayBuffer();

    /**
     * The stream is a recorded one: start over.
     */
    void reset();

    /**
     * @return the current play position in seconds
     */
    double time();
}
