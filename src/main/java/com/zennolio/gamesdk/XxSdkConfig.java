/*
 * String tags naming the UI layouts of channel builds; each constant is a short lowercase key, for
 * example UI_ERCIYUAN holds "ecy" and UI_QIJI2 holds "qiji2".
 */
package com.zennolio.gamesdk;

public class XxSdkConfig {
    /* 渠道工程布局相关*/
    public static final String UI_XINXIN = "xinxin";
    public static final String UI_QIJI = "qiji";
    public static final String UI_QIJI2 = "qiji2";
    public static final String UI_FEMALE = "female";
    public static final String UI_RURAL = "rural";
    public static final String UI_REDPACKET = "redpacket";
    public static final String UI_SHIQI = "shiqi";
    public static final String UI_ERCIYUAN = "ecy";
    public static final String UI_MAOXIAN = "maoxian";
    public static final String UI_MORI = "mori";

}
