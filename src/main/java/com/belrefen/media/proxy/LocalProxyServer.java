/*
 * Serves a media source to the player as an HTTP resource on a loopback port, one connection at a
 * time. The constructor fixes the port on the caller's MediaItem and starts a thread that builds a
 * file or HTTP DataSource, plus an AesStream for encrypted items, then loops accepting requests.
 * Each request's Range header picks the byte span. Bytes the decryptor already holds are sent
 * first; the rest is pulled from the source, whose chunks come back through onData, are unmasked
 * when encrypted and are written to the client socket. stop ends the loop by closing both sockets.
 */
package com.belrefen.media.proxy;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;

import com.belrefen.media.adapter.MediaItem;

@SuppressWarnings("deprecation")
public final class LocalProxyServer implements DataReceiver, Runnable {
    private AesStream decryptor;
    private DataSource source;
    private boolean stopped;
    private ServerSocket serverSocket = null;
    private Socket socket;
    private DefaultHttpServerConnection httpConnection;
    private MediaItem mediaItem;
    private long rangeStart;
    private long rangeEnd;
    private OutputStream outputStream;

    public LocalProxyServer(MediaItem mediaItem) {
        // The port falls between 10239 and 14334 and is written into the caller's item, so its
        // resolvePlayUrl builds a matching URL. This server works on a copy made after that.
        mediaItem.port = 10240 - 1 + (new Random().nextInt() & 0x0FFF);

        this.mediaItem = new MediaItem();
        this.mediaItem.copyFrom(mediaItem);

        stopped = false;
        new Thread(this).start();
    }

    private final HttpResponse buildResponse(boolean success) {
        DefaultHttpResponseFactory httpResponseFactory = new DefaultHttpResponseFactory();
        if (success) {
            HttpResponse response = httpResponseFactory.newHttpResponse(HttpVersion.HTTP_1_1, 206, null);
            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("Content-Type", "video/mp4");
            response.addHeader("Connection", "keep-alive");
            return response;
        }

        return httpResponseFactory.newHttpResponse(HttpVersion.HTTP_1_1, 404, null);
    }

    // Splits a string such as "100-200" into its numeric parts.
    private final long[] parseRangeNumbers(String s) {
        // Digits accumulate and any other character closes a number: "100-200" gives [100, 200,
        // 0], and "100-" gives [100, 0, 0] because a trailing zero is never stored.
        long[] numbers = new long[3];
        int index = 0;
        long current = 0;

        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            // 48 to 57 are the codes of '0' to '9'.
            if (ch >= 48 && ch <= 57) {
                ch -= 48;
                current = current * 10 + (long) ch;
            } else {
                numbers[index] = current;
                index++;
                current = 0;
            }
        }

        if (current > 0) {
            numbers[index] = current;
        }

        return numbers;
    }

    private final void parseRange(HttpRequest httpRequest) {
        if (mediaItem == null) {
            mediaItem = new MediaItem();
        }

        Header[] headers = httpRequest.getAllHeaders();
        // Without a Range header both stay 0, so the whole content is served from the start.
        rangeStart = 0;
        rangeEnd = 0;

        for (int i = 0; i < headers.length; i++) {
            if (headers[i].getName().equals("Range")) {
                String value = headers[i].getValue();
                // 61 is the code of '=', so only the numbers after "bytes=" are parsed.
                long[] numbers = parseRangeNumbers(value.substring(value.indexOf(61) + 1));
                rangeStart = numbers[0];
                rangeEnd = numbers[1];
            }
        }
    }

    private final void serveLoop() throws IOException, InterruptedException, HttpException {
        // Binding to a port already in use throws, which ends run without serving.
        serverSocket = new ServerSocket(mediaItem.port);
        while (!stopped) {
            socket = serverSocket.accept();
            if (socket != null && !socket.isClosed()) {
                httpConnection = new DefaultHttpServerConnection();
                BasicHttpParams basicHttpParams = new BasicHttpParams();
                httpConnection.bind(socket, basicHttpParams);

                HttpRequest httpRequest = httpConnection.receiveRequestHeader();
                parseRange(httpRequest);

                // For an HTTP source, open blocks until the content length is known.
                source.open();

                if (stopped) {
                    return;
                }

                long contentLen = source.length();
                // A missing length is answered with 404 and ends the whole server, not only this
                // request.
                if (contentLen <= 0) {
                    HttpResponse httpResponse = buildResponse(false);
                    httpConnection.sendResponseHeader(httpResponse);
                    httpConnection.flush();
                    return;
                }

                // Example: length 1000 and "bytes=100-199" give limit 900, cut to 100, lastEnd 199
                // and "bytes 100-199/1000". An open range "bytes=100-" leaves rangeEnd 0, so limit
                // stays 900 and lastEnd is 999.
                long limit = contentLen - rangeStart;
                if (limit > 0 && rangeEnd > rangeStart && limit > rangeEnd - rangeStart + 1) {
                    limit = rangeEnd - rangeStart + 1;
                }

                long lastEnd = rangeStart + limit - 1;
                HttpResponse httpResponse = buildResponse(true);

                // Local files announce a Content-Length of -1; remote ones announce the span size.
                httpResponse.addHeader("Content-Length", mediaItem.proxied ? String.valueOf(-1) : String.valueOf(limit));

                if (limit > 0) {
                    httpResponse.addHeader("Content-Range", "bytes " + rangeStart + "-" + lastEnd + "/" + contentLen);
                }

                httpConnection.sendResponseHeader(httpResponse);
                httpConnection.flush();

                if (stopped) {
                    return;
                }

                outputStream = socket.getOutputStream();

                if (limit <= 0) {
                    byte[] zeros = new byte[0];
                    outputStream.write(zeros);
                    outputStream.flush();
                } else {
                    long readPosition = rangeStart;
                    // Serve what has already been decrypted before reading from the source.
                    boolean skipHeader = mediaItem.isEncrypted() && decryptor.canRead(readPosition, lastEnd);
                    if (skipHeader) {
                        // Each write is capped so it ends at lastEnd, and a 10 ms pause follows
                        // every write.
                        byte[] buffer = new byte[128 * 1024];
                        while (true) {
                            int read = decryptor.read(buffer, (int) readPosition);
                            if (read <= 0) {
                                break;
                            }

                            read = (int) Math.min(read, lastEnd - readPosition + 1);
                            if (outputStream != null) {
                                outputStream.write(buffer, 0, read);
                                outputStream.flush();
                                Thread.sleep(10);
                            }

                            readPosition += read;
                            if (readPosition >= lastEnd) {
                                break;
                            }
                        }
                    }

                    if (readPosition <= lastEnd) {
                        // The source covers whatever the cached bytes did not. Its read blocks
                        // this thread until the source stops, which is why only one connection is
                        // served at a time.
                        source.setRange(readPosition, lastEnd);
                        source.read(this);
                    }
                }

                // Cancelling and closing here ends the exchange before the next accept.
                if (source != null) {
                    source.cancel();
                }

                if (httpConnection != null) {
                    httpConnection.close();
                    httpConnection = null;
                }
            }

            outputStream = null;
            socket = null;
        }

    }

    @Override
    public final void onError(short error) {

    }

    @Override
    public final void onData(byte[] buf, int len, long offset) {
        if (stopped) {
            return;
        }

        if (outputStream == null) {
            return;
        }

        try {
            // Encrypted chunks pass through filter with their stream offset; other chunks are
            // copied unchanged.
            byte[] chunk = mediaItem.isEncrypted() ? decryptor.filter(buf, len, offset) : new byte[len];

            if (!mediaItem.isEncrypted()) {
                System.arraycopy(buf, 0, chunk, 0, len);
            }

            if (outputStream != null) {
                outputStream.write(chunk);
                outputStream.flush();
            }
        } catch (Exception e) {
            // A failed write, for example when the player drops the connection, cancels the source
            // so its blocking read returns and serveLoop moves on.
            if (source != null) {
                source.cancel();
            }
        }
    }

    /**
     * Cancelling the source and closing the client socket unblocks a request in progress.
     */
    public final void closeConnection() {
        if (source != null) {
            source.cancel();
        }

        if (socket != null) {
            try {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
                socket = null;
            } catch (Exception e) {
            }
        }
    }

    public final void stop() {
        stopped = true;
        closeConnection();
        if (serverSocket != null) {
            try {
                // Closing the server socket makes a waiting accept throw, which ends serveLoop and
                // lets run's cleanup close the source.
                serverSocket.close();
            } catch (Exception e) {
            }
            serverSocket = null;
        }
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(127);
        } catch (Exception e) {
        }

        // Proxied items are local files read through FileDataSource, and their flag of 2 becomes
        // the source offset; remote items use offset 0.
        source = mediaItem.proxied ? new FileDataSource(mediaItem.sourceUrl) : new HttpDataSource(mediaItem.sourceUrl);
        source.setOffset(mediaItem.getSourceFlag());

        if (mediaItem.isEncrypted()) {
            decryptor = new AesStream(mediaItem.key, mediaItem.iv);
        }

        try {
            serveLoop();
        } catch (Exception e) {
        } finally {
            // Cleanup runs however serveLoop ends, closing both sockets and the source.
            try {
                if (socket != null) {
                    if (!socket.isClosed()) {
                        socket.close();
                    }
                    socket = null;
                }

                if (serverSocket != null) {
                    if (!serverSocket.isClosed()) {
                        serverSocket.close();
                    }
                    serverSocket = null;
                }

                if (source != null) {
                    source.close();
                    source = null;
                }
            } catch (Exception e2) {
            }
        }
    }
}
