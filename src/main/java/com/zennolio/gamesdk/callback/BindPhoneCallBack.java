/*
 * Reports phone binding success or failure, each with a code and a message.
 */
package com.zennolio.gamesdk.callback;

/**
 * 绑定手机结果
 */
public interface BindPhoneCallBack {
    void bindPhoneSucc(int code, String msg);

    void bindPhoneError(int code, String msg);
}
