/*
 * Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), which no registry serves.
 * It does not extract samples: it reads the media's length from its bytes, for an MP4 the movie
 * header box (moov/mvhd), as the real MP4 extractor does, and tells its listener of a load error.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ExtractorSampleSource implements SampleSource {
    private static final int MOOV = 0x6d6f6f76, MVHD = 0x6d766864;

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    private final Uri uri;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private Long durationUs;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize,
            Handler eventHandler, EventListener eventListener, int eventSourceId) {
        // The data source, allocator and buffer size are ignored: getDurationUs opens the URI
        // itself, over HTTP(S) or as a file path, instead of reading through the DataSource as
        // ExoPlayer does.
        this.uri = uri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    @Override
    public synchronized long getDurationUs() throws IOException {
        if (durationUs == null) {
            String scheme = uri.getScheme();
            try (DataInputStream in = new DataInputStream(new BufferedInputStream("http".equals(scheme) || "https".equals(scheme)
                    ? new URL(uri.toString()).openStream() : new FileInputStream(uri.getPath())))) {
                durationUs = readMovieDurationUs(in);
            } catch (IOException e) {
                if (eventListener != null) eventHandler.post(() -> eventListener.onLoadError(eventSourceId, e));
                throw e;
            }
        }
        return durationUs;
    }

    /** Walks the boxes into moov up to its mvhd: its duration over its timescale, in microseconds. */
    private static long readMovieDurationUs(DataInputStream in) throws IOException {
        // Only MP4 boxes are walked here; ExoPlayer's source also tries its other extractors.
        while (true) {
            long size = in.readInt() & 0xffffffffL, header = 8;
            int type = in.readInt();
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            if (type == MVHD) {
                int version = in.readInt() >>> 24;
                skip(in, version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return duration * 1000000 / timescale;
            }
            if (type != MOOV) skip(in, size - header);
        }
    }

    private static void skip(InputStream in, long n) throws IOException {
        for (long skipped; n > 0; n -= skipped) {
            skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) throw new EOFException("no movie header");
                skipped = 1;
            }
        }
    }
}
