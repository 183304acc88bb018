/*
 * Wraps a single ExoPlayer instance behind MediaPlayerControl and reports its changes to one
 * StatusListener as short codes 1 to 6, which AbsVideoPlayerCtrl.onStatus handles. Calls are
 * expected in order. prepare(listener, context) builds the RendererBuilder and player;
 * setMediaItem resolves the play URL, through a LocalProxyServer when the item asks, then prepares
 * and starts; setDisplay hands over the surface. The state field is 1 when idle or released, 2
 * while renderers are built and 3 once prepared, and getPlayerState merges it with ExoPlayer's own
 * state. release drops the player and builder, so the next prepare(listener, context) recreates
 * them.
 */
package com.belrefen.media.player;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belrefen.media.adapter.MediaItem;
import com.belrefen.media.adapter.MediaPlayerControl;
import com.belrefen.media.adapter.ResultListener;
import com.belrefen.media.adapter.StatusListener;
import com.belrefen.media.proxy.LocalProxyServer;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.util.Util;
import com.google.android.exoplayer.ExoPlaybackException;

public final class ExoPlayerManager implements MediaPlayerControl, ResultListener, ExoPlayer.Listener {

    /**
     * Created lazily by getInstance, which returns this same object on every later call.
     */
    private static ExoPlayerManager instance;

    private int state;
    /**
     * Set when the merged state passes through 2, so the next ready state is treated as the start
     * of playback.
     */
    private boolean wasBuffering;
    private LocalProxyServer mediaServer;
    /**
     * Milliseconds to seek to at the first ready state after preparing; taken from the item's
     * retryCount.
     */
    private int pendingSeek;
    private RendererBuilder sourceBuilder;
    private Surface surface;
    public ExoPlayer exoPlayer;
    private StatusListener listener;
    private int playbackState;
    private Point videoSize = new Point();
    private boolean playWhenReady;

    private ExoPlayerManager() {}

    private final void notifyListener(short mstate) {
        if (listener != null) {
            listener.onStatus(mstate);
        }
    }

    private final void pushSurface(boolean blockForSurfacePush) {
        System.err.println("pushSurface :: " + blockForSurfacePush);
        // Does nothing until a builder with a renderer and a player both exist.
        if (sourceBuilder == null || sourceBuilder.getPlayer() == null || exoPlayer == null) {
            return;
        }
        // The blocking send waits until the player thread has delivered the message, so
        // clearSurface returns only after the renderer has dropped the old surface.
        if (blockForSurfacePush) {
            exoPlayer.blockingSendMessage(sourceBuilder.getPlayer(), 1, surface);
        } else {
            exoPlayer.sendMessage(sourceBuilder.getPlayer(), 1, surface);
        }
    }

    public static final ExoPlayerManager getInstance() {
        System.err
                .println("ExoPlayerManager now :: " + ((ExoPlayerManager.instance == null)
                        ? true
                        : false));
        if (ExoPlayerManager.instance == null) {
            ExoPlayerManager.instance = new ExoPlayerManager();
        }
        return ExoPlayerManager.instance;
    }

    private void reportPlayerState() {
        boolean playWhenReady = exoPlayer.getPlayWhenReady();
        System.err
                .println("maybeReportPlayerState :: " + ((playWhenReady) ? true : false));
        int playbackState = getPlayerState();
        if (this.playWhenReady != playWhenReady || this.playbackState != playbackState) {
            this.playWhenReady = playWhenReady;
            this.playbackState = playbackState;
        }
    }

    @Override
    public final void stop() {
        try {
            throw new Exception();
        } catch (Exception localException1) {
            localException1.printStackTrace();
        }
        // release(false) tears down without event 6. stop reports 5 instead and then drops the
        // listener, so nothing more is reported until prepare sets a new one.
        release(false);

        if (mediaServer != null) {
            mediaServer.stop();
            mediaServer = null;
        }
        notifyListener((short) 5);
        listener = null;
    }

    public final void clearSurface() {
        surface = null;
        pushSurface(true);
    }

    @Override
    public final void seekTo(int paramInt) {
        if (exoPlayer != null) {
            System.err
                    .println(new StringBuilder().append("JUMPTO :: ").append(paramInt).toString());
            exoPlayer.seekTo(paramInt);
            // Every seek reports event 3, which AbsVideoPlayerCtrl answers by calling onJumpTo(0).
            notifyListener((short) 3);
        }
    }

    public final void prepare(Uri theVideoUri) {
        // A prepared player is stopped before new renderers are built. While state is 2,
        // getPlayerState reports 2; if buildRenderers returns null, the state stays 2.
        if (state == 3) {
            exoPlayer.stop();
        }
        sourceBuilder.onSourceConsumed();
        state = 2;
        reportPlayerState();
        TrackRenderer[] videoRenderers = sourceBuilder.buildRenderers(theVideoUri);
        if (videoRenderers != null) {
            // The surface is sent before exoPlayer.prepare, so the renderer has it from the start.
            pushSurface(false);
            exoPlayer.prepare(videoRenderers);
            state = 3;
        }
        System.err.println(new StringBuilder().append("prepare end :: ").append(state).toString());
    }

    @Override
    public final void prepare(StatusListener theListener, Context context) {
        // The listener is replaced on every call, even when the player already exists.
        listener = theListener;
        System.err.println(new StringBuilder().append("ExoPlayerManager init :: ")
                .append(sourceBuilder == null)
                .toString());
        // The player and builder are created only once, until release releases them and sets them
        // to null.
        if (sourceBuilder == null) {
            RendererBuilder rb = new RendererBuilder(context,
                    Util.getUserAgent(context, "ExoPlayerDemo"), this);
            sourceBuilder = rb;
            // Two renderers, with 1000 ms of media needed before playback starts and 5000 ms after
            // a rebuffer.
            exoPlayer = ExoPlayer.Factory.newInstance(2, 1000, 5000);
            exoPlayer.addListener(this);
            playbackState = 1;
            state = 1;
        }
    }

    @Override
    public final void setMediaItem(MediaItem item) {

        // When resolve(1) is true, a local proxy server is created once and kept across items, and
        // the calling thread sleeps 384 ms before the play URL is resolved.
        if (item.resolve(1)) {
            if (mediaServer == null) {
                System.err.println("create MediaServerRunner");
                mediaServer = new LocalProxyServer(item);
            }
            try {
                Thread.sleep(384L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        item.resolvePlayUrl();
        if (item.playUrl != null) {
            // Without a player from prepare(listener, context), the item is not played.
            if (exoPlayer == null) {
                return;
            }
            // The retryCount recorded by the controller becomes the seek applied at the first
            // ready state.
            pendingSeek = item.retryCount;
            wasBuffering = false;
            prepare(Uri.parse(item.playUrl));
            start();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A playback error releases with event 6, so the controller can record the position for a
        // later resume.
        release(true);
    }

    /** 处理视频播放的回调
     *
     */
    @Override
    public void onResult(short code) {
        System.err.println("onGetSignal :: " + code);
        switch (code) {
            case 1:
                // Code 1 copies the builder's video size into videoSize; the other listed codes
                // are accepted and ignored.
                if (sourceBuilder != null && sourceBuilder.videoSize != null) {
                    videoSize.x = sourceBuilder.videoSize[0];
                    videoSize.y = sourceBuilder.videoSize[1];
                }
                break;
            case 2:
            case 3:
            case 4:
                break;
            default:
                return;
        }
    }

    @Override
    public final void release(boolean resetState) {
        System.err.println(
                new StringBuilder().append("ExoPlayerManager release :: ").append(resetState)
                        .toString());
        // Event 6 is sent before teardown, while the listener is still set.
        if (resetState) {
            notifyListener((short) 6);
        }

        // The surface is cleared while the player still exists, because pushSurface needs both the
        // player and the builder.
        if (state != 1) {
            clearSurface();
        }
        state = 1;
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        if (sourceBuilder != null) {
            sourceBuilder.onSourceConsumed();
            sourceBuilder = null;
        }
        // Only the proxy's connection is closed; the server object is kept for setMediaItem to
        // reuse. Only stop discards it.
        if (mediaServer != null) {
            mediaServer.closeConnection();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        System.err.println(new StringBuilder().append("onPlayerStateChanged :: ").append(playWhenReady)
                .append(" # ")
                .append(playbackState)
                .toString());
        reportPlayerState();
        // Switches on the merged state from getPlayerState; ExoPlayer's constants here are 2
        // preparing, 4 ready and 5 ended.
        switch (getPlayerState()) {
            case 2:
                wasBuffering = true;
                break;
            case 5:

                // Ending within a second of the duration counts as completion. A 600000 ms video
                // ending at 599500 ms sends event 2 and stops; an earlier end releases with event
                // 6 instead.
                if (getCurrentPosition() + 1000 >= getDuration()) {
                    notifyListener((short) 2);
                    stop();
                } else {
                    release(true);
                }
                break;
            case 4:
                // Only the first ready state after preparing applies the pending seek and sends
                // event 1; later ready states send nothing.
                if (wasBuffering) {
                    wasBuffering = false;
                    if (pendingSeek > 0) {
                        seekTo(pendingSeek);
                        pendingSeek = 0;
                    }
                    notifyListener((short) 1);
                }
                break;
            default:
                System.err.println(new StringBuilder().append("getPlaybackState :: ")
                        .append(getPlayerState())
                        .toString());
                break;
        }

    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    @Override
    public final boolean setDisplay(SurfaceHolder holder) {
        // Pushes only a changed surface. The return value tells AbsVideoPlayerCtrl whether to
        // retry on a later tick.
        if (holder.getSurface() != surface) {
            surface = holder.getSurface();
            pushSurface(false);
        }
        return surface != null && surface.isValid();
    }

    @Override
    public final void start() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    public int getPlayerState() {
        // While renderers are being built, or after prepare until ExoPlayer leaves its idle state,
        // this reports 2, which makes onPlayerStateChanged set wasBuffering.
        if (state == 2) {
            return 2;
        }

        int playerState = exoPlayer.getPlaybackState();

        if (state == 3 && playerState == 1) {
            return 2;
        }
        return playerState;
    }

    @Override
    public final void setVolume(int volume) {
        if (sourceBuilder != null) {
            sourceBuilder.setVolume(volume);
        }
    }

    @Override
    public final boolean isPlaying() {
        if (exoPlayer != null) {
            // Returns the play-when-ready flag, so it is true while buffering as well as while
            // frames play.
            return exoPlayer.getPlayWhenReady();
        }
        return false;
    }

    @Override
    public boolean pause() {
        // Event 4 is sent only if playback had been requested; the result is true either way.
        if (isPlaying()) {
            exoPlayer.setPlayWhenReady(false);
            notifyListener((short) 4);
        }
        return true;
    }

    @Override
    public final Point getVideoSize() {
        return new Point();
    }

    @Override
    public final int getCurrentPosition() {
        if (exoPlayer == null) {
            return 0;
        }
        return (int) exoPlayer.getCurrentPosition();
    }

    @Override
    public final int getDuration() {
        if (exoPlayer == null) {
            // Returns -1 when there is no player; callers treat non-positive durations as unknown.
            return -1;
        }
        return (int) exoPlayer.getDuration();
    }


    @Override
    public final int getBufferPercent() {
        if (exoPlayer == null) {
            return 0;
        }
        return exoPlayer.getBufferedPercentage();
    }
}
