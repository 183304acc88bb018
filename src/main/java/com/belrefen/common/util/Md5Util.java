/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package com.belrefen.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String source){
        String returnStr=new String();
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as encoded
            // in that charset.
            digest.update(source.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer buffer = new StringBuffer("");
            for (int i = 0;; i++)
            {
                if (i >= bytes.length) {
                    return buffer.toString();
                }
                // Bytes are signed, so -1 becomes 255 ("ff"). Values below 16 get a leading zero,
                // so 10 gives "0a", keeping 32 characters for 16 bytes.
                int j = bytes[i];
                if (j < 0) {
                    j += 256;
                }
                if (j < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(j));
            }

        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, and then returns an empty string.
        return returnStr;
    }
}
