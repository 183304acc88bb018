package com.belrefen.media.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;

public interface MediaPlayerControl {
    void prepare(
            StatusListener listener,
            Context context);

    void setMediaItem(MediaItem mediaItem);

    void setMuted(boolean muted);

    void seekTo(int position);

    void pause();

    void start();

    void setVolume(int volume);

    boolean setDisplay(SurfaceHolder holder);

    boolean isPlaying();

    boolean isBuffering();

    Point getVideoSize();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercent();
}
