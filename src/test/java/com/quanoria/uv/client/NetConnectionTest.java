/*
 * Runs NetConnection against an in-process RtmpServer that is started once for the whole class. It
 * covers calls with a result and calls that fail, over plain RTMP and tunnelled RTMPT. It also
 * covers a shared object change seen by a second client, a rejected connect, and an audio stream
 * played after a voice-conference call. Connection status codes, responder results and
 * shared-object change names all go into one events queue. Each test polls that queue in order
 * with a ten-second wait, so every assertion depends on events arriving in the order the test
 * expects.
 */
package com.quanoria.uv.client;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanoria.uv.Responder;
import com.quanoria.uv.client.video.AbstractVideo;
import com.quanoria.uv.stream.MediaData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.rtmp.RtmpServer;

public class NetConnectionTest {

    /**
     * Static and shared by every test. Its plain and RTMPT ports are read from it when connecting.
     */
    private static RtmpServer server;
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh queue.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    @BeforeClass
    public static void start() throws Exception {
        server = new RtmpServer(0, 0, null).start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * The listener and client are set before connect is called, so the connect status reaches the
     * queue. A path starting with rtmpt is used as a full URL, and any other path is appended to
     * the plain RTMP address.
     */
    private NetConnection connect(final String path, final Object client) throws Exception {
        final NetConnection connection = new NetConnection();
        connection.addEventListener(new INetConnection.ListenerAdapter() {
            @Override
            public void onNetStatus(final INetConnection c, final Map<String, Object> info) {
                events.add(info.get("code"));
            }
        });
        connection.client(client);
        connection.connect(path.startsWith("rtmpt") ? path : "rtmp://localhost:" + server.getPort() + path);
        return connection;
    }

    /**
     * A result is queued as the object itself and a status as its code string. So a failed call
     * puts a string where a result map is expected.
     */
    private final Responder responder = new Responder() {
        @Override
        public void onResult(final Object result) {
            events.add(result);
        }

        @Override
        public void onStatus(final Map<String, Object> status) {
            events.add(status.get("code"));
        }
    };

    @Test
    public void callGetsItsResultOverRtmpAndRtmpt() throws Exception {
        // The same sequence runs over the RTMP port and then over the RTMPT port. The Closed
        // status is polled at the end of each pass, so the queue is empty when the second pass
        // begins.
        for (final String path : new String[] { "/bigbluebutton/room1", "rtmpt://localhost:" + server.getRtmptPort() + "/bigbluebutton/room1" }) {
            final NetConnection connection = connect(path, null);
            assertEquals("NetConnection.Connect.Success", events.poll(10, SECONDS));
            assertTrue(connection.connected());
            connection.call("presentation.getPresentationInfo", responder);
            // The result is a map whose presentation entry holds currentPresentation. A status
            // string in its place would fail the cast.
            assertEquals("default", ((Map<?, ?>) ((Map<?, ?>) events.poll(10, SECONDS)).get("presentation")).get("currentPresentation"));
            connection.call("presentation.noSuchMethod", responder);
            assertEquals("NetConnection.Call.Failed", events.poll(10, SECONDS));
            connection.close();
            assertEquals("NetConnection.Connect.Closed", events.poll(10, SECONDS));
        }
    }

    @Test
    public void sharedObjectChangeReachesTheOtherClient() throws Exception {
        final NetConnection a = connect("/bigbluebutton/room2", null), b = connect("/bigbluebutton/room2", null);
        final SharedObject soA = new SharedObject("chatSO"), soB = new SharedObject("chatSO");
        // Only the listener on B records changes. It records only those with code CHANGE, by
        // property name.
        soB.addEventListener(new ISharedObject.IListener() {
            @Override
            public void onAsyncError(final ISharedObject so, final String error, final Exception e) {
            }

            @Override
            public void onNetStatus(final ISharedObject so, final Map<String, Object> info) {
            }

            @Override
            public void onSync(final ISharedObject so, final List<ISharedObject.Change> changes) {
                for (final ISharedObject.Change change : changes) {
                    if (change.code == ISharedObject.Change.CHANGE) events.add(change.name);
                }
            }
        });
        while (!a.connected() || !b.connected()) Thread.sleep(10);
        // The busy-wait above makes sure both connections are up before the shared objects attach
        // to them. B attaches first, before A writes.
        soB.connect(b, null);
        soA.connect(a, null);
        soA.setProperty("topic", "会计");
        Object name;
        // Skips connect statuses and other change names until topic arrives. A null after ten
        // seconds ends the loop and leaves the property check to fail.
        do {
            name = events.poll(10, SECONDS);
        } while (name != null && !"topic".equals(name));
        // Read from B's own copy, so the value must have travelled through the server.
        assertEquals("会计", soB.getProperty("topic"));
        a.close();
        b.close();
    }

    @Test
    public void refusedConnectReachesTheStatusHandler() throws Exception {
        // The server refuses this application path, so the first status is Rejected and the
        // connection stays unconnected.
        final NetConnection connection = connect("/unknownApp", null);
        assertEquals("NetConnection.Connect.Rejected", events.poll(10, SECONDS));
        assertFalse(connection.connected());
        connection.close();
    }

    /**
     * Passed to connect as the connection's client. The only way the test learns the stream to
     * play is this method being called with the play name.
     */
    public static final class Voice {
        final BlockingQueue<String> streams = new LinkedBlockingQueue<String>();

        public void successfullyJoinedVoiceConferenceCallback(final String publishName, final String playName, final String codec) {
            streams.add(playName);
        }
    }

    @Test
    public void voiceStreamPlaysAudio() throws Exception {
        final Voice voice = new Voice();
        final NetConnection connection = connect("/sip", voice);
        assertEquals("NetConnection.Connect.Success", events.poll(10, SECONDS));
        // The responder is null, so no result is queued. The stream name arrives through the Voice
        // callback instead.
        connection.call("voiceconf.call", null, "default", "user1", "7201", "true");
        final NetStream stream = new NetStream(connection);
        // The second argument waits up to ten seconds for the callback's play name before play is
        // invoked.
        stream.play(new AbstractVideo() {
            @Override
            public void onAudioData(final MediaData data) {
                events.add(data);
            }
        }, voice.streams.poll(10, SECONDS));
        // The first audio packet received must hold exactly 42 readable bytes.
        assertEquals(42, ((MediaData) events.poll(10, SECONDS)).read().available());
        stream.close();
        connection.close();
    }
}
