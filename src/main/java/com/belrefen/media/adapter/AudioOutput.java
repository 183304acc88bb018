/*
 * Sink that accepts blocks of 16-bit audio samples, with a sample count, and can be stopped.
 */
package com.belrefen.media.adapter;

public interface AudioOutput {
    void writeSamples(short[] data, int size);

    void stop();
}
