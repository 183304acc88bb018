/*
 * Keeps byte totals and last-activity times for a transport, and calls notifyBytesRead or
 * notifyBytesWritten each time a total passes the next window threshold. The pending counters are
 * separate running sums fed by addPendingIn and addPendingOut.
 */
package com.quanoria.uv.transport;

public final class TrafficStats extends AbstractTrafficStats {

  /**
   * Both windows default to 0x20000, that is 131072 bytes.
   */
  private long readWindow = 0x20000;
  private long writeWindow = 0x20000;
  private long bytesRead = 0;
  private long bytesWritten = 0;
  private long nextReadAck = 0;
  private long nextWriteAck = 0;
  private long lastReadTime = 0;
  private long lastWriteTime = 0;

  private long pendingIn = 0;
  private long pendingOut = 0;

  public TrafficStats() {
    this(0x20000, 0x20000);
  }

  public TrafficStats(final int readWindow, final int writeWindow) {
    this.readWindow = readWindow;
    this.writeWindow = writeWindow;
    this.nextReadAck = this.readWindow;
    this.nextWriteAck = this.writeWindow;
  }

  @Override
  public final long getBytesRead() {
    return this.bytesRead;
  }

  public void recordRead(final int num) {
    this.bytesRead += num;
    this.lastReadTime = System.currentTimeMillis();
    // Example with a window of 131072: a total of 131073 passes the threshold, which moves to
    // 262144, and the listener is told 131073. The threshold moves one window per call, however
    // large num is.
    if (this.bytesRead > this.nextReadAck) {
      this.nextReadAck += this.readWindow;
      this.notifyBytesRead(this.bytesRead);
    }
  }

  @Override
  public final long getBytesWritten() {
    return this.bytesWritten;
  }

  public void recordWrite(final int num) {
    this.bytesWritten += num;
    this.lastWriteTime = System.currentTimeMillis();
    if (this.bytesWritten > this.nextWriteAck) {
      this.nextWriteAck += this.writeWindow;
      this.notifyBytesWritten(this.bytesWritten);
    }
  }

  @Override
  public long getPendingIn() {
    return this.pendingIn;
  }

  public void addPendingIn(final int num) {
    this.pendingIn += num;
  }

  @Override
  public void setReadWindow(final long window) {
    // Changes only later threshold steps; the current nextReadAck stays as it is.
    this.readWindow = window;
  }

  @Override
  public long getPendingOut() {
    return this.pendingOut;
  }

  public void addPendingOut(final int num) {
    this.pendingOut += num;
  }

  @Override
  public long getLastReadTime() {
    return this.lastReadTime;
  }

  @Override
  public long getLastWriteTime() {
    return this.lastWriteTime;
  }

  public void reset() {
    // Passes null to setListener; totals, times and thresholds are kept.
    this.setListener(null);
  }

}
