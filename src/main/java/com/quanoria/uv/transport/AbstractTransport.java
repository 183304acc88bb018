/*
 * Shared base for the transports: it holds the protocol name, a parameter map and a TrafficStats
 * object, and reads settings such as the IO timeout, proxy and FCS ident flag from that map.
 * Subclasses supply host, port and the actual connection. They wrap their raw streams in the inner
 * counting streams so that every byte read or written is added to the shared stats. The pending
 * counters are fed separately through addReceived and addSent.
 */
package com.quanoria.uv.transport;

import com.quanoria.uv.net.Transport;
import com.quanoria.uv.net.TransportStatistics;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract Transport.
 */
public abstract class AbstractTransport implements Transport {

  /**
   * One zero byte; HttpUrlTransport posts it as the body of requests that carry no data and passes
   * it as the buffer when closing.
   */
  protected static final byte[] NULL_BYTES = { 0 };

  /**
   * Milliseconds; HttpUrlTransport uses it both as the retry limit for failed POSTs and as the
   * wait limit for a response body.
   */
  protected static final long DEFAULT_TIMEOUT = 30000;

  private final String protocol;
  private final Map<String, Object> parameters;
  private TrafficStats stats = null;

  public AbstractTransport() {
    // Defaults to the "rtmp" protocol name and a fresh TrafficStats.
    this("rtmp", null); // NON-NLS
  }

  public AbstractTransport(final String protocol,
                           final Map<String, Object> parameters) {
    this(protocol, parameters, new TrafficStats());
  }

  public AbstractTransport(final String protocol,
                           final Map<String, Object> parameters,
                           final TrafficStats stats) {
    this.protocol = protocol;
    // A null map is replaced by an empty one, so the lookups below never see a null map; a
    // non-null map is kept as given rather than copied, so later changes by the caller are seen
    // here.
    this.parameters = parameters == null ? new HashMap<String, Object>(4)
                                         : parameters;
    this.stats = stats;
  }

  /**
   * Feeds the pending-in counter only; the byte totals are updated by the counting streams below.
   */
  protected final void addReceived(final int num) {
    this.stats.addPendingIn(num);
  }

  protected final void addSent(final int num) {
    this.stats.addPendingOut(num);
  }

  @Override
  public final String getProtocol() {
    return this.protocol;
  }

  @Override
  public Map<String, Object> getParameters() {
    return this.parameters;
  }

  @Override
  public TransportStatistics getStats() {
    return this.stats;
  }

  /**
   * IO Timeout.
   * 
   * @return time in ms
   */
  protected final int getIoTimeout() {
    try {
      // A missing key unboxes null and throws NullPointerException, a non-Integer value throws
      // ClassCastException; both fall back to 50 ms.
      return (Integer) this.getParameters().get("IOTimeout"); // NON-NLS
    } catch (final Exception ex) {
      return 50;
    }
  }

  /**
   * Proxy.
   * 
   * @return proxy
   */
  protected final Proxy getProxy() {
    final Object proxyObject = this.getParameters().get("proxy"); // NON-NLS
    // Anything other than a Proxy, including a missing entry, yields Proxy.NO_PROXY, a direct
    // connection.
    if (proxyObject != null && proxyObject instanceof Proxy) {
      return (Proxy) proxyObject;
    }
    return Proxy.NO_PROXY;
  }

  /**
   * Is RTMPT FCS IDENT request enabled?
   * 
   * @return <code>true</code> if it's enabled
   */
  protected final boolean isFcsIdentEnabled() {
    final Object enableFlag = this.getParameters().get("enableRtmptFcsIdent"); // NON-NLS
    // Only a Boolean value counts; a string such as "true" leaves the request disabled.
    if (enableFlag != null && enableFlag instanceof Boolean) {
      return (Boolean) enableFlag;
    }
    return false;
  }

  @Override
  public String toString() {
    // Host and port come from the subclass.
    return this.getProtocol() + "://" + this.getHost() + ":" + this.getPort(); // NON-NLS
  }

  /**
   * Passes every write through and adds the written count to the shared stats; setOutput swaps the
   * target while the totals keep growing.
   */
  protected final class CountingOutputStream extends OutputStream {

    private OutputStream out = null;

    public CountingOutputStream(final OutputStream out) {
      this.out = out;
    }

    public void setOutput(final OutputStream out) {
      this.out = out;
    }

    @Override
    public void close() throws IOException {
      this.out.close();
    }

    @Override
    public void flush() throws IOException {
      this.out.flush();
    }

    @Override
    public void write(final int v) throws IOException {
      this.out.write(v);
      AbstractTransport.this.stats.recordWrite(1);
    }

    @Override
    public void write(final byte[] b, final int off, final int len)
                                                                   throws IOException {
      this.out.write(b, off, len);
      // Counted only after the write returns, so a write that throws adds nothing.
      AbstractTransport.this.stats.recordWrite(len);
    }

  }

  /**
   * Mirror of the output wrapper: each read is forwarded and the count reported by the underlying
   * stream goes to recordRead.
   */
  protected final class CountingInputStream extends InputStream {

    private InputStream input = null;

    public CountingInputStream(final InputStream input) {
      this.input = input;
    }

    public void setInput(final InputStream input) {
      this.input = input;
    }

    @Override
    public int available() throws IOException {
      return this.input.available();
    }

    @Override
    public void close() throws IOException {
      this.input.close();
    }

    @Override
    public int read() throws IOException {
      final int value = this.input.read();
      AbstractTransport.this.stats.recordRead(1);
      return value;
    }

    @Override
    public int read(final byte[] b, final int off, final int len)
                                                                 throws IOException {
      final int read = this.input.read(b, off, len);
      AbstractTransport.this.stats.recordRead(read);
      return read;
    }

  }

}
