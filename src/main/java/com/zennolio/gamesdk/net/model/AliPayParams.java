/*
 * Holds one string payload on top of the common ret, msg and error fields.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 支付宝SDK下单结果，data为调起支付宝的订单串
 */
public class AliPayParams extends BaseData {

    private String data;

    public String getData() {
        return data;
    }
}
