/*
 * Abstract fluent builder for HTTP requests: each setter returns the builder for chaining, and
 * build() yields a RequestCall. The protected fields hold the url, tag, param and header maps, an
 * Activity and message for a progress dialog, and a delay flag, for subclasses to fill and read.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

public abstract class XxHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected Activity mActivity;
    protected boolean isShowprogressDia;
    protected String diaMsg;
    protected boolean isTimeDelay;

    public abstract XxHttpRequestBuilder url(String url);

    public abstract XxHttpRequestBuilder tag(Object tag);

    public abstract XxHttpRequestBuilder params(Map<String, String> params);

    public abstract XxHttpRequestBuilder addDo(String val);

    public abstract XxHttpRequestBuilder addParams(String key, String val);

    public abstract XxHttpRequestBuilder addMapParams(Map<String, String> params);

    public abstract XxHttpRequestBuilder headers(Map<String, String> headers);

    public abstract XxHttpRequestBuilder addHeader(String key, String val);

    /**
     * Both overloads take the flag together with an Activity; the second one also takes a message
     * string.
     */
    public abstract XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity);

    public abstract XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg);

    public abstract XxHttpRequestBuilder isTimeDelay(boolean isTimeDelay);

    public abstract RequestCall build();
}
