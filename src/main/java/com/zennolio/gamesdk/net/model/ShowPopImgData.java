/*
 * Adds an int show flag and an announcement url string to the common result fields.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 登录前公告：show 1 显示，url 公告地址
 */
public class ShowPopImgData extends BaseData {

    private int show;
    private String url;

    public int getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }
}
