/*
 * Event carrying the chosen coupon's deduction as a float and its code string, both set once at
 * construction.
 */
package com.zennolio.mobile.eventbus;

/**
 * 选用代金券：抵扣金额和券码
 */
public class PayCouponEvent {

    private float price;
    private String code;

    public PayCouponEvent(float price, String code) {
        this.price = price;
        this.code = code;
    }

    public float getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }
}
