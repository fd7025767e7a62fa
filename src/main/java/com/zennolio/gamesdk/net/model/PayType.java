/*
 * Holds two strings, hb_pay_do and pay_do, alongside whatever BaseData holds. Both are null until
 * set, and the class has no logic beyond its accessors.
 */
package com.zennolio.gamesdk.net.model;

public class PayType extends BaseData {

    private String hb_pay_do; //红包相关
    private String pay_do;  //普通支付相关

    public String getHb_pay_do() {
        return hb_pay_do;
    }

    public void setHb_pay_do(String hb_pay_do) {
        this.hb_pay_do = hb_pay_do;
    }

    public String getPay_do() {
        return pay_do;
    }

    public void setPay_do(String pay_do) {
        this.pay_do = pay_do;
    }
}
