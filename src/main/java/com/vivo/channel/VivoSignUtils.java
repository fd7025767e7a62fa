/*
 * Builds the payment signature described in the class comment from a parameter map and the app
 * key.
 */
package com.vivo.channel;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * vivo 支付签名：非空参数（签名字段除外）按 key 排序拼成 k=v&k=v，再拼上 &md5(appKey)，整体取 md5（小写）
 */
public class VivoSignUtils {

    public static String getVivoSign(Map<String, String> params, String appKey) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys sort in String natural order, which is case-sensitive, so "Z" comes before "a".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            // Null or empty values are left out, and the two signature keys are skipped in any
            // letter case.
            if (TextUtils.isEmpty(value) || "signature".equalsIgnoreCase(key) || "signMethod".equalsIgnoreCase(key)) {
                continue;
            }
            sb.append(key).append('=').append(value).append('&');
        }
        // Example: {b=2, a=1, c=, signature=x} gives "a=1&b=2&" followed by md5(appKey), and that
        // whole string is hashed again.
        sb.append(md5(appKey));
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so every result is 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A checked failure, such as a missing algorithm or charset, surfaces as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }
}
