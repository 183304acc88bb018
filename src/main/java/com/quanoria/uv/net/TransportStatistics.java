/*
 * Counters a transport keeps of its traffic. setReadWindow sets how often the listener hears of
 * bytes read, which AcknowledgementTracker uses to trigger acknowledgements.
 */
package com.quanoria.uv.net;

/**
 * Byte counts and times of a transport's traffic.
 */
public interface TransportStatistics {

    /**
     * Told each time the bytes read or written pass the next window.
     */
    interface Listener {
        void onBytesRead(long bytesRead);

        void onBytesWritten(long bytesWritten);
    }

    void setListener(Listener listener);

    long getBytesRead();

    long getBytesWritten();

    long getPendingIn();

    long getPendingOut();

    void setReadWindow(long window);

    long getLastReadTime();

    long getLastWriteTime();
}
