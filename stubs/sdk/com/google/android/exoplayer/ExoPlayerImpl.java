/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 * The player does not decode: preparing, it reads the media's length from its renderers' source off
 * the caller's thread, then is buffering and ready, each state told in its own callback as it is
 * reached; its position runs with the clock while it plays, up to that length.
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
    private long durationMs = UNKNOWN_TIME;
    private int preparations; // each prepare and stop: what is still coming for an earlier one is dropped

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
        playingSinceMs = -1;
        durationMs = UNKNOWN_TIME;
        final int preparing = ++preparations;
        setState(STATE_PREPARING);
        new Thread(() -> {
            long durationUs = 0;
            try {
                for (TrackRenderer renderer : renderers) {
                    long trackUs = renderer.getDurationUs();
                    durationUs = trackUs == UNKNOWN_TIME || durationUs == UNKNOWN_TIME ? UNKNOWN_TIME : Math.max(durationUs, trackUs);
                }
            } catch (java.io.IOException e) {
                eventHandler.post(() -> {
                    if (preparing == preparations) for (Listener listener : listeners) listener.onPlayerError(new ExoPlaybackException(e));
                });
                return;
            }
            final long lengthMs = durationUs == UNKNOWN_TIME ? UNKNOWN_TIME : durationUs / 1000;
            eventHandler.post(() -> {
                if (preparing != preparations) return;
                durationMs = lengthMs;
                setState(STATE_BUFFERING);
                setState(STATE_READY);
            });
        }).start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        updateClock();
        final int state = playbackState;
        // Both callbacks are posted together here, while ExoPlayer calls onPlayerStateChanged at
        // once and onPlayWhenReadyCommitted only after its playback thread has taken the change.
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
        playingSinceMs = -1;
        preparations++;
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
        // The message is delivered on the caller's thread here, while ExoPlayer hands it to its
        // playback thread and waits.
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
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = playingSinceMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
        // The position stops at the duration but the state stays STATE_READY, because nothing here
        // moves to STATE_ENDED as ExoPlayer does.
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    @Override
    public int getBufferedPercentage() {
        // Always 0 here, while ExoPlayer reports how far its renderers have buffered.
        return 0;
    }

    private void updateClock() {
        playingSinceMs = playWhenReady && playbackState == STATE_READY ? SystemClock.elapsedRealtime() : -1;
    }

    /** The state is reached when its callback runs, as the real player's state is the one last told. */
    private void setState(int state) {
        final int preparing = preparations;
        eventHandler.post(() -> {
            if (preparing != preparations) return;
            positionMs = getCurrentPosition();
            playbackState = state;
            updateClock();
            for (Listener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
        });
    }
}
