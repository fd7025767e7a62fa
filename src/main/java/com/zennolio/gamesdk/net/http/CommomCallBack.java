/*
 * Callback for raw string responses. onAfter passes the response straight to onSucceed, and
 * onFailWithTip falls back to onFailure unless overridden.
 */
package com.zennolio.gamesdk.net.http;

public abstract class CommomCallBack {

    //请求返回后由 RequestCall 调用，交给 onSucceed 处理
    public void onAfter(String response, String url, XxHttpRequest request) {
        onSucceed(response, url, request);
    }

    public abstract void onSucceed(String response, String url, XxHttpRequest request);

    public abstract void onFailure(int code, String msg);

    //需要提示的失败，默认按普通失败处理
    public void onFailWithTip(int code, String msg) {
        onFailure(code, msg);
    }
}
