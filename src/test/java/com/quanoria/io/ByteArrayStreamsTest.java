package com.quanoria.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quanoria.transform.ByteTransform;
import java.io.EOFException;
import org.junit.Test;

public class ByteArrayStreamsTest {

    @Test
    public void valuesWrittenAreReadBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream(new byte[64]);
        out.writeInt(-5);
        out.writeUTF("直播 room");
        out.writeUTF("a\u0000b");
        out.writeDouble(2.5);
        ByteArrayOutputStream.writeContent(out, o -> o.write(new byte[] {0, 7}));

        ByteArrayInputStream in = new ByteArrayInputStream(out.getArray());
        assertEquals(-5, in.readInt());
        assertEquals("直播 room", in.readUTF());
        assertEquals("a\u0000b", in.readUTF());
        assertEquals(2.5, in.readDouble(), 0);
        assertEquals(2, in.readInt());
        assertEquals(7, in.readShort());
        in.seek(0);
        assertEquals(-5, in.readInt());
    }

    @Test(expected = EOFException.class)
    public void readingPastTheEndFails() throws Exception {
        new ByteArrayInputStream(new byte[] {1, 2}).readInt();
    }

    @Test
    public void transformStreamsApplyTheCipherBothWays() throws Exception {
        ByteTransform xor = new ByteTransform() {
            public byte transform(byte b) { return (byte) (b ^ 0x5a); }
            public void transform(byte[] src, int so, byte[] dst, int d, int len) {
                for (int i = 0; i < len; i++) dst[d + i] = transform(src[so + i]);
            }
        };
        java.io.ByteArrayOutputStream sink = new java.io.ByteArrayOutputStream();
        TransformOutputStream out = new TransformOutputStream(sink, xor);
        out.write(new byte[] {1, 2, 3}, 0, 3);
        out.flush();
        assertEquals(1 ^ 0x5a, sink.toByteArray()[0]);
        byte[] back = new byte[3];
        new TransformInputStream(new java.io.ByteArrayInputStream(sink.toByteArray()), xor).read(back, 0, 3);
        assertArrayEquals(new byte[] {1, 2, 3}, back);
    }

    @Test
    public void aLimitedStreamReadsItsLimitWhateverItsSourceHasArrived() throws Exception {
        // a network body whose bytes are still on their way answers available() with 0
        java.io.InputStream body = new java.io.ByteArrayInputStream(new byte[] {1, 2, 3, 4}) {
            @Override
            public synchronized int available() { return 0; }
        };
        LimitedInputStream in = new LimitedInputStream(body, 3);
        assertEquals(1, in.read());
        assertEquals(2, in.read());
        assertEquals(3, in.read());
        assertEquals(-1, in.read());
    }
}
