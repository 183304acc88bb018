/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;

public final class ExtractorSampleSource implements SampleSource {
    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize,
            Handler eventHandler, EventListener eventListener, int eventSourceId) {
    }
}
