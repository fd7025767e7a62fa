/*
 * Shared result that adds a session id string and an int bps value to the common fields.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 通用返回：验证码发送、查单等
 */
public class CommenHttpResult extends BaseData {

    private String sessionid;
    private int bps;//行为监测

    public String getSessionid() {
        return sessionid;
    }

    public int getBps() {
        return bps;
    }
}
