/*
 * Drives one android MediaPlayer as a process-wide MediaPlayerControl returned by getInstance,
 * optionally fronted by a LocalProxyServer. Callers call prepare first, which keeps the
 * StatusListener and creates the player. They then call setMediaItem, which resets the player,
 * sets its source and starts async preparation. onPrepared then applies any pending seek, caches
 * the duration and starts playback, with progress sent out as short status codes. After stop or
 * release the player is null, so prepare must run again before another item can play.
 */
package com.belrefen.media.player;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.belrefen.media.adapter.MediaItem;
import com.belrefen.media.adapter.MediaPlayerControl;
import com.belrefen.media.adapter.StatusListener;
import com.belrefen.media.proxy.LocalProxyServer;

import java.io.FileInputStream;

public final class VideoPlayManager implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayerControl {
	private StatusListener stateListener;
	private MediaPlayer mediaPlayer;
	private LocalProxyServer serverRunner;
	private static MediaPlayerControl instance;

	/**
	 * A position in milliseconds taken from the item's retryCount; onPrepared applies it once and
	 * then sets it back to 0.
	 */
	private int pendingSeek;
	private int bufferPercent;
	/**
	 * Set to 0 by setMediaItem and filled from the player in onPrepared.
	 */
	private int duration;

	private VideoPlayManager() {

	}

	private final void dispatchState(short state) {
		if (stateListener != null) {
			stateListener.onStatus(state);
		}
	}

	/**
	 * Created on the first call and returned unchanged afterwards; stop does not clear it, so
	 * later calls reuse the same manager.
	 */
	public static final MediaPlayerControl getInstance() {
		System.err.println("VideoPlayManager :: " + (instance == null));

		if (instance == null) {
			instance = new VideoPlayManager();
		}
		return instance;
	}

	/**
	 * Tears everything down: it releases the player, stops the proxy, reports 5 and drops the
	 * listener, so later events go nowhere.
	 */
	@Override
	public final void stop() {
		// Thrown only to log the current call stack.
		try {
			throw new Exception();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Passing false means status 6 is not sent; the listener gets 5 instead, once the proxy
		// has been stopped.
		release(false);
		if (null != serverRunner) {
			serverRunner.stop();
			serverRunner = null;
		}
		dispatchState((short) 5);
		stateListener = null;
	}

	@Override
	public final void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@Override
	public final void setVolume(int level) {
	}

	@Override
	public final void seekTo(int timeMillis) {
		System.err.println("JUMPTO :: " + (mediaPlayer != null) + " # "
				+ timeMillis);
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(timeMillis);
			// Status 3 is sent as soon as the seek is requested, not when it completes.
			dispatchState((short) 3);
		}
	}

	@Override
	public final void prepare(StatusListener listener, Context context) {
		// The listener is replaced even when a player already exists.
		stateListener = listener;
		System.err.println("VideoPlayManager init :: " + (listener != null)
				+ " # " + (context != null));
		// An existing player is kept as it is, so a repeated prepare does not disturb current
		// playback.
		if (mediaPlayer != null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(3);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public final void setMediaItem(MediaItem mediaItem) {
		duration = 0;
		// A proxy is created only when resolve(0) returns true and none exists yet. It then lasts
		// across items until stop.
		if (mediaItem.resolve(0)) {
			if (this.serverRunner == null) {
				System.err.println("create MediaServerRunner");
				serverRunner = new LocalProxyServer(mediaItem);
				try {
					// This blocks the calling thread for 384 ms.
					Thread.sleep(384);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		mediaItem.resolvePlayUrl();
		if (mediaItem.playUrl == null) {
			return;
		}
		// Without an earlier prepare, the method returns here after resolving the URL and never
		// loads the item.
		if (mediaPlayer == null) {
			return;
		}
		System.err.println("resetPlayer :: " + mediaItem.playUrl + " # "
				+ (mediaPlayer != null) + " # " + mediaItem.useProxy);
		mediaPlayer.reset();
		this.pendingSeek = mediaItem.retryCount;
		try {
			int sourceFlag = mediaItem.getSourceFlag();
			// For a local file, playback starts past the first sourceFlag bytes. For example, with
			// 1000 bytes available and a flag of 16, the offset is 16 and the length is 984.
			if (!mediaItem.useProxy && sourceFlag > 0) {
				FileInputStream fis = new FileInputStream(mediaItem.playUrl);
				mediaPlayer.setDataSource(fis.getFD(), sourceFlag,
						fis.available() - sourceFlag);
			} else {
				mediaPlayer.setDataSource(mediaItem.playUrl);
			}
			mediaPlayer.setLooping(false);
			// This returns at once, and onPrepared continues the work once the player is ready.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure sends status 6 and frees the player, so prepare is needed before another
			// setMediaItem.
			release(true);
		}

	}

	/**
	 * Releases the player; true also reports 6 first. The proxy connection is closed but the
	 * server is kept.
	 */
	@Override
	public final void release(boolean b) {
		System.err.println("VideoPlayManager release :: " + b);
		if (b) {
			dispatchState((short) 6);
		}
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// never prepared, as after a failed data source; release frees it all the same
			}
			mediaPlayer.release();
			// Once this is null, the control methods fall back to their defaults or do nothing
			// until prepare makes a new player.
			mediaPlayer = null;
		}
		if (null != this.serverRunner) {
			serverRunner.closeConnection();
		}
	}

	@Override
	public final boolean setDisplay(SurfaceHolder sh) {
		try {
			if (mediaPlayer != null) {
				System.err.println("switchDisplay :: " + (mediaPlayer == null)
						+ " # " + (sh == null));
				mediaPlayer.setDisplay(sh);
				// Returns true only when a player exists and setDisplay did not throw.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public final boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	/**
	 * Pauses a playing player and reports 4; it returns false and does nothing when already
	 * stopped.
	 */
	@Override
	public final boolean pause() {
		if (isPlaying()) {
			mediaPlayer.pause();
			dispatchState((short) 4);
			return true;
		}
		return false;
	}

	@Override
	public Point getVideoSize() {
		// Without a player, the result stays at (0, 0).
		Point size = new Point();
		if (mediaPlayer != null) {
			size.x = mediaPlayer.getVideoWidth();
			size.y = mediaPlayer.getVideoHeight();
		}
		return size;
	}

	@Override
	public final int getCurrentPosition() {
		System.err.println("VideoPlayManager getCurPosition");
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public final int getDuration() {
		System.err.println("VideoPlayManager getDuration");
		if (mediaPlayer != null) {
			// Returns the cached value, which is 0 until onPrepared runs, while -1 signals that
			// there is no player at all.
			return this.duration;
		}
		return -1;
	}

	@Override
	public final int getBufferPercent() {
		return this.bufferPercent;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		this.bufferPercent = percent;
	}

	// Stopping more than 2 s before the end counts as an interruption.
	@Override
	public final void onCompletion(MediaPlayer mp) {
		System.err.println("onCompletion :: " + mp.isPlaying() + " # "
				+ this.duration + " # " + mp.getCurrentPosition());
		// This uses the manager's own position, which is 0 with no player. With a duration of
		// 60000, a position of 59000 gives 61000 >= 60000, so status 2 is sent and everything
		// stops. A position of 30000 falls through to release instead.
		if (getCurrentPosition() <= 0 || getCurrentPosition() + 2000 >= duration) {
			dispatchState((short) 2);
			stop();
			return;
		}
		// Sends status 6 and frees the player but keeps the listener, so it still receives later
		// events.
		release(true);
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		System.err.println("onPrepared 1 :: " + this.pendingSeek);
		if (mp == null) {
			return;
		}
		if (this.pendingSeek > 0) {
			// Seeking here sends status 3 before the status 1 below.
			seekTo(this.pendingSeek);
			this.pendingSeek = 0;
		}
		// The duration is read after any seek and before start, so getDuration is valid once
		// status 1 arrives.
		duration = mp.getDuration();
		mp.start();
		dispatchState((short) 1);
	}

}
