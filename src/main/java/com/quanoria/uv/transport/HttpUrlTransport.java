/*
 * Carries RTMP over HTTP POST requests made with HttpURLConnection. connect() optionally sends an
 * ident request, opens a session whose id is the trimmed body of the open response, and sends a
 * first idle. Each array write becomes its own POST of a send command, and its open connection is
 * queued in responses; idle requests made by PollTask or PollingInputStream are queued the same
 * way. The first byte of each response body is a poll level that sets pollInterval, and
 * nextRequestTime, set after every POST, decides when the next idle is due. connect(listener) must
 * run before start, since start uses the poller it creates.
 */
package com.quanoria.uv.transport;

import static com.quanoria.uv.transport.RtmptConstants.*;

import com.quanoria.transform.ByteTransform;
import com.quanoria.io.LimitedInputStream;
import com.quanoria.io.TransformInputStream;
import com.quanoria.uv.net.Transport;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * HTTP URL connection.
 */
public final class HttpUrlTransport extends AbstractTransport implements Transport {

  private final String scheme;
  private final String host;
  private final int port;

  /** Responses not read yet, oldest first; a new one never replaces one still waiting. */
  private final ConcurrentLinkedQueue<HttpURLConnection> responses = new ConcurrentLinkedQueue<HttpURLConnection>();
  /**
   * Single shared stream; getOutputStream returns this same instance on every call.
   */
  private RequestOutputStream requestStream = null;
  private ScheduledExecutorService executor = null;
  private ScheduledFuture<?> pollFuture = null;
  private PollTask poller = null;

  /**
   * Set from the open response and placed in every send, idle and close path.
   */
  private String sessionId = null;
  /**
   * Taken by nextSequence; the open request uses the fixed path /open/1 and takes no number.
   */
  private int sequence = 0;
  /**
   * Milliseconds between polls, rewritten from the first byte of each response through
   * getPollInterval.
   */
  private int pollInterval = 100;
  /**
   * Time after which PollTask sends an idle; each successful POST pushes it pollInterval ms ahead.
   */
  private long nextRequestTime = 0;

  public HttpUrlTransport(final ScheduledExecutorService executor,
                          final Map<String, Object> parameters,
                          final boolean secure, final String host,
                          final int port) {
    super(secure ? "rtmps" : "rtmpt", parameters); // NON-NLS NON-NLS
    this.scheme = secure ? "https" : "http"; // NON-NLS
    this.host = host;
    this.port = port;
    this.executor = executor;
    this.requestStream = new RequestOutputStream();
  }

  /**
   * Reads a whole response body as text and disconnects the connection in finally, whether it
   * succeeds or not.
   */
  private String readResponse(final HttpURLConnection connection, byte[] buffer,
                              final long timeout) throws IOException {
    final long start = System.currentTimeMillis();
    int available = 0;
    final int len = connection.getContentLength();
    final InputStream input = new CountingInputStream(connection.getInputStream());
    try {
      if (len < 0) {
        // No Content-Length (e.g. a chunked or empty body): the body ends at end of stream.
        final java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        final byte[] chunk = new byte[1024];
        for (int n; (n = input.read(chunk, 0, chunk.length)) != -1;) {
          body.write(chunk, 0, n);
        }
        return new String(body.toByteArray()).trim();
      }
      // With a known length, waits in 20 ms steps until all len bytes are available, then reads
      // them in one call; once timeout ms pass the loop ends and the IOException below is thrown.
      while (System.currentTimeMillis() - start < timeout) {
        available = input.available();
        if (available >= len) {
          // A buffer that is too small is replaced by a new local array, so the caller's array is
          // never grown.
          if (len > buffer.length) {
            buffer = new byte[len];
          }
          input.read(buffer, 0, len);
          return new String(buffer, 0, len).trim();
        }
        try {
          Thread.sleep(20);
        } catch (final Exception ex) {
          // ignore
        }
      }
    } finally {
      connection.disconnect();
    }
    throw new IOException("Connection timeout expired!"); // NON-NLS
  }

  /**
   * Requests with no data still send one zero byte as body.
   */
  private HttpURLConnection openPath(final String path) throws IOException {
    return this.postRequest(path, NULL_BYTES, 0, 1);
  }

  private HttpURLConnection postRequest(final String path, final byte[] array,
                                        final int offset, final int length)
                                                                           throws IOException {
    // Retries from here: a failed attempt is disconnected and waits 500 ms, and the loop gives up
    // once DEFAULT_TIMEOUT (30 s) has passed since the first try.
    final long start = System.currentTimeMillis();
    while (true) {
      final HttpURLConnection connection = (HttpURLConnection) new URL(this.scheme,
                                                                       this.getHost(),
                                                                       this.getPort(),
                                                                       path).openConnection(this.getProxy());
      connection.setDoInput(true);
      connection.setDoOutput(true);
      try {
        connection.setRequestMethod("POST"); // NON-NLS
        connection.setRequestProperty(HEADER_CONTENT_TYPE,
                                      CONTENT_TYPE_FCS);
        connection.setRequestProperty(HEADER_USER_AGENT,
                                      USER_AGENT_FLASH);
        connection.setRequestProperty(HEADER_HOST, this.getHost() + ":" + this.getPort());
        connection.setRequestProperty(HEADER_CACHE_CONTROL, CACHE_NO_CACHE);
        connection.setRequestProperty(HEADER_CONNECTION,
                                      CONNECTION_KEEP_ALIVE);

        // Counted so the body bytes reach the shared stats.
        final OutputStream os = new CountingOutputStream(connection.getOutputStream());
        os.write(array, offset, length);
        os.flush();

        // Any successful POST counts as activity, so PollTask holds back its idle until
        // pollInterval ms have passed.
        this.nextRequestTime = System.currentTimeMillis() + this.pollInterval;

        // The response is not read here; the caller reads it or queues it.
        return connection;
      } catch (final Exception ex) {
        connection.disconnect();
        try {
          Thread.sleep(500);
        } catch (final Exception tex) {
          // ignore
        }
        if (System.currentTimeMillis() - start >= DEFAULT_TIMEOUT) {
          break;
        }
      }
    }
    final String message = "Reconnection timeout is expired"; // NON-NLS

    throw new IOException(message);
  }

  private HttpURLConnection postData(final byte[] array, final int offset,
                                     final int length) throws IOException {
    // Example: session "abc" and sequence 4 give the path /send/abc/4.
    final String path = buildPath(COMMAND_SEND, this.sessionId, this.nextSequence());
    return this.postRequest(path, array, offset, length);
  }

  private HttpURLConnection openIdent(final int id) throws IOException {
    // With id 2 the path is /fcs/ident2.
    return this.openPath(PATH_IDENT + id);
  }

  private String connect() throws IOException {
    // Level 1 maps to 20 ms until a response sets another value.
    this.pollInterval = getPollInterval(1);
    this.nextRequestTime = System.currentTimeMillis() + this.pollInterval;

    final byte[] array = new byte[4096];
    try {
      // The ident response is read and discarded.
      if (this.isFcsIdentEnabled()) {
        this.readResponse(this.openIdent(2), array, DEFAULT_TIMEOUT);
      }
      // The trimmed body of the open response becomes the session id used in all later paths.
      this.sessionId = this.readResponse(this.openSession(),
                                         array,
                                         DEFAULT_TIMEOUT);
      this.readResponse(this.openIdle(), array, DEFAULT_TIMEOUT);
      return this.sessionId;
    } catch (final IOException ioexd) {
      // A failure in any step becomes one IOException naming host, port and that step's message.
      throw new IOException("Failed to connect to the '"
                            + this.getHost()
                            + ":"
                            + this.getPort()
                            + "' ("
                            + ioexd.getMessage()
                            + ")");
    }
  }

  private HttpURLConnection openSession() throws IOException {
    return this.openPath("/" + COMMAND_OPEN + "/1");
  }

  private HttpURLConnection openIdle() throws IOException {
    return this.openPath(buildPath(COMMAND_IDLE, this.sessionId, this.nextSequence()));
  }

  private HttpURLConnection openClose() throws IOException {
    return this.openPath(buildPath(COMMAND_CLOSE, this.sessionId, this.nextSequence()));
  }

  @Override
  public String getRemoteHost() {
    return "localhost"; // NON-NLS
  }

  @Override
  public void connect(final Transport.DataListener listener) throws IOException {
    this.sessionId = this.connect();
    this.poller = new PollTask(listener);
  }

  /**
   * Null is ignored, so the queue yields null only when it is empty.
   */
  public void setConnection(final HttpURLConnection connection) {
    if (connection != null) {
      this.responses.add(connection);
    }
  }

  private HttpURLConnection takeConnection() {
    return this.responses.poll();
  }

  /**
   * Post-increment returns the current value and then advances, so the first idle after connect
   * uses 0; synchronized because writers and the polling thread both take numbers.
   */
  private synchronized int nextSequence() {
    return this.sequence++;
  }

  @Override
  public int getRemotePort() {
    return -1;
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
    // The key's presence alone turns encryption on; the inbound transform goes to the poller and
    // the outbound one to the request stream.
    if (this.getParameters().get("__use_encryption__") != null) {
      this.poller.setCipher((ByteTransform) this.getParameters().get("__encryption_in__"));
      this.requestStream.setCipher((ByteTransform) this.getParameters().get("__encryption_out__"));
    }

    // Polling starts at once and repeats every IoTimeout ms, 50 when the parameter is missing.
    this.pollFuture = this.executor.scheduleAtFixedRate(this.poller,
                                                        0,
                                                        this.getIoTimeout(),
                                                        TimeUnit.MILLISECONDS);
  }

  @Override
  public InputStream getInputStream() {
    // Each call gives a new stream with its own position, but all of them share the responses
    // queue.
    return new PollingInputStream();
  }

  @Override
  public OutputStream getOutputStream() {
    return this.requestStream;
  }

  @Override
  public void close() {
    if (this.pollFuture != null) {
      // false lets a poll that is already running finish instead of interrupting it.
      this.pollFuture.cancel(false);
    }
    try {
      // A failed close command is ignored so that the queue below is still drained.
      this.readResponse(this.openClose(), NULL_BYTES, DEFAULT_TIMEOUT);
    } catch (final IOException ioexd) {
      // ignore
    }

    // Disconnects responses that were never read.
    for (HttpURLConnection c; (c = this.responses.poll()) != null;) {
      c.disconnect();
    }
    this.poller = null;
  }

  // inner classes

  private final class RequestOutputStream extends OutputStream {

    /**
     * Set by start when encryption is on; null leaves the data as written.
     */
    private ByteTransform cipher = null;

    public RequestOutputStream() {
      super();
    }

    public void setCipher(final ByteTransform cipher) {
      this.cipher = cipher;
    }

    /**
     * Nothing is buffered, since each write is already sent as its own POST.
     */
    @Override
    public void flush() {
    }

    @Override
    public void write(final int b) {
      // Single-byte writes are refused; data must arrive as arrays.
      throw new IllegalArgumentException(
                                         "TransportLayerRtmptHttpUrlConnection#write(int) method is not supported"); // NON-NLS
    }

    @Override
    public void write(final byte[] array, final int offset, final int length)
                                                                             throws IOException {
      if (this.cipher != null) {
        // Transforms in place, so the caller's array holds the transformed bytes afterwards.
        this.cipher.transform(array, offset, array, offset, length);
      }

      // The reply to each send is queued so it can be read as incoming data.
      HttpUrlTransport.this.setConnection(HttpUrlTransport.this.postData(array, offset, length));
    }

  }

  /**
   * Pull-style counterpart to PollTask: available() loads the next queued response and read()
   * draws from it. A read must follow an available() that returned more than zero, since stream
   * stays null until then.
   */
  private final class PollingInputStream extends InputStream {

    private InputStream stream = null;
    private long lastPollTime = 0;
    /**
     * Bytes of the current body still unread, not counting the poll-level byte.
     */
    private int remaining = 0;

    public PollingInputStream() {
      super();
    }

    @Override
    public int available() throws IOException {
      if (this.stream != null && this.remaining > 0) {
        return this.stream.available();
      }
      this.stream = null;
      try {
        final HttpURLConnection connection = HttpUrlTransport.this.takeConnection();
        // Example: a content length of 10 means the first byte is read as the poll level, and 9 is
        // stored as remaining and returned.
        int len = connection == null ? 0 : connection.getContentLength();
        // Empty or length-less responses carry nothing to read and are released at once.
        if (connection != null && len <= 0) {
          connection.disconnect();
        }
        if (len > 0) {
          this.stream = new CountingInputStream(connection.getInputStream());
          HttpUrlTransport.this.pollInterval = getPollInterval(this.stream.read());
          --len;
          this.remaining = len;
          return len;
        }
        final long now = System.currentTimeMillis();
        // The first empty call only starts the clock; later empty calls send an idle at most once
        // every 40 ms.
        if (this.lastPollTime == 0) {
          this.lastPollTime = now;
          return 0;
        }
        if (now - this.lastPollTime > 40) {
          this.lastPollTime = now;
          HttpUrlTransport.this.setConnection(HttpUrlTransport.this.openIdle());
        }
      } catch (final Exception ex) {
        ex.printStackTrace();
      }

      return 0;
    }

    @Override
    public int read() throws IOException {
      final int b = this.stream.read();
      // End of stream clears the count so the next available() moves on to the next response.
      this.remaining = b < 0 ? 0 : this.remaining - 1;
      return b;
    }

    @Override
    public int read(final byte[] array, final int offset, final int length)
                                                                           throws IOException {
      final int n = this.stream.read(array, offset, length);
      this.remaining = n < 0 ? 0 : this.remaining - n;
      return n;
    }

  }

  // inner classes

  private final class PollTask implements Runnable {

    /**
     * Inbound transform set by start; null passes bytes through unchanged.
     */
    private ByteTransform cipher = null;
    private final Transport.DataListener consumer;

    public PollTask(final Transport.DataListener consumer) {
      super();
      this.consumer = consumer;
    }

    public void setCipher(final ByteTransform cipher) {
      this.cipher = cipher;
    }

    @Override
    public void run() {
      // The oldest response is taken off the queue, so each response is handed to the consumer
      // only once.
      final HttpURLConnection connection = HttpUrlTransport.this.takeConnection();
      try {
        int len = connection == null ? 0 : connection.getContentLength();
        if (len > 0) {
          final InputStream input = connection.getInputStream();
          // The first body byte is consumed here as the poll level.
          HttpUrlTransport.this.pollInterval = getPollInterval(input.read());
          // Java evaluates arguments left to right, so --len runs before the second len: a content
          // length of 5 gives a limit of 4 and onData(..., 4). The listener must finish reading
          // inside onData, because the connection is disconnected in finally.
          this.consumer.onData(new LimitedInputStream(this.cipher != null ? new TransformInputStream(input,
                                                                                                     this.cipher)
                                                                          : input,
                                                      --len), len);
        } else {
          // The listener is called on every tick, with null and 0 when nothing is queued.
          this.consumer.onData(null, 0);
        }
        // An idle is sent only when no POST has been made for pollInterval ms.
        if (System.currentTimeMillis() > HttpUrlTransport.this.nextRequestTime) {
          HttpUrlTransport.this.setConnection(HttpUrlTransport.this.openIdle());
        }
      } catch (final Exception ex) {
        ex.printStackTrace();
      } finally {
        if (connection != null) {
          connection.disconnect();
        }
      }
    }

  }

}
