/*
 * Links TransportStatistics to acknowledgements. It registers itself as the stats listener when
 * constructed, and the window set here decides when onBytesRead fires. Each time it fires, the
 * total read so far is passed to the handler.
 */
package com.quanoria.uv.protocol;

import com.quanoria.uv.net.TransportStatistics;

/**
 * Watches the bytes read: each time another acknowledgement window has been read, the data handler
 * is told the total, so that it can acknowledge it to the peer.
 */
public final class AcknowledgementTracker implements TransportStatistics.Listener {

    public interface DataHandler {
        void onAcknowledgement(long bytesRead);
    }

    public abstract static class AcknowledgementCallback implements DataHandler {
    }

    private final DataHandler handler;
    private final TransportStatistics stats;

    public AcknowledgementTracker(final DataHandler handler, final TransportStatistics stats) {
        this.handler = handler;
        this.stats = stats;
        stats.setListener(this);
    }

    public void setWindowSize(final int windowSize) {
        stats.setReadWindow(windowSize);
    }

    @Override
    public void onBytesRead(final long bytesRead) {
        // A null handler is allowed; bytes are then still counted, but nothing is acknowledged.
        if (handler != null) handler.onAcknowledgement(bytesRead);
    }

    @Override
    public void onBytesWritten(final long bytesWritten) {
    }
}
