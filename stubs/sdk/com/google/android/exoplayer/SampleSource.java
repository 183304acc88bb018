/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 */
package com.google.android.exoplayer;

public interface SampleSource {
    /** The media's length in microseconds, or ExoPlayer.UNKNOWN_TIME, as read from the media itself. */
    long getDurationUs() throws java.io.IOException;
}
