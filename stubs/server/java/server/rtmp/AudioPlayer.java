/*
 * Stand-in for the live room's RTMP server (a BigBlueButton-style media server): the audio of a
 * voice conference stream, played to one client.
 */
package server.rtmp;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Sends audio messages in real time: the audio tags of an FLV file (looped), or, without a file,
 * generated 20 ms frames of Speex tag header (0xB2) and frame bytes.
 */
final class AudioPlayer implements Runnable {
    private final RtmpSession session;
    private final int streamId;
    private final File file;
    private volatile boolean running = true;
    private Thread thread = null;

    AudioPlayer(final RtmpSession session, final int streamId, final File file) {
        this.session = session;
        this.streamId = streamId;
        this.file = file;
    }

    void start() {
        thread = new Thread(this, "rtmp-audio-" + streamId);
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        running = false;
        if (thread != null) thread.interrupt();
    }

    @Override
    public void run() {
        final long start = System.currentTimeMillis();
        int base = 0;
        try {
            while (running) base = (file == null) ? generate(start) : playFile(start, base);
        } catch (final IOException e) {
            // the session is gone
        } catch (final InterruptedException e) {
            // stopped
        }
    }

    private int generate(final long start) throws IOException, InterruptedException {
        for (int frame = 0; running; frame++) {
            final byte[] body = new byte[43];
            body[0] = (byte) 0xB2;
            // The payload is a computed byte pattern rather than speech captured from a
            // conference, which a real voice bridge would relay; only the 0xB2 header byte and the
            // 20 ms timing follow a Speex stream.
            for (int i = 1; i < body.length; i++) body[i] = (byte) (frame * 31 + i * 7);
            send(start, frame * 20, body);
        }
        return 0;
    }

    /**
     * @return the time after the file's last tag, where the next round starts
     */
    private int playFile(final long start, final int base) throws IOException, InterruptedException {
        final DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        int time = base;
        try {
            in.skipBytes(9 + 4); // FLV header and first previous-tag size
            while (running) {
                final int type = in.readUnsignedByte();
                final int size = (in.readUnsignedByte() << 16) | in.readUnsignedShort();
                final int ts = ((in.readUnsignedByte() << 16) | in.readUnsignedShort()) | (in.readUnsignedByte() << 24);
                in.skipBytes(3);
                final byte[] data = new byte[size];
                in.readFully(data);
                in.skipBytes(4);
                time = base + ts;
                if (type == 8) send(start, time, data);
            }
        } catch (final EOFException e) {
            // once more from the start
        } finally {
            in.close();
        }
        return time + 20;
    }

    private void send(final long start, final int time, final byte[] body) throws IOException, InterruptedException {
        final long wait = start + time - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        if (running) session.sendAudio(streamId, time, body);
    }
}
