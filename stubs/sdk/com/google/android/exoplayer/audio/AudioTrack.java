/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 */
package com.google.android.exoplayer.audio;

public final class AudioTrack {
    public static final class InitializationException extends Exception {
    }

    public static final class WriteException extends Exception {
    }
}
