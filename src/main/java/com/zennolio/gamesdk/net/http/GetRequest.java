/*
 * XxHttpRequest subtype for GET requests; it passes every argument unchanged to the superclass.
 */
package com.zennolio.gamesdk.net.http;

import java.util.Map;

public class GetRequest extends XxHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, String mParameters, Map<String, String> headers) {
        super(url, tag, params, mParameters, headers);
    }
}
