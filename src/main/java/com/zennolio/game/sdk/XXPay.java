/*
 * Payment plugin contract: pay starts a purchase with the given parameters, and isSupportMethod
 * reports, by method name, whether the plugin handles that method.
 */
package com.zennolio.game.sdk;

/**
 * 支付插件
 */
public interface XXPay {
    boolean isSupportMethod(String methodName);

    void pay(XXPayParams data);
}
