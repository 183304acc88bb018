package com.belrefen.media.player;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import com.belrefen.media.adapter.ResultListener;
import com.google.a.a.c.f_2;
import com.google.a.a.e.e_2;
import com.google.a.a.e.g;
import com.google.a.a.f.h;
import com.google.a.a.f.i;
import com.google.a.a.f.k;

import java.io.IOException;

/**
 * Renderer callbacks report progress to the listener as short codes: 1 size known, 2 decoder ready
 * or error, 3 counters or load progress, 4 I/O failure.
 */
public final class RendererBuilder implements f_2.a_2, com.google.a.a.e.a_2, e_2.a_2,
		com.google.a.a.f.d_2.a_2 {
	private final Context appContext;
	private ResultListener listener;
	private String userAgent;

	public RendererBuilder(Context context, String userAgent,
			ResultListener listener) {
		appContext = context.getApplicationContext();
		this.userAgent = userAgent;
		this.listener = listener;
		// Only slots 0..2 are written (width, height, rotation); slot 3 stays zero.
		videoSize = new int[4];
	}

	/**
	 * With no listener the status is dropped, not queued.
	 */
	private final void dispatchState(short status) {
		if (listener != null) {
			listener.onResult(status);
		}
	}

	private e_2 player;
	private com.google.a.a.e.c_2 audioRenderer;

	/**
	 * Does nothing until buildRenderers has created the audio renderer.
	 */
	public final void setVolume(int volume) {
		if (null != audioRenderer) {
			audioRenderer.b(volume);
		}

	}

	/**
	 * Each call builds a fresh source and both renderers and replaces the stored ones. The Handler
	 * binds to the calling thread's looper, so this must run on a looper thread.
	 */
	public final g[] buildRenderers(Uri uri) {

		System.err
				.println("RendererGroup buildRenderers ::\n" + uri.toString());
		Handler handler = new Handler();

		// The allocator hands out 65536-byte pieces; the sample source below is capped at 16777216
		// bytes, i.e. 256 such pieces.
		h allocator = new h(65536);
		i bandwidthMeter = new i(handler, null);
		k dataSourceFactory = new k(
				appContext, bandwidthMeter, userAgent);

		f_2 sampleSource = new f_2(uri, dataSourceFactory,
				allocator, 16777216, handler, this, 0);

		player = new e_2(appContext, sampleSource,
				com.google.a.a.e_2.a, 1, 5000,
				handler, this, 50);

		audioRenderer = new com.google.a.a.e.c_2(
				sampleSource, com.google.a.a.e_2.a, null,
				true, handler, this,
				com.google.a.a.a.a_2.a(appContext), 3);

		// Order matters to callers: index 0 is video, index 1 is audio.
		return new g[] { player, audioRenderer };
	}

	public final void onSourceConsumed() {
	}

	// Video size changed: keep width, height, rotation and pixel ratio.
	@Override
	public final void a(int width, int height,
			int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		videoSize[0] = width;
		videoSize[1] = height;
		videoSize[2] = unappliedRotationDegrees;
		pixelAspectRatio = pixelWidthHeightRatio;
		dispatchState((short) 1);
	}

	public int[] videoSize;
	public float pixelAspectRatio;

	@Override
	public final void a(Surface surface) {
		System.err.println("onDrawnToSurface");
	}

	@Override
	public void b(int time, long mediaStartTime, long mediaEndTime) {
		System.err.println("onBandwidthSample");
	}

	@Override
	public final void a(int i, IOException exception) {

		dispatchState((short) 4);
	}

	@Override
	public final void a(MediaCodec.CryptoException exception) {
	}

	@Override
	public final void a(String decoderName, long initializationDuration,
			long currentPosition) {
		dispatchState((short) 2);
	}

	@Override
	public final void a(com.google.a.a.a.b_2.c_2 counters) {
		dispatchState((short) 3);
	}

	@Override
	public final void a(com.google.a.a.a.c_2 counters) {
		dispatchState((short) 3);
	}

	@Override
	public final void a(int sourceId, long loadDuration, long bytesLoaded) {
		dispatchState((short) 3);
	}

	@Override
	public final void a(int type, long time) {
	}

	@Override
	public final void a(com.google.a.a.e.b_2 error) {
		dispatchState((short) 2);
	}

	public final g getPlayer() {
		return player;
	}
}
