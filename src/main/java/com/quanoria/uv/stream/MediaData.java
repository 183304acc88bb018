/*
 * Wraps one stream message as a timestamp plus a slice of a shared byte array, described by offset
 * and length. The audio and video tag header at the front of that slice is excluded when reading.
 */
package com.quanoria.uv.stream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * One media message of a stream: its timestamp (ms) and payload. The payload of audio and video
 * starts with a one-byte tag header (codec and format), which {@link #read()} skips.
 */
public final class MediaData {
    public final int timestamp;
    public final byte[] data;
    public final int offset;
    public final int length;
    private final int headerLength;

    public MediaData(final int timestamp, final byte[] data, final int offset, final int length, final int headerLength) {
        this.timestamp = timestamp;
        this.data = data;
        this.offset = offset;
        this.length = length;
        // Clamping the header to the slice keeps the stream length in read() from going negative.
        // For example, a length of 0 with a header of 1 stores 0, so read() gives an empty stream.
        this.headerLength = Math.min(headerLength, length);
    }

    /**
     * @return the codec data, without the tag header
     */
    public InputStream read() {
        // The stream starts just past the header. It reads only to the slice's end, not to the end
        // of the whole array.
        return new ByteArrayInputStream(data, offset + headerLength, length - headerLength);
    }
}
