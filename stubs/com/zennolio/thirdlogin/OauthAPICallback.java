// Stand-in for the QQ and WeChat sign-in SDKs (third-party sign-in services, not served by any registry): sign-in result callback.
package com.zennolio.thirdlogin;

import com.zennolio.thirdlogin.pojo.AuthRespBean;

public interface OauthAPICallback {
    void onOauthCallback(AuthRespBean oauthResp);
}
