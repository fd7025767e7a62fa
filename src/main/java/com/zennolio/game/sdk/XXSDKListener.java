/*
 * Callbacks a caller implements to receive XXSDK outcomes; the codes passed to onResult are those
 * defined in XXCode.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.verify.XxUser;

/**
 * XXSDK 的结果回调：onResult 传状态码，onAuthResult 传登录服务器后的用户
 */
public interface XXSDKListener {
    void onResult(int code, String msg);

    void onAuthResult(XxUser user);
}
