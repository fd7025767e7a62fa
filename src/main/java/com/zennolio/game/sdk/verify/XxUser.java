/*
 * Mutable user record built after the server login and handed to the game. The constructor sets
 * the login fields; suc starts true, while extendParameters and type stay null until their setters
 * run.
 */
package com.zennolio.game.sdk.verify;

/**
 * 登录服务器后交给游戏的用户
 */
public class XxUser {
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    private String bindPhone;
    /**
     * Set only through the constructor; there is no setter for it.
     */
    private int adult;
    /**
     * Starts true, so a user counts as successful unless setSuc(false) is called.
     */
    private boolean suc = true;
    private String extendParameters;
    private String type;

    /**
     * Argument order is userID, sdkUserID, username, sdkUsername, then token. Several adjacent
     * parameters are Strings, so swapping them still compiles.
     */
    public XxUser(int userID, String sdkUserID, String username, String sdkUsername, String token,
                  String extension, String bindPhone, int adult) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
        this.bindPhone = bindPhone;
        this.adult = adult;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * "1" 表示已绑定手机
     */
    public String getBindPhone() {
        return bindPhone;
    }

    /**
     * Stores the int as its decimal string, so setBindPhone(1) makes getBindPhone return "1". The
     * setter takes an int while the getter returns a String.
     */
    public void setBindPhone(int bindPhone) {
        this.bindPhone = String.valueOf(bindPhone);
    }

    public int getAdult() {
        return adult;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getExtendParameters() {
        return extendParameters;
    }

    public void setExtendParameters(String extendParameters) {
        this.extendParameters = extendParameters;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
