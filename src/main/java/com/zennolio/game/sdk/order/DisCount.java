/*
 * Serializable discount data for an order: an int flag, a label and the post-discount amount, the
 * last kept as a string. It has only getters, so these fields start at 0 or null until something
 * fills them by reflection.
 */
package com.zennolio.game.sdk.order;

import java.io.Serializable;

/**
 * 订单折扣：has_discount 为 1 时显示折扣标签和折后价
 */
public class DisCount implements Serializable {
    private int has_discount;
    private String discount_label;
    private String after_discount_money;

    public int getHas_discount() {
        return has_discount;
    }

    public String getDiscount_label() {
        return discount_label;
    }

    public String getAfter_discount_money() {
        return after_discount_money;
    }

    @Override
    public String toString() {
        // String concatenation prints any null field as "null", so a partly filled discount still
        // logs without throwing.
        return "DisCount{has_discount=" + has_discount + ", discount_label=" + discount_label
                + ", after_discount_money=" + after_discount_money + "}";
    }
}
