/*
 * Hashes the first signing certificate of the running package with MD5, SHA-1 or SHA-256 and
 * returns lowercase hex. Any failure is logged and gives an empty string.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用签名摘要（小写十六进制），取不到签名时返回空串
 */
public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return digest(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return digest(context, "SHA1");
    }

    public static String signatureSHA256(Context context) {
        return digest(context, "SHA256");
    }

    private static String digest(Context context, String algorithm) {
        try {
            Signature[] signs = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signs == null || signs.length == 0) {
                return "";
            }
            // Converts the name to the JCA form by inserting a hyphen: "SHA1" becomes "SHA-1",
            // "SHA256" becomes "SHA-256", and "MD5" is unchanged.
            byte[] bytes = MessageDigest.getInstance(algorithm.replace("SHA", "SHA-")).digest(signs[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two hex digits, so MD5 gives 32 characters, SHA-1 gives 40 and
                // SHA-256 gives 64.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return "";
        }
    }
}
