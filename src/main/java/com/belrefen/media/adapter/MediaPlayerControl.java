/*
 * Contract for a player that is prepared with a status listener and context, given a MediaItem,
 * driven by start, pause, seek, stop and release, and queried for position, duration, buffering
 * and video size.
 */
package com.belrefen.media.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;

public interface MediaPlayerControl {
    void prepare(
            StatusListener listener,
            Context context);

    void setMediaItem(MediaItem mediaItem);

    void release(boolean reportPause);

    void seekTo(int position);

    void start();

    void stop();

    void setVolume(int volume);

    boolean setDisplay(SurfaceHolder holder);

    boolean isPlaying();

    boolean pause();

    Point getVideoSize();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercent();
}
