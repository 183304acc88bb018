/*
 * Streams 16-bit mono PCM at 8000 Hz through an AudioTrack on the music stream, and reads or sets
 * that stream's system volume through AudioManager. The constructor builds the track with the
 * minimum buffer size and starts it at once, so writeSamples can push samples right away. stop
 * releases the track and drops the manager.
 */
package com.belrefen.media.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

final public class AudioOutput implements com.belrefen.media.adapter.AudioOutput {

	private AudioManager audioManager;
	private int minBufferSize;
	private AudioTrack track;

	public AudioOutput(Context context) {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		minBufferSize = AudioTrack
				.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
				AudioTrack.MODE_STREAM);
		// Track gain of 0.8 on both channels applies on top of the system volume.
		track.setStereoVolume(0.8f, 0.8f);// 设置当前音量大小

		track.play(); // 开始播放
	}

	@Override
	final public void stop() {
		// After stop, writeSamples does nothing and the track is not rebuilt.
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}
		audioManager = null;
	}

	@Override
	final public void writeSamples(short[] samples, int read) {
		if (track != null)
			track.write(samples, 0, read);
	}

	public void setVolume(int volume) {
		// A flags value of 0 changes the volume without showing any volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,0);
	}

	public int getMaxVolume() {
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return maxVolume;
	}

	public int getVolume() {
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return currentVolume;
	}
}
