// Stand-in for the vivo union SDK internals (not served by any registry) under the names com/vivo/unionsdk/j/d.java uses: a vivo account.
package com.vivo.sdkplugin.a;

public class d {
    private final String name;
    private final String openId;
    private final String authToken;

    public d(String name, String openId, String authToken) {
        this.name = name;
        this.openId = openId;
        this.authToken = authToken;
    }

    public String getName() {
        return name;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAuthToken() {
        return authToken;
    }
}
