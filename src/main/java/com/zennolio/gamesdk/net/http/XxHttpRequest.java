/*
 * Base request whose url, tag, params map, pre-joined parameter string and headers are set once in
 * the constructor and exposed as public fields. Subclasses set paramsBean themselves.
 */
package com.zennolio.gamesdk.net.http;

import java.util.Map;

public abstract class XxHttpRequest {
    public String url;
    public Object tag;
    public Map<String, String> params;
    public Map<String, String> headers;
    //拼接好的请求参数 key=value&...
    public String mParameters;
    public ParamsBean paramsBean;
    /**
     * Stays 0 unless setMethod is called before build.
     */
    protected int method;

    protected XxHttpRequest(String url, Object tag, Map<String, String> params, String mParameters, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.mParameters = mParameters;
        this.headers = headers;
    }

    public XxHttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * Passes this request and the current method to a new RequestCall, so setMethod must come
     * first.
     */
    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
