package com.quanoria.uv.transport;

import com.quanoria.io.StreamUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class HttpHeaders { 

  private HttpHeaders() {
    super();
  }

  /**
   * Read HTTP headers.
   * 
   * @param input
   *          input stream
   * @return number of bytes to read
   * @throws IOException
   *           input/output error
   */
  public static int readHeaders(final InputStream input, final byte[] line)
                                                                           throws IOException {
    // The status line is read and discarded; only the headers that follow are scanned.
    StreamUtils.readLine(input, line); // HTTP/1.1 OK
    int length = 0;
    while (true) {
      final int i = StreamUtils.readLine(input, line);
      // An empty line, or the end of the stream, ends the header block.
      if (i <= 0) {
        break;
      }

      // scan for Content-Length here

      if (line[0] == 'C' && line[8] == 'L' && line[9] == 'e') {
        // The pre-increment starts at index 15, just past "Content-Length:". Non-digits are
        // skipped, so "Content-Length: 1536" gives 1536.
        for (int j = RtmptConstants.HEADER_CONTENT_LENGTH.length(); ++j < i;) {
          final int b = line[j] - 48;
          if (b >= 0 && b <= 9) {
            length = length * 10 + b;
          }
        }
      }
    }

    return length;
  }

  /**
   * Write HTTP request including headers (including 'Content-Length').
   * 
   * @param line
   *          request path
   * @param headers
   *          headers (without 'Content-Length')
   * @param length
   *          number of bytes to write
   * @throws IOException
   *           input/output error
   */
  public static void writeRequest(final OutputStream output,
                                  final String line,
                                  final byte[] headers,
                                  final int length) throws IOException {
    output.write(RtmptConstants.METHOD_POST_BYTES);
    output.write(RtmptConstants.SPACE);
    output.write(line.getBytes());
    output.write(RtmptConstants.SPACE);
    output.write(RtmptConstants.HTTP_VERSION_BYTES);
    output.write(RtmptConstants.CRLF_BYTES);
    output.write(headers);
    // The headers must end with "Content-Length: ", as buildHeaders produces them, so this number
    // completes that header. The two CRLFs that follow close the header line and the header block.
    output.write((length + "").getBytes());
    output.write(RtmptConstants.CRLF_BYTES);
    output.write(RtmptConstants.CRLF_BYTES);
  }

  /**
   * Build "application/x-fcs" headers to write.
   * 
   * @param host
   *          website host name
   * @param port
   *          website port value
   * @param userAgent
   *          User-Agent value
   * @return headers
   */
  public static byte[] buildHeaders(final String host, final int port,
                                    final String userAgent) {
    return HttpHeaders.buildHeaders(host,
                                    port,
                                    RtmptConstants.CONTENT_TYPE_FCS,
                                    userAgent);
  }

  /**
   * Build headers to write.
   * 
   * @param host
   *          website host name
   * @param port
   *          website port value
   * @param type
   *          Content-Type
   * @param userAgent
   *          User-Agent value
   * @return headers
   */
  public static byte[] buildHeaders(final String host, final int port,
                                    final String type, final String userAgent) {
    // The result deliberately ends with an unfinished "Content-Length: " entry, so writeRequest
    // can append the value.
    return new StringBuffer(256).append(RtmptConstants.HEADER_CONTENT_TYPE)
                                .append(": ") // NON-NLS
                                .append(type)
                                .append("\r\n") // NON-NLS
                                .append(RtmptConstants.HEADER_USER_AGENT)
                                .append(": ") // NON-NLS
                                .append(userAgent)
                                .append("\r\n") // NON-NLS
                                .append(RtmptConstants.HEADER_HOST)
                                .append(": ") // NON-NLS
                                .append(host)
                                .append(":") // NON-NLS
                                .append(port)
                                .append("\r\n") // NON-NLS
                                .append(RtmptConstants.HEADER_CONNECTION)
                                .append(": ") // NON-NLS
                                .append(RtmptConstants.CONNECTION_KEEP_ALIVE)
                                .append("\r\n") // NON-NLS
                                .append(RtmptConstants.HEADER_CACHE_CONTROL)
                                .append(": ") // NON-NLS
                                .append(RtmptConstants.CACHE_NO_CACHE)
                                .append("\r\n") // NON-NLS
                                .append(RtmptConstants.HEADER_CONTENT_LENGTH)
                                .append(": ") // NON-NLS
                                .toString()
                                .getBytes();
  }

}
