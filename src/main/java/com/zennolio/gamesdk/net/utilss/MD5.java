/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as lowercase hex.
 */
package com.zennolio.gamesdk.net.utilss;

import java.security.MessageDigest;

/**
 * MD5 摘要（32 位小写十六进制）
 */
public class MD5 {

    public static String getMD5String(String s) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // %02x zero-pads each byte and treats it as unsigned, so -1 becomes "ff" and 10
                // becomes "0a"; 16 bytes give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null input or a missing algorithm is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
