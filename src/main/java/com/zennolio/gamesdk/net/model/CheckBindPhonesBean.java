/*
 * Adds a top-level int code; an unset code reads 0, which matches neither listed value.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 检查是否绑定手机：code 1 已绑定，-16 未绑定
 */
public class CheckBindPhonesBean extends BaseData {

    private int code;

    public int getCode() {
        return code;
    }
}
