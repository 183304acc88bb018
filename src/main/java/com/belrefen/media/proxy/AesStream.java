/*
 * Turns a protected media stream back into playable bytes chunk by chunk as it flows through,
 * using each chunk's stream position. filter learns the layout from the two leading size fields
 * and AES-CBC-decrypts the 16-byte aligned part of the second section. It passes that section's
 * unaligned tail through unchanged and unmasks every later byte against the stored ciphertext.
 * Both ciphertext and plaintext of the section stay in buffers across calls, so read and canRead
 * can serve already decrypted bytes without the source.
 */
package com.belrefen.media.proxy;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesStream {
    private byte[] key;
    private byte[] header;
    private byte[] iv;
    private byte[] encryptedBuffer;
    private byte[] decryptedBuffer;
    private int blockLength;
    private long headerLength;
    private long dataStart;
    private long encryptedEnd;
    private int lastDecrypted;
    private int decryptedCount;
    private long alignedEnd;

    public AesStream(String key, String iv) {
        this.key = hexToBytes(key);
        this.iv = hexToBytes(iv);
    }

    /**
     * Letters map to c & 15 plus 9, so 'a' and 'A' give 10 and 'f' gives 15; digits keep their low
     * four bits, so '7' gives 7.
     */
    private static final int hexNibble(char c) {
        return ((c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))
                ? ((c & 15) + 9)
                : (c & 15);
    }

    // Reads a big-endian 32-bit integer.
    private final int readInt(byte[] data, long offset) {
        int pos = (int) offset;
        int value = data[pos] & 255;

        value = value << 8 | (data[pos + 1] & 255);
        value = value << 8 | (data[pos + 2] & 255);
        value = value << 8 | (data[pos + 3] & 255);

        return value;
    }

    // Decrypts the 16-byte aligned blocks covering the given range of the encrypted section.
    private final byte[] decryptBlock(long start, int len) {
        lastDecrypted = 0;
        // The start moves back to a block boundary and the length is rounded down to whole blocks,
        // so bytes past the last full block wait for a later call. Example: start 20 and len 40
        // give mod 4, start 16 and len2 32, decrypting bytes 16 to 47. CBC needs only the
        // preceding ciphertext block, or the IV for the first block, so any block can be decrypted
        // alone.
        int mod = (int) (start & 15);
        int len2 = (((mod + len) >> 4) << 4);
        start -= mod;

        byte[] prevBlock = new byte[16];
        if (start < 16) {
            System.arraycopy(iv, 0, prevBlock, 0, 16);
        } else {
            System.arraycopy(encryptedBuffer, (int) (start - 16), prevBlock, 0, 16);
        }

        try {
            byte[] decrypted = new byte[len2 + 16];

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(prevBlock);

            Cipher cipher = null;
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(2, keySpec, ivSpec);

            lastDecrypted = cipher.doFinal(encryptedBuffer, (int) start, len2, decrypted);
            System.arraycopy(decrypted, 0, decryptedBuffer, (int) start, lastDecrypted);
            decryptedCount += lastDecrypted;
            return decrypted;
        } catch (Exception e) {
        }

        // On any cipher failure the result is null and lastDecrypted stays 0, which tells filter
        // to write nothing.
        return null;
    }

    private static final byte[] hexToBytes(String hex) {
        // Expects an even number of hex digits; "0aFf" gives the bytes 0x0A and 0xFF.
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < hex.length(); i += 2) {
            bytes[i >> 1] = (byte) ((hexNibble(hex.charAt(i)) << 4) | hexNibble(hex.charAt(i + 1)));
        }

        return bytes;
    }

    public final int read(byte[] buffer, int offset) {
        byte[] source;
        int length;

        // Positions below header.length come from the saved header. Later positions come from
        // decryptedBuffer, shifted back by the header length and capped at decryptedCount, so the
        // result drops to zero or below once decrypted data runs out.
        if (offset < header.length) {
            length = header.length - offset;
            source = header;
        } else {
            offset -= header.length;
            length = buffer.length;
            source = decryptedBuffer;

            if (offset + length > decryptedCount) {
                length = decryptedCount - offset;
            }
        }

        System.arraycopy(source, offset, buffer, 0, length);
        return length;
    }

    // Stream layout: header length + header, block length, AES-encrypted block, then XOR-masked remainder.
    public final byte[] filter(byte[] data, int length, long position) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int inputOffset = 0;

        // Only a chunk starting at the stream's beginning reads the first size field. That many
        // bytes, counted from the size field itself, pass through unchanged.
        if (position + inputOffset < 4) {
            headerLength = readInt(data, inputOffset);
            dataStart = 4 + headerLength;

            // Saved only once; it holds the first section plus the four size bytes after it.
            if (header == null) {
                header = new byte[(int) dataStart];
                System.arraycopy(data, 0, header, 0, (int) dataStart);
            }

            output.write(data, inputOffset, (int) headerLength);
            inputOffset += (int) headerLength;
        }

        if (position + inputOffset < dataStart) {
            // The second size counts its own four bytes. Example: first size 24 and second size
            // 1000 give dataStart 28, blockLength 996, alignedEnd 1020 and encryptedEnd 1024.
            blockLength = readInt(data, inputOffset) - 4;
            encryptedEnd = dataStart + blockLength;
            alignedEnd = dataStart + (((blockLength >> 4) << 4));

            if (encryptedBuffer == null) {
                // Allocated once, so data decrypted for earlier requests stays available to later
                // ones.
                encryptedBuffer = new byte[blockLength];
                decryptedBuffer = new byte[blockLength];
                decryptedCount = 0;
            }

            output.write(data, inputOffset, 4);
            inputOffset += 4;
        }

        byte[] chunk;
        int chunkLength;
        long fileStart = position + inputOffset;

        if (fileStart < alignedEnd && inputOffset < length) {
            // The chunk is clipped to alignedEnd and then made relative. In the example above,
            // position 0 and length 65536 with fileStart 28 give 1020 minus 28, or 992 bytes.
            chunkLength = (int) (fileStart + length - inputOffset);
            if (chunkLength >= alignedEnd) {
                chunkLength = (int) alignedEnd;
            }
            chunkLength -= (int) fileStart;

            long encPos = fileStart - dataStart;

            if (encPos + chunkLength <= decryptedCount) {
                chunk = new byte[chunkLength];
                System.arraycopy(decryptedBuffer, (int) encPos, chunk, 0, chunkLength);
                lastDecrypted = chunkLength;
                inputOffset += chunkLength;
            } else {
                // The ciphertext is stored first because decryptBlock and the later unmasking both
                // read encryptedBuffer.
                System.arraycopy(data, inputOffset, encryptedBuffer, (int) encPos, chunkLength);

                inputOffset += chunkLength;
                chunk = decryptBlock(encPos, chunkLength);
            }

            if (lastDecrypted > 0) {
                output.write(chunk, 0, lastDecrypted);
            }
        }

        fileStart = position + inputOffset;
        if (fileStart < encryptedEnd && inputOffset < length) {
            // Bytes between alignedEnd and encryptedEnd are not encrypted, so they go into both
            // buffers and to the output as they are; in the example these are stream bytes 1020 to
            // 1023.
            chunkLength = (int) Math.min(encryptedEnd - fileStart, length - inputOffset);

            System.arraycopy(data, inputOffset, encryptedBuffer, (int) (fileStart - dataStart), chunkLength);
            System.arraycopy(data, inputOffset, decryptedBuffer, (int) (fileStart - dataStart), chunkLength);
            decryptedCount += chunkLength;

            output.write(data, inputOffset, chunkLength);
            inputOffset += chunkLength;
        }

        fileStart = position + inputOffset;
        if (fileStart >= encryptedEnd && inputOffset < length) {
            // A byte at stream position p is XORed with the complement of encryptedBuffer[(p -
            // encryptedEnd) % blockLength], cycling through the section, so position 2024 in the
            // example uses index 4. This relies on encryptedBuffer having been filled by earlier
            // data.
            int idx = (int) ((fileStart - encryptedEnd) % blockLength);
            int current;
            while (inputOffset < length) {
                current = data[inputOffset];

                output.write(current ^ (~encryptedBuffer[idx++]));
                if (idx >= blockLength) {
                    idx = 0;
                }

                inputOffset++;
            }
        }

        return output.toByteArray();
    }

    public final boolean canRead(long position, long endOffset) {
        return position < decryptedCount;
    }
}
