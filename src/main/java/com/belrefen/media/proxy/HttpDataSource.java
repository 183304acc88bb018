/*
 * Fetches a URL through range requests on a worker thread while the calling thread waits. open
 * starts the worker to learn the content length, then polls every 15 ms until a positive length
 * arrives or the worker finishes. read starts the worker again with downloading set and polls
 * until the transfer ends or cancel clears running. The running flag is the only link between the
 * two threads. The offset shifts every requested byte range, while the positions reported to the
 * receiver stay unshifted.
 */
package com.belrefen.media.proxy;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.belrefen.util.callback2.HttpClientUtil;

@SuppressWarnings("deprecation")
public final class HttpDataSource implements DataSource, Runnable {
    public String   url;
    private long    length;
    private boolean running;
    private boolean downloading;
    private long    rangeStart;
    private long    rangeEnd;
    private int     offset;
    private DataReceiver callback;

    public HttpDataSource(String url) {
        this.url = url;
        length = 0;
        offset = 0;
    }

    @Override
    public final void open() {
        running = true;
        length = 0;
        downloading = false;
        new Thread(this).start();
        while (running && length <= 0) {
            try {
                Thread.sleep(15);
            } catch (Exception e) {
                running = false;
            }
        }
    }

    @Override
    public final void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public final long length() {
        return length;
    }

    @Override
    public final void setRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
    }

    @Override
    public final void read(DataReceiver callback) {
        running = true;
        downloading = true;
        this.callback = callback;
        new Thread(this).start();

        while (running) {
            try {
                Thread.sleep(15);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void cancel() {
        running = false;
    }

    @Override
    public final void close() {
        cancel();
        callback = null;
    }

    @Override
    public final void run() {
        if (downloading) {
            // Download the requested range in 4 MiB chunks.
            while (running && rangeStart <= rangeEnd) {
                // Each request covers at most 4 MiB, and the start then moves by the bytes
                // actually received, so a short response resumes where it stopped. Example: range
                // 0 to 10,000,000 first asks for 0-4194303.
                long front = rangeStart + 0x400000 - 1;
                if (front > rangeEnd) {
                    front = rangeEnd;
                }

                int len = fetchRange(rangeStart, front);
                if (len <= 0) {
                    break;
                }
                rangeStart += len;
            }

            // However the loop ends, a receiver that is still attached gets code -3.
            if (callback != null) {
                callback.onError((short) -3);
            }
        } else {
            // Whatever this returns, running is cleared below, so open stops waiting even when no
            // positive length arrives.
            length = HttpClientUtil.getContentLength(url);
        }

        running = false;
        callback = null;
    }

    private final int fetchRange(long start, long end) {
        HttpGet httpGet = new HttpGet(url);
        // Example: offset 2 and range 0-99 send "bytes=2-101", while onData still reports
        // positions from 0.
        httpGet.addHeader("Range", "bytes=" + (start + offset) + "-" + (end + offset));
        httpGet.addHeader("Connection", " Keep-Alive");

        DefaultHttpClient httpClient = HttpClientUtil.createClient();
        int downloadlen = 0;
        int length = 0;
        try {

            HttpResponse httpResponse = httpClient.execute(httpGet);
            httpResponse.getAllHeaders();

            // Only a response that isSuccess accepts is read; otherwise 0 comes back and run's
            // loop stops.
            if (HttpClientUtil.isSuccess(httpResponse)) {
                byte[] buffer = new byte[16 * 1024];

                HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();

                while ((downloadlen = inputStream.read(buffer)) > 0) {
                    if (running) {
                        if (callback != null) {
                            callback.onData(buffer, downloadlen, start + length);
                        }

                        length += downloadlen;
                    } else {
                        // After cancel, chunks are no longer delivered, and shutting down the
                        // client's connections ends the transfer.
                        httpClient.getConnectionManager().shutdown();
                    }
                }

                inputStream.close();
                return length;
            }
        } catch (Exception e) {
            // A failure reports code -1 and returns the bytes already delivered, which ends run's
            // loop when none were.
            if (callback != null) {
                callback.onError((short) -1);
            }
        }

        return length;
    }
}
