/*
 * Channel login result holding the platform user id and name, the channel's own user id and name,
 * a token, an extension string, the bound phone and an adult flag. Every field is a read-only
 * string except adult, an int that reads 0 when unset.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 渠道登录(extLogin)结果
 */
public class ExtLoginResult extends BaseData {

    private String userID;
    private String username;
    private String thirdUserID;//渠道用户ID
    private String thirdUsername;
    private String token;
    private String extension;
    private String bindPhone;
    private int adult;

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getThirdUserID() {
        return thirdUserID;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public int getAdult() {
        return adult;
    }
}
