package com.zennolio.advert;

import android.support.annotation.Keep;

/**
 * @description: 发放的奖励实体类
 */
@Keep
public class XXReward {
    /**
     * 发放奖励数量
     */
    @Keep
    private int amount;
    /**
     * 发放奖励名称
     */
    @Keep
    private String name;

    @Keep
    public int getAmount() {
        return amount;
    }

    @Keep
    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Keep
    public String getName() {
        return name;
    }

    @Keep
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "XXReward{" +
                "amount=" + amount +
                ", name='" + name + '\'' +
                '}';
    }
    /**
     * Builds the text by concatenation; the name is quoted (null stays null) so the page can parse it.
     */
    public String toJsonStr(){
        return "{" + "\"amount\":" + amount + ",\"name\":" + (name == null ? null : "\"" + name + "\"") + '}';
    }
}
