/*
 * Receives user info from a real-name verification query, or an error code and message.
 */
package com.zennolio.gamesdk.callback;

import com.zennolio.gamesdk.net.model.UserInfo;

/**
 * 实名认证查询结果
 */
public interface VerifiedInfoCallback {
    void onSuccess(UserInfo userInfo);

    void onFailure(int code, String msg);
}
