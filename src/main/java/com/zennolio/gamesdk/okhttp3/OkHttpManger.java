/*
 * Wraps one OkHttpClient with fixed timeouts, redirect following, a custom SSL socket factory and
 * shared default headers, and sends form-encoded requests either asynchronously through a Callback
 * or synchronously. Both paths map the method flag to POST or GET, copy the default headers into a
 * new Request, and attach the body only for POST. The client sits in a static field set by the
 * constructor, so each construction replaces the client for all instances.
 */
package com.zennolio.gamesdk.okhttp3;

import android.os.Build;
import android.webkit.WebSettings;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.http.SSLSocketClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpManger {
    private RequestBody requestBody;
    private String url = "";
    private String encode = "utf-8";
    public static int PostMethod = 1;
    public static int GetMethod = 2;
    private int readTimeout = 10000;
    private int connectTimeout = 10000;
    private int writeTimeout = 10000;

    private Headers.Builder headers;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static OkHttpManger instance;
    private static OkHttpClient okHttpClient;

    public static OkHttpManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }

    public OkHttpManger() {
        OkHttpClient.Builder builder= new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout,  TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout,  TimeUnit.MILLISECONDS)
                .connectionPool( new ConnectionPool(10, 10,  TimeUnit.SECONDS));
        builder=  builder.sslSocketFactory(new SSLSocketClient().getSSLSocketFactory());
         builder= builder.followRedirects( true);
        okHttpClient=builder.build();
        // Each request calls headers.build(), which copies these defaults, so anything added to
        // this builder later would affect every following request.
        headers = new Headers.Builder().add("Accept-Charset", encode)
                .add("Accept-Encoding", encode)
                .add("Accept", encode)
                .add("Content-Type", "application/x-www-form-urlencoded")
        .add("Cache-Control", "no-cache")
        .add("Pragma", "no-cache")
                .add("User-Agent",getUserAgent());
    }

    /**
     * Always returns null; the response arrives only through callback. The HTTP method is kept
     * per call, so concurrent calls on the shared instance do not take each other's.
     */
    public String postAsynBackString(final String url, int method, String dataSend, Callback callback ) {
        String httpMethod;
        // Any value other than PostMethod, including GetMethod, sends a GET.
        if (PostMethod == method) {
            httpMethod = "POST";
        } else {
            httpMethod = "GET";
        }
        Request.Builder requestBuild = new Request.Builder().url(url);
        requestBuild.headers( headers.build());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                dataSend);
        // Without this call Request.Builder keeps its default GET, so for GET the body built above
        // is discarded.
        if (requestBody != null && "POST".equals(httpMethod)) {
            requestBuild.method(httpMethod, requestBody);
        }
        Call call = okHttpClient.newCall(requestBuild.build());
        call.enqueue(callback);
        return null;
    }

    private String getUserAgent() {
        StringBuffer sb = new StringBuffer();
        try{
            String newUa =null;
            if (Build.VERSION.SDK_INT >= 17) { // 17 = Android 4.2
                try {
                    newUa = WebSettings.getDefaultUserAgent(XXSDKContext.getContext());
                    newUa =newUa+"; JXTW";

                } catch (Exception e) {
                    // Falls back to the JVM http.agent property when the WebView lookup throws. If
                    // the property is unset, the result starts with 'null'.
                    newUa =  System.getProperty("http.agent")+"; JXTW";
                }
            } else {
                newUa = System.getProperty("http.agent")+"; JXTW";
            }
            // 可见ASCII字符以外的字符转义为\\uXXXX
            int uaLength = newUa.length();
            for(int i =0;i<uaLength;i++){
                char c = newUa.charAt(i);
                // Only printable ASCII (32 to 126) is kept, because OkHttp rejects other
                // characters in header values. For example, é (0xE9) is written as a backslash
                // followed by u00e9.
                if(c>31&&c<127){
                    sb.append(c);
                }else{
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
        }catch (Exception e){
            // On failure the partly built string, possibly empty, is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
    public  Response execute(String url, int method, String dataSend) throws IOException {
        String httpMethod;
        if (PostMethod == method) {
            httpMethod = "POST";
        } else {
            httpMethod = "GET";
        }
        Request.Builder requestBuild = new Request.Builder().url(url);
         requestBuild.headers( headers.build());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                dataSend);
        // GET 请求不能带请求体
        if ("POST".equals(httpMethod)) {
            requestBuild.method(httpMethod, requestBody);
        }
        Call call = okHttpClient.newCall(requestBuild.build());
        // The caller owns the returned Response and must close it. Non-2xx statuses come back as
        // normal responses, not as exceptions.
        return  call.execute();
    }

    public  String syncExecute(String url, int method, String dataSend) throws IOException {
        Response response = this.execute(url,method,dataSend);
        // string() reads the whole body and closes it. The status code is not checked, so an error
        // page's body is returned like any other.
        return  response.body().string();
    }

}
