/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    /** The length of the renderer's media in microseconds, or ExoPlayer.UNKNOWN_TIME; the player asks while it prepares. */
    protected long getDurationUs() throws java.io.IOException {
        return ExoPlayer.UNKNOWN_TIME;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
