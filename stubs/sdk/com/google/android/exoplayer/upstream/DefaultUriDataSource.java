/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource implements DataSource {
    public DefaultUriDataSource(Context context, BandwidthMeter bandwidthMeter, String userAgent) {
    }
}
