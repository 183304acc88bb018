/*
 * Checks the download manager against a local HTTP backend with two downloads at once. One target
 * already holds a two-byte header plus 1000 bytes, and only the rest of the video should be
 * appended after them. The other requests a URL the server does not serve, and it should end in
 * FAILURE with a message naming 404. The test polls both DownloadInfo states until both are final,
 * then stops the server and checks the file bytes.
 */
package com.ixberix.xutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixberix.tiku.kjzc.host.AppTest;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import server.Backend;

/** A download continues after the part already saved; one the server refuses ends failed. */
public class DownloadManagerTest extends AppTest {

    @Test
    public void resumesAfterThePartSavedAndFailsOnARefusal() throws Exception {
        // Port 0 lets the backend choose a free port, which port() then gives for the URLs.
        Backend backend = new Backend(new File("stubs/server/data"), 0).start();
        String cdn = "http://127.0.0.1:" + backend.port() + "/pub/";
        byte[] video = Files.readAllBytes(new File("stubs/server/data/files/sample.mp4").toPath());
        File target = new File(app().getFilesDir(), "sewise_sample");
        // The assertions expect the resume offset to be the saved length minus the header, 1002 -
        // 2 = 1000. So the file must end with the video from byte 1000 on.
        byte[] saved = new byte[2 + 1000];            // header + 1000 bytes kept from an earlier run
        // Bytes 0 and 1 stay zero, and the rest are 7, so any overwrite of the kept part shows up
        // in the first comparison below.
        Arrays.fill(saved, 2, saved.length, (byte) 7);
        Files.write(target.toPath(), saved);
        DownloadManager manager = DownloadManager.getInstance(app());
        // A one-slot array, because the anonymous callback can only capture effectively final
        // locals. It receives the failure message.
        final String[] failed = new String[1];
        RequestCallBack<File> callback = new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> info) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                failed[0] = msg;
            }
        };
        manager.addNewDownload(cdn + "sample", "sewise_sample", target.getPath(), true, false, callback, "第1讲");
        manager.addNewDownload(cdn + "missing", "sewise_missing", new File(app().getFilesDir(), "m").getPath(), true, false, callback, "第2讲");
        // The info objects are looked up by the names given to addNewDownload, so those names
        // serve as keys.
        DownloadInfo done = manager.getDownloadInfoMap().get("sewise_sample");
        DownloadInfo refused = manager.getDownloadInfoMap().get("sewise_missing");
        // Both states must be final. If either download stops in some other state, waitUntil gives
        // false and the test fails.
        assertTrue(waitUntil(() -> done.getState() == HttpHandler.State.SUCCESS && refused.getState() == HttpHandler.State.FAILURE));
        backend.stop();

        byte[] file = Files.readAllBytes(target.toPath());
        assertArrayEquals(saved, Arrays.copyOf(file, saved.length));
        assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length), Arrays.copyOfRange(file, saved.length, file.length));
        // The reported length counts the whole video, not only the 1000-byte tail fetched in this
        // run.
        assertEquals(video.length, done.getFileLength());
        assertTrue(failed[0], failed[0].contains("404"));
    }
}
