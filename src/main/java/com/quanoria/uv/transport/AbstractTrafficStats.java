/*
 * Holds the one statistics listener and forwards byte counts read and written to it. When no
 * listener is set, the counts are dropped.
 */
package com.quanoria.uv.transport;

import com.quanoria.uv.net.TransportStatistics;

/**
 * Keeps the statistics listener and tells it of passed windows.
 */
public abstract class AbstractTrafficStats implements TransportStatistics {

  /**
   * Volatile, so a listener set on one thread is seen by the threads that report traffic.
   */
  private volatile Listener listener = null;

  @Override
  public void setListener(final Listener listener) {
    this.listener = listener;
  }

  protected final void notifyBytesRead(final long bytesRead) {
    // Reading the field once means the null check and the call use the same listener, even if
    // setListener runs in between.
    final Listener l = this.listener;
    if (l != null) {
      l.onBytesRead(bytesRead);
    }
  }

  protected final void notifyBytesWritten(final long bytesWritten) {
    final Listener l = this.listener;
    if (l != null) {
      l.onBytesWritten(bytesWritten);
    }
  }
}
