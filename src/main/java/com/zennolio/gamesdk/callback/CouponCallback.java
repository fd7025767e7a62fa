/*
 * Passes on the chosen coupon's id and its deduction amount as a float.
 */
package com.zennolio.gamesdk.callback;

/**
 * 选中代金券：券码和抵扣金额
 */
public interface CouponCallback {
    void finish(String couponId, float minus);
}
