/*
 * Holds SDK-wide settings and session data in static fields that other classes read and write
 * directly, with no synchronization except on the volatile session object.
 */
package com.zennolio.gamesdk.net.status;

import com.zennolio.gamesdk.net.model.LoginReturn;

/**
 * 用于保存基本信息。
 */
public class XxBaseInfo {

    public static final String gVersion = "3.8.0";
    /**
     * Integer form of gVersion: its digits without the dots.
     */
    public static final int gVersionCode = 380;
    public static String gXinxinLogo = "xinxin";
    public static String gAppId = "";
    public static String gAppKey = "";
    public static String gChannelId = null;
    public static boolean isYsdk = false;

    /*登录所获得的信息*/
    public volatile static LoginReturn gSessionObj = null;
    /*OAId*/
    public static String gOAId = "";

    public static String gDes = "";

    public static int gAgreementChecked = 1;

    public static String MIXED_SDK_URL = "";
    /**
     * 是否是SDK从外部webview进入
     */
    public static boolean SDK_ENTER_BY_URL = false;

}
