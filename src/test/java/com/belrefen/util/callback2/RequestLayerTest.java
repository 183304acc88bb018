/*
 * Runs the callback2 request tasks against a local HTTP server started once for the class. Each
 * test sets the status and body the server will send next, runs a task, and checks the event its
 * callback receives. The event is the task's id with flag bits ORed in by the envelope rules. The
 * server records what the task sent in a single string: method, URI, body and Authentication
 * header.
 */
package com.belrefen.util.callback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.framework.StatusRetTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The callback2 tasks against a local server: how they send, and the flags the envelope rules give. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Port 0 in the setup lets the system choose a free port, and base is built from the chosen
     * port.
     */
    private static HttpServer server;
    private static String base;
    /**
     * These three fields are volatile because the test thread sets the reply and the server's
     * handler thread reads it, then writes seen back.
     */
    private static volatile int httpStatus;
    private static volatile String reply;
    private static volatile String seen;

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                InputStream is = ex.getRequestBody();
                for (int b; (b = is.read()) != -1; ) {
                    in.write(b);
                }
                // The string is method, URI, body and the Authentication header, joined by spaces.
                // The header reads null when absent, and a GET's empty body leaves two spaces.
                seen = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + in
                        + " " + ex.getRequestHeaders().getFirst("Authentication");
                byte[] out = reply.getBytes("UTF-8");
                ex.sendResponseHeaders(httpStatus, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the callback comes. */
    private short await() throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, for about five seconds in all. It idles the main
        // looper each time so a callback posted there is delivered. It returns -1 if none came.
        for (int i = 0; i < 500 && result[0] == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private short run(ThreadRequest task) throws InterruptedException {
        // Resetting to -1 is what lets await tell a fresh callback from the last test's event.
        result[0] = -1;
        task.disableDelay();
        task.start();
        return await();
    }

    static class Apidea extends StatusRetTask {
        String data;
        final String path;

        Apidea(TaskCallback cb, String path) {
            // 12 is the event id the callback gets, with flags ORed on top.
            super(cb, (short) 12);
            this.path = path;
        }

        @Override
        protected Map<String, String> getParams() {
            // The url is set inside getParams, and the request the task sends goes to this path.
            url = path;
            return Collections.singletonMap("act", "getPhone");
        }

        @Override
        protected void parseData(String data) {
            this.data = data;
        }
    }

    private final short[] result = new short[1];
    private final TaskCallback callback = new TaskCallback() {
        @Override
        public void onTaskBack(short event) {
            result[0] = event;
        }
    };

    private Apidea apidea(int status, String body) {
        httpStatus = status;
        reply = body;
        return new Apidea(callback, base + "Other");
    }

    @Test
    public void apideaEnvelopeGivesDataOnSuccessAndFlagsOtherwise() throws Exception {
        Apidea ok = apidea(200, "{\"status\":100,\"ret\":\"ok\",\"data\":{\"phone\":\"400\"}}");
        assertEquals(12, run(ok));
        assertEquals("{\"phone\":\"400\"}", ok.data);
        assertEquals("POST /Other act=getPhone null", seen);

        Apidea relogin = apidea(200, "{\"status\":105,\"ret\":\"sign\",\"data\":{\"phone\":\"400\"}}");
        // Status 105 adds flag 8192. The data is then not parsed, and ret becomes the task's
        // message.
        assertEquals(12 | 8192, run(relogin));
        assertNull(relogin.data);
        assertEquals("sign", relogin.retMessage);

        // Any status other than 100 or 105 adds 4096, for example 7 gives 12 | 4096 = 4108.
        assertEquals(12 | 4096, run(apidea(200, "{\"status\":7,\"ret\":\"no\"}")));
        // A body that is not the JSON envelope, or an HTTP 500 whatever its body, adds 16384.
        assertEquals(12 | 16384, run(apidea(200, "<html>")));
        assertEquals(12 | 16384, run(apidea(500, "{\"status\":100}")));
    }

    @Test
    public void unreachableServerGivesTheEmptyBodyFlag() throws Exception {
        // Port 1 has no listener in this test, so the connection fails and the task reports the
        // same flag as an unusable body.
        Apidea task = new Apidea(callback, "http://127.0.0.1:1/Other");
        assertEquals(12 | 16384, run(task));
    }

    @Test
    public void codeMessageTaskSendsGetWithQueryAndHeader() throws Exception {
        httpStatus = 200;
        reply = "{\"code\":11999999,\"message\":\"ok\",\"data\":\"[1]\"}";
        final String[] data = new String[1];
        CodeMessageTask task = new CodeMessageTask(callback) {
            @Override
            protected Map<String, String> getParams() {
                url = base + "v1/common/get";
                setHeaders(Collections.singletonMap("Authentication", "Basic t0k"));
                return Collections.singletonMap("uri", "v1/x");
            }

            @Override
            protected void parseData(String d) {
                data[0] = d;
            }
        };
        // Request type 1 makes the task send a GET with its parameters in the query string. The
        // slash in the value is encoded there as %2F.
        task.setRequestType(1);
        // Code 11999999 counts as success here, so the event is the bare id 1 with no flags.
        assertEquals(1, run(task));
        assertEquals("[1]", data[0]);
        assertEquals("GET /v1/common/get?uri=v1%2Fx  Basic t0k", seen);
    }

    @Test
    public void asyncTaskPostsFormAndFlagsABodyItCannotTake() throws Exception {
        final String[] got = new String[1];
        class Course extends AsyncRequestTask {
            Course() {
                super(callback, (short) 4);
            }

            @Override
            protected Map<String, String> getParams() {
                url = base + "DownLog";
                return Collections.singletonMap("act", "synchroDownLog");
            }

            @Override
            protected boolean parseString(String body) {
                got[0] = body;
                // Returning true for any body the server sent makes the first run report the bare
                // id 4.
                return body != null;
            }
        }
        httpStatus = 200;
        reply = "{\"status\":2100}";
        result[0] = -1;
        // This task is started with execute and not through run, so result is reset by hand before
        // awaiting.
        new Course().execute();
        assertEquals(4, await());
        assertEquals("{\"status\":2100}", got[0]);
        assertEquals("POST /DownLog act=synchroDownLog null", seen);

        httpStatus = 404;
        result[0] = -1;
        new Course().execute();
        // A 404 status adds 16384 to the id, as an unreachable server does for the other tasks.
        assertEquals(4 | 16384, await());
    }
}
