/*
 * Builds an ExoPlayer video and audio renderer pair that read one URI through a shared extractor
 * sample source. The builder is also the listener for that source and for both renderers. Loader,
 * decoder and audio-track events become short status codes passed to the ResultListener, and video
 * size changes are stored in public fields first. buildRenderers must run before setVolume or
 * getPlayer have a renderer to use, and each later call replaces the previous pair.
 */
package com.belrefen.media.player;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import com.belrefen.media.adapter.ResultListener;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.upstream.BandwidthMeter;

public final class RendererBuilder implements ExtractorSampleSource.EventListener, MediaCodecAudioTrackRenderer.EventListener, MediaCodecVideoTrackRenderer.EventListener,
		BandwidthMeter.EventListener {
	private final Context appContext;
	private ResultListener listener;
	private String userAgent;

	public RendererBuilder(Context context, String userAgent,
			ResultListener listener) {
		// Keeps the application context rather than the caller's, so the builder does not hold on
		// to a shorter-lived context such as an Activity.
		appContext = context.getApplicationContext();
		this.userAgent = userAgent;
		this.listener = listener;
		videoSize = new int[4];
	}

	/**
	 * With no listener, statuses are dropped without notice.
	 */
	private final void dispatchState(short status) {
		if (listener != null) {
			listener.onResult(status);
		}
	}

	private MediaCodecVideoTrackRenderer player;
	private MediaCodecAudioTrackRenderer audioRenderer;

	/**
	 * Does nothing before buildRenderers. The int level is passed as a float, so 1 becomes 1.0f. A
	 * playback exception is printed and swallowed.
	 */
	public final void setVolume(int volume) {
		if (null != audioRenderer) {
			try {
				audioRenderer.handleMessage(MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, (float) volume);
			} catch (ExoPlaybackException e) {
				e.printStackTrace();
			}
		}

	}

	public final TrackRenderer[] buildRenderers(Uri uri) {

		System.err
				.println("RendererGroup buildRenderers ::\n" + uri.toString());
		// A Handler made with no Looper argument binds to the calling thread's Looper. This method
		// must therefore run on a thread that has one, and all listener callbacks arrive on that
		// thread.
		Handler handler = new Handler();

		// Memory is handed out in 65536-byte units, and the sample source asks for 16777216 bytes
		// in total, which is 256 of those units.
		DefaultAllocator allocator = new DefaultAllocator(65536);
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(handler, null);
		DefaultUriDataSource dataSourceFactory = new DefaultUriDataSource(
				appContext, bandwidthMeter, userAgent);

		// The video and audio renderers both read from this one source, and its events come back
		// to this object through the same handler.
		ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSourceFactory,
				allocator, 16777216, handler, this, 0);

		player = new MediaCodecVideoTrackRenderer(appContext, sampleSource,
				MediaCodecSelector.DEFAULT, 1, 5000,
				handler, this, 50);

		audioRenderer = new MediaCodecAudioTrackRenderer(
				sampleSource, MediaCodecSelector.DEFAULT, null,
				true, handler, this,
				AudioCapabilities.getCapabilities(appContext), 3);

		// Video comes first and audio second, so callers that index the returned array depend on
		// this order.
		return new TrackRenderer[] { player, audioRenderer };
	}

	public final void onSourceConsumed() {
	}

	// Video size changed: keep width, height, rotation and pixel ratio.
	@Override
	public final void onVideoSizeChanged(int width, int height,
			int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		videoSize[0] = width;
		videoSize[1] = height;
		videoSize[2] = unappliedRotationDegrees;
		pixelAspectRatio = pixelWidthHeightRatio;
		// Status 1 is sent only after every field is written, so a listener that reads them on
		// status 1 sees the new values.
		dispatchState((short) 1);
	}

	public int[] videoSize;
	public float pixelAspectRatio;

	@Override
	public final void onDrawnToSurface(Surface surface) {
		System.err.println("onDrawnToSurface");
	}

	@Override
	public void onBandwidthSample(int time, long mediaStartTime, long mediaEndTime) {
		System.err.println("onBandwidthSample");
	}

	@Override
	public final void onLoadError(int i, IOException exception) {

		// A load error reaches the listener only as status 4; the exception itself is not passed
		// on.
		dispatchState((short) 4);
	}

	@Override
	public final void onCryptoError(MediaCodec.CryptoException exception) {
	}

	@Override
	public final void onDecoderInitialized(String decoderName, long initializationDuration,
			long currentPosition) {
		// A successful decoder start and a decoder init failure both send status 2, so the
		// listener cannot tell them apart by code.
		dispatchState((short) 2);
	}

	@Override
	public final void onAudioTrackInitializationError(AudioTrack.InitializationException counters) {
		// Audio init errors, write errors and underruns all share status 3.
		dispatchState((short) 3);
	}

	@Override
	public final void onAudioTrackWriteError(AudioTrack.WriteException counters) {
		dispatchState((short) 3);
	}

	@Override
	public final void onAudioTrackUnderrun(int sourceId, long loadDuration, long bytesLoaded) {
		dispatchState((short) 3);
	}

	@Override
	public final void onDroppedFrames(int type, long time) {
	}

	@Override
	public final void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException error) {
		dispatchState((short) 2);
	}

	/**
	 * Returns the video renderer, which is null until buildRenderers has run.
	 */
	public final TrackRenderer getPlayer() {
		return player;
	}
}
