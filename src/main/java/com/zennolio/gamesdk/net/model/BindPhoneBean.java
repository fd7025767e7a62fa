/*
 * Adds the bound mobile number as a top-level string next to the common fields.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 绑定手机结果
 */
public class BindPhoneBean extends BaseData {

    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
