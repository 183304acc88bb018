/*
 * Tests the media proxy against the stub Backend. The encrypted sample is downloaded once, stored
 * behind a two-byte header and played through LocalProxyServer via the MediaItem's playUrl. Range
 * reads from several offsets, a short fixed range and one past the end must return the matching
 * plaintext, and the proxy must keep serving after the bad range. A second test reads a missing
 * file through HttpDataSource and expects error -3.
 */
package com.belrefen.media.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixberix.tiku.kjzc.host.AppTest.readAll;

import com.belrefen.media.adapter.MediaItem;
import java.io.File;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import org.junit.Test;
import server.Backend;

/** The local proxy serves an encrypted downloaded video decrypted, from any byte the player asks for. */
public class LocalProxyServerTest {

    @Test
    public void servesTheDecryptedVideoFromTheRequestedByte() throws Exception {
        Backend backend = new Backend(new File("stubs/server/data"), 0).start();
        byte[] plain = Files.readAllBytes(new File("stubs/server/data/files/sample.mp4").toPath());
        File download = File.createTempFile("sewise_sample-enc", ".mp4");
        byte[] encrypted = readAll(new URL("http://127.0.0.1:" + backend.port() + "/pub/sample-enc").openConnection().getInputStream());
        // The backend is needed only to fetch the ciphertext; stopping it here means every later
        // byte comes from the local file.
        backend.stop();
        // saved as the download manager saves a video: after a two-byte header
        Files.write(download.toPath(), new byte[2]);
        Files.write(download.toPath(), encrypted, java.nio.file.StandardOpenOption.APPEND);
        // The ciphertext is the same length as the plaintext, so byte offsets in the file and in
        // the video match one to one after the header.
        assertEquals(plain.length, encrypted.length);

        MediaItem item = encryptedItem(download.getPath());
        LocalProxyServer proxy = new LocalProxyServer(item);
        // playUrl is read only after this call, with the proxy already constructed around the
        // item.
        item.resolvePlayUrl();
        try {
            assertArrayEquals(plain, get(item.playUrl, 0));
            // after the first read: a start inside the AES block, then one in the masked part
            assertArrayEquals(Arrays.copyOfRange(plain, 500, plain.length), get(item.playUrl, 500));
            assertArrayEquals(Arrays.copyOfRange(plain, 2000, plain.length), get(item.playUrl, 2000));
            // a few bytes are the file's own, and a range past the end leaves the proxy serving
            HttpURLConnection head = (HttpURLConnection) new URL(item.playUrl).openConnection();
            head.setRequestProperty("Range", "bytes=0-3");
            assertArrayEquals(Arrays.copyOfRange(plain, 0, 4), readAll(head.getInputStream()));
            HttpURLConnection past = (HttpURLConnection) new URL(item.playUrl).openConnection();
            // A start ten bytes past the end; the read may throw, and that is accepted.
            past.setRequestProperty("Range", "bytes=" + (plain.length + 10) + "-");
            try {
                readAll(past.getInputStream());
            } catch (java.io.IOException e) {
                // no bytes there
            }
            // The full read is repeated to show the bad range did not stop the proxy.
            assertArrayEquals(plain, get(item.playUrl, 0));
        } finally {
            proxy.stop();
        }
    }

    @Test(timeout = 20000)
    public void aRangeTheServerDoesNotHaveEndsTheRead() throws Exception {
        Backend backend = new Backend(new File("stubs/server/data"), 0).start();
        // A one-element array lets the anonymous receiver store the code it is given; it stays 0
        // if onError never runs.
        short[] error = {0};
        try {
            HttpDataSource source = new HttpDataSource("http://127.0.0.1:" + backend.port() + "/files/no-such.mp4");
            source.setRange(0, 99);
            source.read(new DataReceiver() {
                public void onData(byte[] buffer, int length, long position) { }
                public void onError(short code) { error[0] = code; }
            });
        } finally {
            backend.stop();
        }
        // Checked only after read returns, so read must report the error before returning; the
        // 20-second timeout fails the test if it never ends.
        assertEquals(-3, error[0]);
    }

    /** The player's item for a download of the backend's "sample-enc", keyed as the player keys it. */
    public static MediaItem encryptedItem(String path) throws Exception {
        MediaItem item = new MediaItem();
        item.play(path, (byte) 1);             // 1: encrypted, as the player plays a protected download
        // Key and IV are the 32-digit hex MD5 of "key" and "iv" followed by the resource name.
        item.key = md5("keysample-enc");
        item.iv = md5("ivsample-enc");
        // resolve(1) must succeed here, so a bad item fails at setup rather than at playback.
        assertTrue(item.resolve(1));
        return item;
    }

    /** Reads the proxy's answer from a byte on, as the player asks; waits for its thread to listen. */
    public static byte[] get(String url, long from) throws Exception {
        // Retries only while the connection is refused: attempts 0 to 41 with 50 ms between them,
        // about two seconds; a non-206 status or any other error fails at once.
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                http.setRequestProperty("Range", "bytes=" + from + "-");
                assertEquals(206, http.getResponseCode());
                return readAll(http.getInputStream());
            } catch (java.net.ConnectException e) {
                if (attempt > 40) throw e;
                Thread.sleep(50);
            }
        }
    }

    private static String md5(String s) throws Exception {
        // Signum 1 keeps the digest positive, and %032x pads with zeros so a digest with leading
        // zero bytes still gives 32 digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}
