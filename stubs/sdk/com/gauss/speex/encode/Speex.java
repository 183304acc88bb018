/*
 * Stand-in for the Speex JNI wrapper (com.gauss.speex.encode.Speex with libspeex.so), which no
 * registry serves and whose native codec cannot load on the JVM. Like a muted device, it decodes
 * each packet to one narrowband frame of silence.
 */
package com.gauss.speex.encode;

import java.util.Arrays;

public class Speex {
    private static final int FRAME_SIZE = 160;

    public void init() {
    }

    public int decode(byte[] encoded, short[] lin, int size) {
        int samples = Math.min(FRAME_SIZE, lin.length);
        Arrays.fill(lin, 0, samples, (short) 0);
        return size > 0 ? samples : 0;
    }
}
