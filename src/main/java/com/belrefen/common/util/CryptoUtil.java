/*
 * Decodes Base64 text into bytes and separately decrypts AES-CBC data that has no padding into a
 * String. The static block fills decodeTable once, mapping ASCII codes to six-bit values.
 * base64Decode strips whitespace in place, checks the length and decodes four characters at a time
 * through that table. It treats only the final group as one that may carry padding. decryptAes
 * shares no state with the decoder and takes raw bytes.
 */
package com.belrefen.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private static char padChar = '=';

    /**
     * The table is indexed by character code 0–127, and -1 marks a character outside the alphabet.
     */
    private static byte[] decodeTable = new byte[128];

    static {
        // Every entry starts at -1; the loops then set A–Z to 0–25, a–z to 26–51 and 0–9 to 52–61,
        // and '+' and '/' become 62 and 63.
        for (int i = 0; i < 128; i++)
            decodeTable[i] = -1;
        for (int i = 90; i >= 65; i--)
            decodeTable[i] = (byte) (i - 65);

        for (int i = 122; i >= 97; i--)
            decodeTable[i] = (byte) ((i - 97) + 26);

        for (int i = 57; i >= 48; i--)
            decodeTable[i] = (byte) ((i - 48) + 52);

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    /**
     * Moves non-whitespace characters to the front of the same array and returns their count;
     * entries past that count are stale. Null gives 0.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null)
            return 0;
        int bytesCopied = 0;
        char[] chars;
        int j = (chars = data).length;
        for (int i = 0; i < j; i++) {
            char element = chars[i];
            if (!isWhitespace(element))
                data[bytesCopied++] = element;
        }

        return bytesCopied;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isBase64Char(char c) {
        // Codes at or above 128 fall outside the table, so the range check must come before
        // indexing.
        if (c < '\200')
            return decodeTable[c] != -1;
        else
            return false;
    }

    private static boolean isPadChar(char c) {
        return c == padChar;
    }

    public static byte[] base64Decode(String encoded) {
        if (encoded == null)
            return null;
        char data[] = encoded.toCharArray();
        int len = stripWhitespace(data);
        // Length is counted after whitespace is removed; a length that is not a multiple of 4
        // returns null.
        if (len % 4 != 0)
            return null;
        int numberQuadruple = len / 4;
        // Empty or all-whitespace input returns an empty array, not null.
        if (numberQuadruple == 0)
            return new byte[0];
        byte decodedData[] = new byte[numberQuadruple * 3];
        int dataIndex = 0;
        // write position in decodedData
        int decodedIndex = 0;
        int encodedIndex = 0;

        // Every group except the last is decoded here and may not contain '='; a pad character
        // fails isBase64Char, so the method returns null.
        for (; encodedIndex < numberQuadruple - 1; encodedIndex++) {
            char d1 = data[dataIndex++];
            char d2 = data[dataIndex++];
            char d3 = data[dataIndex++];
            char d4 = data[dataIndex++];

            if (!isBase64Char(d1) || !isBase64Char(d2) || !isBase64Char(d3) || !isBase64Char(d4))
                return null;
            byte b1 = decodeTable[d1];
            byte b2 = decodeTable[d2];
            byte b3 = decodeTable[d3];
            byte b4 = decodeTable[d4];
            // Four 6-bit values become three bytes. The first byte is b1 plus the top 2 bits of
            // b2, the second is the low 4 of b2 plus the top 4 of b3, and the third is the low 2
            // of b3 plus b4.
            decodedData[decodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[decodedIndex++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
            decodedData[decodedIndex++] = (byte) (b3 << 6 | b4);
        }

        // Only the last group may end in padding, but its first two characters must still be real
        // Base64 characters.
        char d1 = data[dataIndex++];
        if (!isBase64Char(d1)) {
            return null;
        }

        char d2 = data[dataIndex++];
        if (!isBase64Char(d2)) {
            return null;
        }

        byte b1 = decodeTable[d1];
        byte b2 = decodeTable[d2];
        char d3 = data[dataIndex++];
        char d4 = data[dataIndex++];
        if (!isBase64Char(d3) || !isBase64Char(d4)) {
            // Two pads give one output byte. The low 4 bits of b2 would be dropped, so they must
            // be zero.
            if (isPadChar(d3) && isPadChar(d4)) {
                if ((b2 & 0xf) != 0) {
                    return null;
                } else {
                    // After the loop, decodedIndex equals encodedIndex*3, so the final byte lands
                    // right after the copied prefix.
                    byte tmp[] = new byte[(encodedIndex * 3) + 1];
                    System.arraycopy(decodedData, 0, tmp, 0, encodedIndex * 3);
                    tmp[decodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                    return tmp;
                }
            }
            // One pad gives two bytes, and the low 2 bits of b3 must be zero. Example: "TWE="
            // gives b1=19, b2=22 and b3=4. 4&3 is 0, so the bytes are 19<<2|22>>4 = 77 and
            // (22&15)<<4|4>>2 = 97.
            if (!isPadChar(d3) && isPadChar(d4)) {
                byte b3 = decodeTable[d3];
                if ((b3 & 3) != 0) {
                    return null;
                } else {
                    byte tmp[] = new byte[encodedIndex * 3 + 2];
                    System.arraycopy(decodedData, 0, tmp, 0, encodedIndex * 3);
                    tmp[decodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                    tmp[decodedIndex + 1] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
                    return tmp;
                }
            } else {
                // This branch is reached by a pad in third place followed by a non-pad, or by any
                // other character that is not Base64.
                return null;
            }
        } else {
            // With no padding, the last group decodes like the others and the full-size array is
            // returned.
            byte b3 = decodeTable[d3];
            byte b4 = decodeTable[d4];
            decodedData[decodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[decodedIndex++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
            decodedData[decodedIndex++] = (byte) (b3 << 6 | b4);
            return decodedData;
        }
    }

    /**
     * 使用CBC模式解密数据<br>
     *
     * @param data 解密之前的数据
     * @param key  密钥
     * @param iv   向量
     * @return java.lang.String
     */

    public static final String decryptAes(byte[] data, String key, String iv) {
        // Key and IV bytes come from getBytes with the default charset. AES needs a 16, 24 or
        // 32-byte key and a 16-byte IV; otherwise init throws and null is returned.
        try {
            // 构造加密Key
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            // 构造加密向量
            IvParameterSpec vectorSpec = new IvParameterSpec(iv.getBytes());
            // 使用CBC的AES加/解密模式的加密类
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // 用加密类初始化为解密模式，传入Key和向量
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, vectorSpec);

            // 解密

            byte[] out = new byte[data.length * 2];
            // Without padding, CBC writes exactly as many bytes as it reads, so the doubled buffer
            // always fits and count equals data.length. Input whose length is not a multiple of 16
            // makes doFinal throw.
            int count = cipher.doFinal(data, 0, data.length, out);
            return new String(out, 0, count);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null argument, ends here: the stack trace is printed and
            // null is returned.
            return null;
        }
    }
}
