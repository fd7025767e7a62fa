/*
 * Lazily created singleton that holds the pay plugin from XXPluginFactory and passes pay requests
 * to it. init must run before pay; until then, or if the factory returns null, pay does nothing.
 */
package com.zennolio.game.sdk.plugin;

import com.zennolio.game.sdk.XXPay;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXPluginFactory;
import com.zennolio.gamesdk.utils.LogUtil;

/**
 * 渠道支付插件的入口，调用交给 XXPluginFactory.initPlugin(2) 加载的插件
 */
public class XinxinPay {
    private static XinxinPay instance;
    private XXPay payPlugin;

    private XinxinPay() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized XinxinPay getInstance() {
        if (instance == null) {
            instance = new XinxinPay();
        }
        return instance;
    }

    public void init() {
        // The cast throws ClassCastException if the factory returns something that is not an
        // XXPay.
        payPlugin = (XXPay) XXPluginFactory.getInstance().initPlugin(2);
        LogUtil.i("pay plugin: " + payPlugin);
    }

    public void pay(XXPayParams data) {
        if (payPlugin != null) {
            payPlugin.pay(data);
        }
    }
}
