/*
 * Carries RTMP over one TCP socket: either one it connects to host:port itself through the
 * configured proxy, or an already connected one passed in. connect wraps the socket streams in
 * counting streams. start may wrap them again in cipher transforms, and it schedules
 * ReadAvailableTask, which every IoTimeout ms hands the current input stream and its available
 * byte count to the listener. getInputStream and getOutputStream return whatever wrappers are
 * current, so with encryption they should be taken after start. close cancels polling, then closes
 * the streams and socket, ignoring errors.
 */
package com.quanoria.uv.transport;

import com.quanoria.transform.ByteTransform;
import com.quanoria.io.TransformInputStream;
import com.quanoria.io.TransformOutputStream;
import com.quanoria.uv.net.Transport;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SocketTransport extends AbstractTransport implements Transport {

  /**
   * For a passed-in socket these hold the local address and port, while remoteHost and remotePort
   * hold the peer's.
   */
  private String host = null;
  private int port = 0;

  private String remoteHost = null;
  private int remotePort = 0;

  private Socket socket = null;

  private InputStream input = null;
  private OutputStream output = null;

  private Runnable readTask = null;
  private ScheduledExecutorService executor = null;
  private ScheduledFuture<?> pollFuture = null;

  public SocketTransport(final ScheduledExecutorService executor,
                         final String host, final int port) {
    // Uses the "rtmp" protocol name and an empty parameter map.
    super();
    this.executor = executor;
    this.host = host;
    this.port = port;
  }

  public SocketTransport(final ScheduledExecutorService executor,
                         final Socket socket) {
    this(executor, socket.getLocalAddress().getHostName(), socket.getLocalPort());
    this.socket = socket;
    this.remoteHost = socket.getInetAddress().getHostName();
    this.remotePort = socket.getPort();
  }

  public SocketTransport(final ScheduledExecutorService executor,
                         final Map<String, Object> parameters,
                         final String host, final int port) {
    super("rtmp", parameters); // NON-NLS
    this.executor = executor;
    this.host = host;
    this.port = port;
  }

  public SocketTransport(final ScheduledExecutorService executor,
                         final Map<String, Object> parameters,
                         final Socket socket) {
    this(executor, parameters, socket.getLocalAddress().getHostName(),
         socket.getLocalPort());
    this.socket = socket;
    this.remoteHost = socket.getInetAddress().getHostName();
    this.remotePort = socket.getPort();
  }

  @Override
  public String getRemoteHost() {
    return this.remoteHost;
  }

  @Override
  public void connect(final Transport.DataListener listener) throws IOException {
    // A socket given to the constructor is used as it is.
    if (this.socket == null) {
      try {
        // Proxy from the parameters, or Proxy.NO_PROXY when none is set.
        this.socket = new Socket(this.getProxy());
        this.socket.connect(new InetSocketAddress(this.host, this.port));
      } catch (final Exception ex) {
        // Any failure, including an unresolved host, becomes an IOException naming host and port.
        final String message = "Failed to connect to the '" + this.host + ":" + this.port + "'"; // NON-NLS

        throw new IOException(message);
      }
    }

    this.input = new CountingInputStream(this.socket.getInputStream());
    this.output = new CountingOutputStream(this.socket.getOutputStream());
    // Without a listener no read task exists and start schedules nothing; data is then pulled
    // through getInputStream.
    if (listener != null) {
      this.readTask = new ReadAvailableTask(listener);
    }
  }

  @Override
  public int getRemotePort() {
    return this.remotePort;
  }

  @Override
  public String getHost() {
    return this.host;
  }

  @Override
  public int getPort() {
    return this.port;
  }

  @Override
  public void start() {
    if (this.getParameters().get("__use_encryption__") != null) {
      // The transforming streams wrap the counting ones, so the counts are of the transformed
      // bytes on the wire.
      this.input = new TransformInputStream(this.input,
                                            (ByteTransform) this.getParameters().get("__encryption_in__"));
      this.output = new TransformOutputStream(this.output,
                                              (ByteTransform) this.getParameters().get("__encryption_out__"));
    }

    if (this.readTask != null) {
      this.pollFuture = this.executor.scheduleAtFixedRate(this.readTask,
                                                          0,
                                                          this.getIoTimeout(),
                                                          TimeUnit.MILLISECONDS);
    }
  }

  @Override
  public InputStream getInputStream() {
    return this.input;
  }

  @Override
  public OutputStream getOutputStream() {
    return this.output;
  }

  @Override
  public void close() {
    if (this.pollFuture != null) {
      // true interrupts a read task that is running.
      this.pollFuture.cancel(true);
    }
    this.pollFuture = null;
    this.executor = null;

    // Each close is tried on its own, so one failure does not stop the rest.
    try {
      if (this.input != null) {
        this.input.close();
      }
    } catch (final Exception ex) {
      // ignore
    }
    try {
      if (this.output != null) {
        this.output.close();
      }
    } catch (final Exception ex) {
      // ignore
    }

    try {
      if (this.socket != null) {
        this.socket.close();
      }
    } catch (final Exception ex) {
      // ignore
    }
    // Cleared so that a read task still running returns early.
    this.input = null;
    this.output = null;
    this.socket = null;
  }

  // inner classes

  private final class ReadAvailableTask implements Runnable {

    private final Transport.DataListener consumer;

    public ReadAvailableTask(final Transport.DataListener consumer) {
      this.consumer = consumer;
    }

    @Override
    public void run() {
      if (SocketTransport.this.input == null) {
        return;
      }

      int len = 0;
      try {
        // If available() throws, len stays 0 and the listener is still called.
        len = SocketTransport.this.input.available();
      } catch (final Exception ex) {
        // ignore
      }
      this.consumer.onData(SocketTransport.this.input, len);
    }

  }

}
