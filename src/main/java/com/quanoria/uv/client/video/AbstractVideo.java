/*
 * Gives every IVideo method an empty body and time() the value 0, so a sink overrides only the
 * media it handles; EmptyVideo uses it unchanged.
 */
package com.quanoria.uv.client.video;

import com.quanoria.uv.client.IVideo;
import com.quanoria.uv.stream.MediaData;

/**
 * A media sink that ignores everything; subclasses override what they handle.
 */
public abstract class AbstractVideo implements IVideo {

    @Override
    public void onAudioData(final MediaData data) {
    }

    @Override
    public void onVideoData(final MediaData data) {
    }

    @Override
    public void onFlvData(final MediaData data) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void clearPlayBuffer() {
    }

    @Override
    public void reset() {
    }

    @Override
    public double time() {
        return 0;
    }
}
