/*
 * Builds the loopback URL the player opens to reach the proxy, and decrypts a byte array into a
 * string with AES-CBC.
 */
package com.belrefen.media.proxy;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ProxyUtils {
    public static final String buildProxyUrl(int port) {
        // The timestamp query makes each URL differ.
        return "http://" + "127.0.0.1" + ":" + port
                + "/video.mp4?t=" + System.currentTimeMillis();
    }

    public static final String decryptAes(byte[] data, String key, String iv) {
        try {
            // Key and IV are taken as raw string bytes, not hex. Without padding the data must be
            // whole 16-byte blocks, and any failure gives null.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] bytes = new byte[data.length + 16];
            int len = cipher.doFinal(data, 0, data.length, bytes);
            return new String(bytes, 0, len);
        } catch (Exception e) {
        }
        return null;
    }
}
