/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {
    public static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES = new AudioCapabilities();

    private AudioCapabilities() {
    }

    public static AudioCapabilities getCapabilities(Context context) {
        // Fixed here; ExoPlayer reads HDMI audio support.
        return DEFAULT_AUDIO_CAPABILITIES;
    }
}
