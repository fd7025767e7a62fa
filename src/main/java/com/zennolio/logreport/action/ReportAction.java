/*
 * Defines the string codes and field names that the reporting layer uses to label events, as
 * public static final String constants with no methods or state. Two kinds of value sit side by
 * side: short numeric strings for screen-open and click events, and plain word strings used as
 * field names inside a report. Each is a compile-time constant, so Java copies its value into
 * every class that reads it. Changing a value therefore only takes effect in those callers after
 * they are recompiled.
 */
package com.zennolio.logreport.action;

/**
 * 上报action
 */
public class ReportAction {
    //打开SDK时上报的字段名称
    public static final String SDK_SESSION_START = "SDK_SESSION_START";

    /**
     * Its value matches its own identifier, as do SDK_SESSION_START above and SDK_SESSION_TIME
     * below. The identifier and the reported text are two separate things, so renaming the
     * identifier alone does not change what gets reported.
     */
    public static final String SDK_SESSION_SWITCH = "SDK_SESSION_SWITCH";

    //SDK打开关闭时上报间隔时间的字段名称
    public static final String SDK_SESSION_TIME = "SDK_SESSION_TIME";

    //激活上报
    public static final String FIRST_SDK_START = "9";
    /**
     * Unlike FIRST_SDK_START just above, whose value is the numeric code "9", this one holds a
     * lowercase word string, so the two are different kinds of key even though they are declared
     * together. It is also the only constant here whose name starts with SP_.
     */
    public static final String SP_FIRST_SDK_START = "active_app";

    //上线
    public static final String SDK_START = "10";

    //支付界面展示 开始
    public static final String SDK_VIEW_PURCHASE_OPEN = "12";
    //支付action
    public static final String SDK_ACTION_PURCHASE_TYPE = "13";

    //充值金额
    public static final String SDK_PURCHASE = "SDK_PURCHASE";
    //加密后的json字段名称
    public static final String SDK_DES_DATA = "SDK_DES_DATA";
    //第三方订单id
    public static final String SDK_PURCHASE_EXT_ORDER_ID = "ornum";
    //支付类型
    public static final String SDK_PURCHASE_EXT_PAY_TYPE = "gameroleid";
    /**
     * Checked one by one, no two constants in this class hold the same value, so each value maps
     * back to a single name, and a new code must avoid every existing value. The numeric codes
     * mostly rise in steps of ten but are not declared in numeric order: SDK_ACTION_CLICK_FLOAT is
     * "150" yet comes after SDK_VIEW_OPEN_INFO_DIALOG "160", and SDK_ACTION_CLICK_BIND_PHONE "300"
     * follows "310". Scan the whole list, not just the last entry, before picking a new number.
     */
    public static final String SDK_PURCHASE_ID = "SDK_PURCHASE_ID";
    //支付界面展示 结束

    /**
     * 登/注冊 打開界面(显示登录注册入口的界面) start
     **/

    //打开登/注冊界面
    public static final String SDK_VIEW_OPEN_LOGIN = "30";
    //打开注冊界面
    public static final String SDK_VIEW_OPEN_REGISTER = "20";

    /*登录界面上报*/
    //关闭登录界面
    public static final String SDK_VIEW_CLOSE_LOGIN = "40";
    //随机账号
    public static final String SDK_ACTION_CLICK_RANDOM_ACCOUNT = "50";
    //注册
    public static final String SDK_ACTION_CLICK_REGISTER = "60";
    //手机登录
    public static final String SDK_ACTION_CLICK_LOGIN_PHONE = "70";
    //获取验证码(登录界面)
    public static final String SDK_ACTION_CLICK_GET_AUTH_CODE = "80";
    //登录
    public static final String SDK_ACTION_CLICK_LOGIN = "90";
    //已有账号
    public static final String SDK_ACTION_CLICK_HAS_ACCOUNT = "100";
    //忘记密码
    public static final String SDK_ACTION_CLICK_FORGET_PASSWORD = "110";
    //确认(忘记密码界面)
    public static final String SDK_ACTION_CLICK_OK_FORGET_PASSWORD = "120";

    /* 強制實名(显示强制实名的界面) start */
    //打开强制实名
    public static final String SDK_VIEW_OPEN_MANDATORY_REALNAME = "130";
    /* 強制實名(显示强制实名的界面) end */

    /* 強制綁定手机(显示强制绑定手机的界面) start */
    //打开强制绑定手机
    public static final String SDK_VIEW_OPEN_MANDATORY_BIND_PHONE = "140";
    /* 強制綁定手机(显示强制绑定手机的界面) end */

    /*window浮窗*/
    //打开信息界面
    public static final String SDK_VIEW_OPEN_INFO_DIALOG = "160";
    //点击浮窗
    public static final String SDK_ACTION_CLICK_FLOAT = "150";
    //打开充值记录界面(显示充值记录的界面) start
    public static final String SDK_VIEW_OPEN_RECHARGE_RECORD = "180";
    //点击充值记录
    public static final String SDK_ACTION_CLICK_RECHARGE_RECORD = "170";
    /*个人中心*/
    //点击账号(个人中心)
    public static final String SDK_ACTION_CLICK_CENTER_ACCOUNT = "190";
    //打开账号界面
    public static final String SDK_VIEW_OPEN_ACCOUNT = "200";
    //点击升级账号
    public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE = "210";
    //打开引导绑定手机界面(升级账号)
    public static final String SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_ACCOUNT_UPGRADE = "220";
    //打开升级账号界面
    public static final String SDK_VIEW_OPEN_ACCOUNT_UPGRADE = "230";
    //点击(升级账号界面)获取验证码
    public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE_GET_AUTH_CODE = "240";
    //点击(升级账号界面)升级账号
    public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE_UPGRADE_ACCOUNT = "250";
    //点击account修改密码,
    public static final String SDK_ACTION_CLICK_MODITY_PASSWORD = "260";
    //打開帶綁定手机修改密码
    public static final String SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_MODITY_PASSWORD = "270";
    //打開修改密碼
    public static final String SDK_VIEW_OPEN_MODITY_PASSWORD = "280";
    //点击确定(account修改密码)
    public static final String SDK_ACTION_CLICK_OK_MODITY_PASSWORD = "290";

    /*account bind phone*/
    //打開綁定手机(account)
    public static final String SDK_VIEW_OPEN_BIND_PHONE = "310";
    //点击(account綁定手机)
    public static final String SDK_ACTION_CLICK_BIND_PHONE = "300";
    //点击绑定
    public static final String SDK_ACTION_CLICK_BIND_PHONE_BINDING = "330";
    //点击获取验证码(account綁定手机)
    public static final String SDK_ACTION_CLICK_BIND_PHONE_GET_AUTH_CODE = "320";

    /*account real name*/
    //点击实名验证
    public static final String SDK_ACTION_CLICK_REALNAME = "340";
    //打开实名验证
    public static final String SDK_VIEW_OPEN_REALNAME = "350";
    //点击实名认证
    public static final String SDK_ACTION_CLICK_OK_REALNAME = "360";
    //点击登出
    public static final String SDK_ACTION_CLICK_LOGOUT = "370";
    /*account */
    //点击 官网(个人中心事件)
    public static final String SDK_ACTION_CLICK_OFFICIAL_WEBSITE = "380";
    //打开官网
    public static final String SDK_VIEW_OPEN_OFFICIAL_WEBSITE = "390";
    //点击礼包(account事件)
    public static final String SDK_ACTION_CLICK_GIFT_BAG = "400";

    /*gift bag*/
    //打开礼包
    public static final String SDK_VIEW_OPEN_GIFT_BAG = "410";
    //点击礼包详情
    public static final String SDK_ACTION_CLICK_GIFT_BAG_DETAIL = "420";
    //点击领取礼包
    public static final String SDK_ACTION_CLICK_GIFT_BAG_GET = "430";
    //点击保存礼包兑换码
    public static final String SDK_ACTION_CLICK_GIFT_BAG_SAVE = "440";
    //打开保存礼包兑换码
    public static final String SDK_VIEW_OPEN_GIFT_BAG_SAVE = "450";
    //点击公告
    public static final String SDK_ACTION_CLICK_ANNOUNCEMENT = "460";
    //点击最新消息(公告界面)
    public static final String SDK_ACTION_CLICK_ANNOUNCEMENT_NEW_NEWS = "470";
    //打开最新消息
    public static final String SDK_VIEW_OPEN_ANNOUNCEMENT_NEW_NEWS = "480";
    //点击历史消息
    public static final String SDK_ACTION_CLICK_ANNOUNCEMENT_HISTORY_NEWS = "490";
    //打开历史消息
    public static final String SDK_VIEW_OPEN_ANNOUNCEMENT_HISTORY_NEWS = "500";
    //点击游戏中心
    public static final String SDK_ACTION_CLICK_GAME_HUB = "510";
    //打开游戏中心
    public static final String SDK_VIEW_OPEN_GAME_HUB = "520";
    //点击客服
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE = "530";
    //打开客服
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE = "540";
    /*customerservice*/
    //点击拨打电话
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_CALL_PHONE = "550";
    //打开拨打电话
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_CALL_PHONE = "560";
    //点击添加Qq
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ = "570";
    //打开添加Qq
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_ADD_QQ = "580";
    //点击添加Qq群
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ_GROUP = "590";
    //点击在线客服
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ONLINE = "610";
    //打开在线客服
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_ONLINE = "620";
    //点击退出SDK
    public static final String SDK_ACTION_CLICK_EXIT_SDK = "630";
    //打开退出SDK
    public static final String SDK_VIEW_OPEN_EXIT_SDK = "640";
    //点击退出SDK(取消)
    public static final String SDK_ACTION_CLICK_EXIT_SDK_CANCEL = "650";
    //点击退出SDK(确定)
    public static final String SDK_ACTION_CLICK_EXIT_SDK_OK = "660";
    //点击退出SDK(关闭)
    public static final String SDK_ACTION_CLICK_EXIT_SDK_CLOSE = "670";

    /*实名制*/
    //显示实名验证弹窗
    public static final String SDK_ACTION_CLICK_VERIFY_SHOW = "680";
    //点击认证成功
    public static final String SDK_ACTION_CLICK_VERIFY_SUCCEED = "690";
    //点击认证失败
    public static final String SDK_ACTION_CLICK_VERIFY_FAIL = "700";
}
