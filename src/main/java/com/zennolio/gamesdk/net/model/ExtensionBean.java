/*
 * Immutable pair of a channel id and a message, set only through the constructor. Unlike the
 * response models it does not extend BaseData, and toString prints both values for logging.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 渠道扩展回调(code 36)的数据
 */
public class ExtensionBean {

    private String channelId;
    private String msg;

    public ExtensionBean(String channelId, String msg) {
        this.channelId = channelId;
        this.msg = msg;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ExtensionBean{channelId='" + channelId + "', msg='" + msg + "'}";
    }
}
