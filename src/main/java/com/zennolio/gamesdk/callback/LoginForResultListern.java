/*
 * Receives the channel login server's parsed result, or an error code and message.
 */
package com.zennolio.gamesdk.callback;

import com.zennolio.gamesdk.net.model.ExtLoginResult;

/**
 * 渠道登录服务器结果
 */
public interface LoginForResultListern {
    void onSucceed(ExtLoginResult result);

    void onError(int code, String msg);
}
