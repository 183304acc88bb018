/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
