/*
 * Encrypts a UTF-8 string with a built-in RSA public key. The Base64 key is parsed as X.509, the
 * text is split into chunks small enough for PKCS#1 v1.5 padding, each chunk is encrypted on its
 * own, and the joined ciphertext is Base64 encoded without line breaks.
 */
package com.zennolio.gamesdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding，按块加密后 Base64）
 */
public class XXRSAUtils {
    /**
     * 默认公钥（X.509，2048 位），私钥只在服务端
     */
    private static final String DEFAULT_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnin9WyykCBZeVv/4DSmFKXqnzPj8kM5zHFYlWvyU/BFe+bskW4Kw8CUj1167sn8nZ6/ho4sV8GNahc7Y98fQTL8a8Gv6PMlaeRXd8OpHVQTJ3GkjwGlDZHMEHd170qe7Xsk2UiIz4BpRy4Mc2EEFIh3YuE1B1q9jEaCsVhQhpGSpYQkYir/+5B9vI0kLBq8eaAbz5G3pDmT1MjanDD5oDYYHtC+L6+aXn17tbX/3quQZiy4JX1qCVhQFod9s8Vktr+MfxLYxu5ZbWEsn7z9VHjk6P4Y2hZk+rREnL0FapopGSNQ7t7XBx52RlgZTIuSWJ5kQm22D0yldTPqWpcYf1wIDAQAB";

    public static String encryptWithDefault(String data) throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(DEFAULT_PUBLIC_KEY, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = data.getBytes("UTF-8");
        // PKCS#1 v1.5 padding uses 11 bytes, so a 2048-bit modulus allows 256 - 11 = 245 plaintext
        // bytes per block. A 500-byte input is encrypted as 245, 245 and 10 bytes, giving three
        // 256-byte blocks, 768 bytes in total.
        int block = key.getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An empty string runs the loop zero times, so the result is an empty Base64 string.
        for (int i = 0; i < bytes.length; i += block) {
            out.write(cipher.doFinal(bytes, i, Math.min(block, bytes.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
