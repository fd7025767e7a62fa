/*
 * Serializable gift record that does not extend BaseData, so it can travel in a Bundle or be
 * posted as an event object on its own.
 */
package com.zennolio.gamesdk.net.model;

import java.io.Serializable;

/**
 * 礼包；也作为EventBus事件通知礼包/代金券列表刷新
 */
public class GiftDatas implements Serializable {

    private String hd;//礼包ID
    private String name;
    private String content;
    private String usage;//使用说明
    private String img;
    /**
     * The count and the deadline are stored as strings, so any arithmetic or date comparison has
     * to parse them first.
     */
    private String num;//剩余量
    private String e_date;//截止日期
    private int had;//1 已领取
    private String code;//已领取的兑换码

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getUsage() {
        return usage;
    }

    public String getImg() {
        return img;
    }

    public String getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public int getHad() {
        return had;
    }

    public String getCode() {
        return code;
    }
}
