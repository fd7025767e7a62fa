/*
 * Callbacks that report real-name authentication success with a code and result, an error, or
 * cancellation.
 */
package com.zennolio.gamesdk.callback;

public interface AuthenticationCallBack {
    void realNameAuthenticatSucc(int code, String result);

    void realNameAuthenticatError(int errorCode, String error);

    void realNameAuthenticatCancel();
}
