/*
 * Signals that the server logout finished, or failed with a code and a message.
 */
package com.zennolio.gamesdk.callback;

/**
 * 注销服务器登录状态的结果
 */
public interface UnLoginServiceCallback {
    void onNext();

    void onError(int ret, String msg);
}
