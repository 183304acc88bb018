/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 */
package com.google.android.exoplayer;

import android.media.MediaCodec;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {
    private final SampleSource source;

    MediaCodecTrackRenderer(SampleSource source) {
        this.source = source;
    }

    @Override
    protected long getDurationUs() throws java.io.IOException {
        return source.getDurationUs();
    }

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    /**
     * Unlike ExoPlayer's, this exception holds no MIME type, decoder name or message.
     */
    public static class DecoderInitializationException extends Exception {
    }
}
