package com.quanoria.uv.transport;

import com.quanoria.io.StreamUtils;

public final class RtmptConstants {

  /** POST method is used. */
  public static final String METHOD_POST = "POST"; // NON-NLS
  /** HTTP 1.1 protocol. */
  public static final String HTTP_VERSION = "HTTP/1.1"; // NON-NLS

  // headers

  /** Server name header. */
  public static final String HEADER_SERVER = "Server"; // NON-NLS
  /** User Agent header. */
  public static final String HEADER_USER_AGENT = "User-Agent"; // NON-NLS
  /** Host header. */
  public static final String HEADER_HOST = "Host"; // NON-NLS
  /** Cache control. */
  public static final String HEADER_CACHE_CONTROL = "Cache-Control"; // NON-NLS
  /** Connection header. */
  public static final String HEADER_CONNECTION = "Connection"; // NON-NLS
  /** Content type header. */
  public static final String HEADER_CONTENT_TYPE = "Content-Type"; // NON-NLS
  /** Content length header. */
  public static final String HEADER_CONTENT_LENGTH = "Content-Length"; // NON-NLS

  //

  /** No cache value. */
  public static final String CACHE_NO_CACHE = "no-cache"; // NON-NLS
  /** Keep-alive connection value. */
  public static final String CONNECTION_KEEP_ALIVE = "Keep-Alive"; // NON-NLS

  // static header values
  /** User agent value. */
  public static final String USER_AGENT_FLASH = "Shockwave Flash"; // NON-NLS
  /** Server header value. */
  public static final String FLASHCOM_VERSION = "FlashCom/2.0.4"; // NON-NLS
  /** AMF content type. */
  public static final String CONTENT_TYPE_AMF = "application/x-amf"; // NON-NLS
  /** FCS content type. */
  public static final String CONTENT_TYPE_FCS = "application/x-fcs"; // NON-NLS

  // paths

  /** FCS identification path. */
  public static final String PATH_IDENT = "/fcs/ident"; // NON-NLS

  // commands

  /** Open command. */
  public static final String COMMAND_OPEN = "open"; // NON-NLS
  /** Data sending command. */
  public static final String COMMAND_SEND = "send"; // NON-NLS
  /** Idle command. */
  public static final String COMMAND_IDLE = "idle"; // NON-NLS
  /** Close command. */
  public static final String COMMAND_CLOSE = "close"; // NON-NLS

  //

  public static final byte SPACE = 32;

  public static final byte[] METHOD_POST_BYTES = METHOD_POST.getBytes();
  public static final byte[] HTTP_VERSION_BYTES = HTTP_VERSION.getBytes();
  public static final byte[] CRLF_BYTES = StreamUtils.CRLF;

  private RtmptConstants() {
    super();
  }

  /**
   * Maps the poll level from the server to milliseconds. For example, 9 gives 180, and a level
   * with no case, such as 2, gives 2 * 20 = 40.
   */
  public static int getPollInterval(final int level) {
    switch (level) {
    case 0:
    case 1:
      return 20;
    case 3:
      return 60;
    case 5:
      return 100;
    case 9:
      return 180;
    case 17:
      return 340;
    case 33:
      return 660;
    default:
      return level * 20;
    }
  }

  /**
   * Builds the request path, for example ("idle", "s1", 3) gives "/idle/s1/3".
   */
  public static String buildPath(final String command, final String id,
                                 final int sequence) {
    return new StringBuilder().append("/").append(command).append(
                                                                  "/").append(id).append(
                                                                                         "/").append(
                                                                                                     sequence).toString();
  }

}
