// Stand-in for the QQ and WeChat sign-in SDKs (third-party sign-in services, not served by any registry): a sign-in answer (QQ: openId and access token; WeChat: the response code as openId).
package com.zennolio.thirdlogin.pojo;

public class AuthRespBean {
    private final String openId;
    private final String accessToken;

    public AuthRespBean(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
