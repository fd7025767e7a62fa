/*
 * Builds a TLS socket factory and supplies the X509TrustManager it uses. getSSLSocketFactory
 * creates a fresh SSLContext on every call and initializes it with the trust manager from
 * getTrustManager.
 */
package com.zennolio.gamesdk.net.http;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLSocketClient {

    //只访问自有服务器，信任所有证书
    public SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null for key managers means the client presents no certificate of its own; a
            // new SecureRandom seeds the context.
            sslContext.init(null, new TrustManager[]{getTrustManager()}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure, such as a missing TLS provider, reaches the caller as an
            // unchecked RuntimeException that wraps the cause.
            throw new RuntimeException(e);
        }
    }

    public X509TrustManager getTrustManager() {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }
}
