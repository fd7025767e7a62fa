/*
 * Builds every server endpoint URL the SDK calls by joining a scheme-and-subdomain prefix
 * constant, a base domain held in the singleton, and a fixed path. The single instance is created
 * lazily through the nested holder class and exposes DOMAIN and GAMEDOMAIN as public mutable
 * fields. Each URL method reads these fields at call time, so reassigning DOMAIN redirects all
 * later URLs except GAME_URL, which uses GAMEDOMAIN. getDOMAINS supplies a primary-plus-backup
 * domain list, filled on first use when the list is empty.
 */
package com.zennolio.gamesdk.net.service;

import java.util.ArrayList;

/**
 * 服务端接口地址
 */
public class BaseService {
    /*域名列表*/
    public ArrayList<String> DOMAINS = new ArrayList<String>();
    /**
     * Base domain chosen in the constructor. It seeds both DOMAIN and the first entry of the list
     * built by getDOMAINS, and unlike DOMAIN it cannot be reached from outside.
     */
    private String domain;

    /*域名*/
    public String DOMAIN;
    /**
     * Host used only by GAME_URL; the other URL methods use DOMAIN.
     */
    public String GAMEDOMAIN;

    public static final String KEY = "KEY_PREFIX_PLACEHOLDER#%s#KEY_SUFFIX_PLACEHOLDER";

    /*用户协议*/
    public static String USER_AGREEMENTURL = "https://image.sdk-main.example/html/user_agreement.html";

    /**-----------------------------------固定域名-------------------------------------------------*/

    public static final String COMMON_DOMAIN_FACE = "https://face.";
    public static final String COMMON_DOMAIN_POSTER = "https://poster.";
    public static final String COMMON_DOMAIN_BDLOGS = "https://bdlogs.";
    /**
     * Same prefix as COMMON_DOMAIN_FACE, so URLs built with either constant share a host.
     */
    public static final String COMMON_DOMAIN_FACES = "https://face.";
    public static final String COMMON_DOMAIN_IMAGE = "https://image.";
    public static final String COMMON_DOMAIN_ADNOTIFY = "https://adnotify.";

    private BaseService(){
        // 按打包的界面类型选择域名
        if ("ui_haizei".equals("ui_xinxin") || "ui_haizei2".equals("ui_xinxin")){
            domain = "sdk-alt.example";
        } else {
            domain = "sdk-main.example";
        }
        // DOMAIN starts equal to domain, but later writes to DOMAIN leave domain and the list from
        // getDOMAINS unchanged.
        DOMAIN = domain;
        GAMEDOMAIN = "sdk-game.example";
    }

    /**
     * Holder class: the JVM initializes it once, on the first getInstance call, so every caller
     * gets the same BaseService without explicit locking.
     */
    private static class BaseUrlInner {
        private static BaseService singletonStaticInner = new BaseService();
    }

    public ArrayList<String> getDOMAINS(){
        // DOMAINS starts as an empty list, so the first call fills it with domain followed by the
        // backup host. If a caller clears the list, it is refilled on the next call, while a
        // non-empty list is returned as it is.
        if (DOMAINS == null || DOMAINS.size() == 0){
            DOMAINS = new ArrayList<String>();
            DOMAINS.add(domain);
            DOMAINS.add("sdk-backup.example");
        }
        return DOMAINS;
    }

    public static BaseService getInstance(){
        return BaseUrlInner.singletonStaticInner;
    }
    /**
     * ----------------------------------第一部分：账号与支付----------------------
     */

    /**
     * 	访问游戏
     */
    public String GAME_URL(){
        return COMMON_DOMAIN_FACE + GAMEDOMAIN+"/h5InGame/?";
    }

    /**
     * 	登录账号接口
     */
    public String BASE_ACCOUNT_URL() {
        return COMMON_DOMAIN_FACE + DOMAIN+"/mpsw/index.php";
    }

    /**
     * 提交角色信息接口
     */
    public String SUBMIT_DATA(){
        return COMMON_DOMAIN_POSTER + DOMAIN+"/face/andUserInfo.php";
    }

    /**
     * 	登录支付方式
     */
    public String Login_Pay_Type(){
        return COMMON_DOMAIN_FACE + DOMAIN+"/mpsw/lyZt.php";
    }

    /**
     * 	支付接口
     */
    public String BASE_PAY_URL(){
        return COMMON_DOMAIN_FACE + DOMAIN+"/mpsw/pm.php";
    }

    /**
     *	记录日志接口
     */
    public String LOG_URL(){
        return COMMON_DOMAIN_FACE + DOMAIN+"/mpsw/log.php";
    }

    /**
     *  SDK错误日志写入接口
     */
    public String SDK_ERRORLOG_URL(){
        return COMMON_DOMAIN_FACE + DOMAIN+"/mpsw/sdkErrorLog.php";
    }

    /**
     * 用户协议URL
     */
    public String USER_AGREEMENTURL(){
        // Built from DOMAIN at call time. With the default domain it equals the static
        // USER_AGREEMENTURL field, which is fixed and does not follow changes to DOMAIN.
        return COMMON_DOMAIN_IMAGE + DOMAIN+"/html/user_agreement.html";
    }

    /**--------------------------------------第三部分：激活 回传 的流程-----------------------------------------------------*/

    /**
     *  激活上报
     */
    public String BASE_ACTIVATE_URL (){
        return COMMON_DOMAIN_POSTER +DOMAIN + "/face/tj.php";
    }

    /**
     * --------------------------------数据上报-----------------------------------
     */
    public String  BASE_P_CHANGE() {
        // Returns the same URL as P_CHANGE.
        return COMMON_DOMAIN_FACE + DOMAIN +"/mpsw/p_change.php";
    }

    /**
     * 广点通（GDT）激活成功上传接口
     */
    public String GDT_SUCCESS_REPORT(){
        // The route is passed as the r query parameter, so callers adding more parameters must
        // join them with '&', not '?'.
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN +"/mvc/web/index.php?r=gdt/success-report";
    }

    /**
     * 广点通（GDT）创建订单上传接口
     */
    public String GDT_PAY_REPORT(){
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN +"/mvc/web/index.php?r=gdt/pay";
    }

    /**
     * 头条（ToutiaoSDK）上报规则获取接口
     */
    public String TT_REPORT_RULE(){
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN +"/mvc/web/index.php?r=TouTiao/report-rule";
    }

    /**
     * 头条（ToutiaoSDK）数据统计上传接口
     */
    public String TT_REPORT_COLLECT(){
        return COMMON_DOMAIN_FACE + DOMAIN +"/api/index.php?c=touTiao&a=collect";
    }

    /**
     * 头条（ToutiaoSDK）上报成功接口
     */
    public String TT_REPORT_SUCCESS(){
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN +"/mvc/web/index.php?r=TouTiao/success-log";
    }

    /**
     * 渠道媒体上报获取上报规则接口
     */
    public String MEDIA_REPORT_RULE(){
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN +"/mvc/web/index.php?r=Sdk/report-rule";
    }

    /**
     *渠道媒体上报成功上报接口
     */
    public String MEDIA_REPORT_SUCCESS(){
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN +"/mvc/web/index.php?r=Sdk/success-log";
    }

    public String P_CHANGE() {
        return COMMON_DOMAIN_FACE + DOMAIN +"/mpsw/p_change.php";
    }

    public String POINT_ACTIVATION() {
        return COMMON_DOMAIN_FACE + DOMAIN +"/mpsw/tou_tiao_activation.php";
    }

    public String PAY_CLOSE_LOG(){
        return COMMON_DOMAIN_FACE + DOMAIN +"/mpsw/payCloseLog.php";
    }



    /**-------------------------------------------第二部分：数据日志--------------------------------------------------*/

    /***
     * 事件通道信息统计接口
     */
    public String EVENT_TRACE() {
        return COMMON_DOMAIN_BDLOGS +DOMAIN + "/sdk/event_trace" ;
    }

    /***
     * SDK 心跳上报接口
     */
    public String EVENT_HEART() {
        return COMMON_DOMAIN_BDLOGS + DOMAIN +"/sdk/heart" ;
    }

    /***
     * 日志上报接口
     */
    public String EVENT_UP_LOG() {
        return COMMON_DOMAIN_BDLOGS+DOMAIN +"/sdk/up_log"  ;
    }



    //======================================以下为内嵌YSDK部分参数=================================
    /**
     *  ysdk查询接口
     */
    public String YSDK_QUERY_URL() {

        return COMMON_DOMAIN_FACES + DOMAIN + "/api/ysdk/query_new.php";

    }

    /**
     * ysdk支付回调接口
     */
    public String YSDK_PAY_URL() {

        return COMMON_DOMAIN_FACES + DOMAIN + "/api/ysdk/callback.php";

    }

    /**
     * 腾讯第三方登陆 微信登陆auther接口 /index.php?c=Third&a=partnerAuthorizeCallback
     */
    public String TENCENT_WX_AUTHOR() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/api/index.php?c=Third&a=partnerAuthorizeCallback";
    }

    /**
     * 腾讯第三方登陆 QQ登陆auther接口 /index.php?c=Third&a=qqAppCallback
     */
    public String AUTH_CALLBACK_QQ() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/api/index.php?c=Third&a=qqAppCallback";
    }

    /**
     * 获取弹窗事件数据接口 /index.php?c=Pop&a=getPopEventData
     */
    public String GET_ACT_EVENT() {
        return COMMON_DOMAIN_FACES + DOMAIN + "/api/index.php?c=Pop&a=getPopEventData";
    }
}
