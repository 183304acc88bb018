/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 * The player does not decode: once prepared it is ready, and its position runs with the clock
 * while it plays. The length of the media is not known to it.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {
    private final Handler eventHandler =
            new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long playingSinceMs = -1;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        positionMs = 0;
        setState(STATE_PREPARING);
        setState(STATE_READY);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        updateClock();
        final int state = playbackState;
        eventHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
                listener.onPlayWhenReadyCommitted();
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        updateClock();
    }

    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        eventHandler.post(() -> deliver(target, messageType, message));
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        deliver(target, messageType, message);
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            for (Listener listener : listeners) listener.onPlayerError(e);
        }
    }

    @Override
    public long getDuration() {
        return UNKNOWN_TIME;
    }

    @Override
    public long getCurrentPosition() {
        return playingSinceMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
    }

    @Override
    public int getBufferedPercentage() {
        return 0;
    }

    private void updateClock() {
        playingSinceMs = playWhenReady && playbackState == STATE_READY ? SystemClock.elapsedRealtime() : -1;
    }

    private void setState(int state) {
        playbackState = state;
        updateClock();
        final boolean play = playWhenReady;
        eventHandler.post(() -> {
            for (Listener listener : listeners) listener.onPlayerStateChanged(play, state);
        });
    }
}
