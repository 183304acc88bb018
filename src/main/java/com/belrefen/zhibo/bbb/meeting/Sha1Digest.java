/*
 * Computes a SHA-1 digest of a whole byte array in one call. digest pads the input, loads each
 * 64-byte block as sixteen big-endian words into schedule, and processBlock mixes them into the
 * five running hash words, which are then written out as 20 bytes. hexDigest renders those bytes
 * as 40 lowercase hex characters. Both arrays are instance state that each call resets, so one
 * instance can be reused in sequence but not by two threads at once.
 */
package com.belrefen.zhibo.bbb.meeting;

/**
 * Sha1 摘要。
 */
public final class Sha1Digest {

	// The current hash values.
	private int[] digest;

	// The 32 bit word schedule.
	private int[] schedule;

	private final int[] initialDigest = { 0x67452301, 0xEFCDAB89, 0x98BADCFE,
			0x10325476, 0xC3D2E1F0 };

	// default constructor
	public Sha1Digest() {
		digest = new int[5];
		schedule = new int[80];
	}

	/**
	 * Works for shifts of 1 to 31; the callers use 1, 5 and 30.
	 */
	private int rotateLeft(int word, int shiftBy) {
		return (word >>> (32 - shiftBy)) | (word << shiftBy);
	}

	/**
	 * Each result bit is set when at least two of the three input bits are set.
	 */
	private int majority(int x, int y, int z) {
		return (x & y) | (x & z) | (y & z);
	}

	/**
	 * Takes each bit from y where x is set and from z where x is clear.
	 */
	private int choose(int x, int y, int z) {
		return (x & y) | (~x & z);
	}

	private int parity(int x, int y, int z) {
		return (x ^ y ^ z);
	}

	/**
	 * Reads big-endian, so bytes 01 02 03 04 give 0x01020304. Masking with 0xff stops negative
	 * bytes from sign-extending into the higher bits.
	 */
	private int readWord(final byte[] buffer, final int offset) {
		return ((buffer[offset] & 0xff) << 24)
				| ((buffer[1 + offset] & 0xff) << 16)
				| ((buffer[2 + offset] & 0xff) << 8)
				| (buffer[3 + offset] & 0xff);
	}

	private void writeWord(final int inputWord, byte[] out, int offset) {
		out[offset] = (byte) (inputWord >>> 24);
		out[1 + offset] = (byte) (inputWord >>> 16);
		out[2 + offset] = (byte) (inputWord >>> 8);
		out[3 + offset] = (byte) inputWord;
	}

	// The core SHA-1 calculation.
	private void processBlock() {
		// Needs schedule[0..15] already loaded by updateDigest; words 16 to 79 are expanded from
		// those here.
		for (int t = 16; t <= 79; t++) {
			schedule[t] = rotateLeft(schedule[t - 3] ^ schedule[t - 8]
					^ schedule[t - 14] ^ schedule[t - 16], 1);
		}

		// Initialise the five working variables.
		int a, b, c, d, e, test;
		int[] working = new int[5];
		for (int i = 0; i < working.length; i++) {
			working[i] = digest[i];
		}
		a = working[0];
		b = working[1];
		c = working[2];
		d = working[3];
		e = working[4];

		// we now have a copy of digest so:

		for (int t = 0; (t <= 19); t++) {
			// Each of the four 20-round stages uses its own mixing function and constant. Within a
			// stage, the five variables shift down one place per round.
			test = rotateLeft(a, 5) + choose(b, c, d) + e + schedule[t]
					+ 0x5A827999;

			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = test;
		}

		for (int t = 20; (t <= 39); t++) {
			test = rotateLeft(a, 5) + parity(b, c, d) + e + schedule[t]
					+ 0x6ED9EBA1;

			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = test;
		}

		for (int t = 40; (t <= 59); t++) {
			test = rotateLeft(a, 5) + majority(b, c, d) + e + schedule[t]
					- 0x70E44324;

			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = test;
		}

		for (int t = 60; (t <= 79); t++) {
			test = rotateLeft(a, 5) + parity(b, c, d) + e + schedule[t]
					- 0x359D3E2A;

			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = test;
		}

		// Update the working variables
		working[0] = a;
		working[1] = b;
		working[2] = c;
		working[3] = d;
		working[4] = e;

		// Adding the block result to the running words chains the blocks together; int overflow
		// wraps, which gives the required sums modulo 2^32.
		for (int i = 0; i < working.length; i++) {
			digest[i] += working[i];
		}

		// The schedule is zeroed so that no words from this block carry over into the next one.
		for (int i = 0; i < schedule.length; i++) {
			schedule[i] = 0;
		}
	}

	// Pad the input to a multiple of 512 bits, and
	// append the length of the original input.
	private byte[] pad(final byte[] inputBuffer) {
		final long binLen = (inputBuffer.length * 8L);
		int size = inputBuffer.length;

		// Each padded length leaves room for the 0x80 byte plus the 8-byte length. For example, 3
		// bytes pad to 64, 56 bytes pad to 128 (56 + 64 + 8), and 60 bytes pad to 128 (4 + 60 +
		// 64).
		if (size % 64 < 56) { // must fit into this block
			size = 64 - (size % 64) + size;
		} else if (size % 64 == 56) {
			size = size + 64 + 8;
		} else {
			size = (64 - (size % 64)) + size + 64;
		}

		final int padLen = (size - inputBuffer.length);

		final byte[] padded = new byte[size];

		System.arraycopy(inputBuffer, 0, padded, 0, inputBuffer.length);

		// put one bit at the end
		padded[inputBuffer.length] = (byte) 0x80;

		// now padding needs pad length -1 bytes to write at,
		// i.e. remove the first and last part
		for (int i = 1; i < padLen - 1; i++) {
			padded[inputBuffer.length + i] = 0;
		}

		final byte mask = (byte) 0xff;

		int index = inputBuffer.length + padLen;

		// The bit length fills the last 8 bytes in big-endian order, written backwards from the
		// end; a 3-byte input puts 24 in padded[63].
		padded[--index] = (byte) (binLen & mask);
		padded[--index] = (byte) ((binLen >> 8) & mask);
		padded[--index] = (byte) ((binLen >> 16) & mask);
		padded[--index] = (byte) ((binLen >> 24) & mask);
		padded[--index] = (byte) ((binLen >> 32) & mask);
		padded[--index] = (byte) ((binLen >> 40) & mask);
		padded[--index] = (byte) ((binLen >> 48) & mask);
		padded[--index] = (byte) ((binLen >> 56) & mask);

		return padded;
	}

	/*
	 * Formats one byte as two lowercase hex digits.
	 */
	private static String toHex(final byte b) {
		final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };

		// The byte is sign-extended when widened, but masking each nibble with 0x0F keeps the
		// index in 0..15, so byte -1 gives "ff".
		final char[] arr = { hexDigits[(b >>> 4) & 0x0F],
				hexDigits[b & 0x0F] };
		return new String(arr);
	}

	/*
	 * Show digest as hexstring
	 */
	private static String toHexString(byte[] data) {
		String out = "";

		for (int i = 0; i < data.length; i++) {
			out += toHex(data[i]);
		}
		return out;
	}

	/*
	 * Hashes the input; the result is left in digest.
	 */
	private int updateDigest(byte[] inputBuffer) {
		// Restoring the initial words first makes each call independent of any earlier one.
		System.arraycopy(initialDigest, 0, digest, 0, initialDigest.length);

		final byte[] pbuffer = pad(inputBuffer);

		final int blockCount = pbuffer.length / 64;

		for (int blockIndex = 0; blockIndex < blockCount; blockIndex++) {
			for (int wordIndex = 0; wordIndex <= 15; wordIndex++) {
				int t = wordIndex * 4;
				int tBlockIndex = (blockIndex * 64);
				schedule[wordIndex] = readWord(pbuffer, t + tBlockIndex);
			}
			processBlock();
		}

		return 20; // 160 bit long digest
	}

	public byte[] digest(byte[] inputBuffer) {
		updateDigest(inputBuffer);

		final byte[] out = new byte[20];

		for (int i = 0; i < digest.length; i++) {
			writeWord(digest[i], out, i * 4);
		}

		return out;
	}

	public String hexDigest(byte[] inputBuffer) {
		return toHexString(digest(inputBuffer));
	}
}
