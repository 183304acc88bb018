/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 */
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter implements BandwidthMeter {
    public DefaultBandwidthMeter(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
    }
}
