/*
 * Verification status result that adds an adult code, an fcm string, the real name and the ID card
 * number. Every field is read-only, and strings are null when unset.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 实名认证查询(getLoginStatus)结果，原样交给游戏的 VerifiedInfoCallback
 */
public class UserInfo extends BaseData {
    private int adult; // 0 未实名 1 成年 2 未成年
    private String fcm;
    private String true_name;
    private String id_card;

    public int getAdult() {
        return adult;
    }

    public String getFcm() {
        return fcm;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getId_card() {
        return id_card;
    }
}
