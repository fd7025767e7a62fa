/*
 * Receives the outcome of a third-party payment: web data as an Intent, success, cancel, failure
 * or order-info failure.
 */
package com.zennolio.gamesdk.third;

import android.content.Intent;

/**
 * 第三方支付结果
 */
public interface XXPayCallback {
    void payWebGetDataCallback(Intent intent);

    void paySDKSuccess(String msg);

    void paySDKCanecl(String msg);

    void paySDKFail(String msg);

    void payGetOrderInfoFailCallback(String msg);
}
