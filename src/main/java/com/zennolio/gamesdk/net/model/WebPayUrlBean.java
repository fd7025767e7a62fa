/*
 * Adds one string payload, the payment address, to the common fields.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 网页/扫码支付，data为支付地址
 */
public class WebPayUrlBean extends BaseData {

    private String data;

    public String getData() {
        return data;
    }
}
