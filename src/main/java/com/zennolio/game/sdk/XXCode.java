/*
 * Holds integer result codes and string keys shared across the SDK. The numeric codes run from 0
 * to 39 with no gaps or repeats, so each one names exactly one outcome. Each string constant's
 * value is the same as its own name, so a lookup by the text works like a lookup by the constant.
 */
package com.zennolio.game.sdk;

public class XXCode {
    /**
     * Zero is the no-network result, not success; init success is 1.
     */
    public final static int CODE_NO_NETWORK = 0;
    /**
     * Init codes come as a set: success 1, failure 2 and not initialised 3.
     */
    public final static int CODE_INIT_SUCCESS = 1;
    public final static int CODE_INIT_FAIL = 2;
    public final static int CODE_UNINIT = 3;
    /**
     * Login has its own timeout code 6, separate from failure 5, and 7 means not logged in.
     */
    public final static int CODE_LOGIN_SUCCESS = 4;
    public final static int CODE_LOGIN_FAIL = 5;
    public final static int CODE_LOGIN_TIMEOUT = 6;
    public final static int CODE_UNLOGIN = 7;
    public final static int CODE_LOGOUT_SUCCESS = 8;
    public final static int CODE_LOGOUT_FAIL = 9;
    /**
     * Payment success 10 and failure 11; a cancel uses the separate code 33, so callers can tell a
     * user cancel from a failure.
     */
    public final static int CODE_PAY_SUCCESS = 10;
    public final static int CODE_PAY_FAIL = 11;
    /**
     * Codes 12 to 19 come in success and failure pairs for adding and removing tags and aliases.
     */
    public final static int CODE_TAG_ADD_SUC = 12;
    public final static int CODE_TAG_ADD_FAIL = 13;
    public final static int CODE_TAG_DEL_SUC = 14;
    public final static int CODE_TAG_DEL_FAIL = 15;
    public final static int CODE_ALIAS_ADD_SUC = 16;
    public final static int CODE_ALIAS_ADD_FAIL = 17;
    public final static int CODE_ALIAS_REMOVE_SUC = 18;
    public final static int CODE_ALIAS_REMOVE_FAIL = 19;
    public final static int CODE_PUSH_MSG_RECIEVED = 20;
    public final static int CODE_PARAM_ERROR = 21;
    public final static int CODE_PARAM_NOT_COMPLETE = 22;
    public final static int CODE_SHARE_SUCCESS = 23;
    public final static int CODE_SHARE_FAILED = 24;
    public final static int CODE_UPDATE_SUCCESS = 25;
    public final static int CODE_UPDATE_FAILED = 26;
    public final static int CODE_REAL_NAME_REG_SUC = 27;
    public final static int CODE_REAL_NAME_REG_FAILED = 28;
    /**
     * A single result code covers the anti-addiction result, so the outcome itself must be read
     * from elsewhere.
     */
    public final static int CODE_ADDICTION_ANTI_RESULT = 29;
    public final static int CODE_PUSH_ENABLED = 30;
    public final static int CODE_POST_GIFT_SUC = 31;
    public final static int CODE_POST_GIFT_FAILED = 32;
    public final static int CODE_PAY_CANCEL = 33;
    /**
     * Exit confirmation and cancel are 34 and 35, kept apart from the logout codes 8 and 9.
     */
    public final static int CODE_EXIT_SUCCESS = 34;
    public final static int CODE_EXIT_CANCEL = 35;
    /**
     * 特权码查询结果
     */
    public final static int CODE_PRIVILEGE = 36;
    /**
     * 绑定手机成功
     */
    public final static int CODE_BIND_PHONE_SUCCESS = 37;
    /**
     * 实名认证（二要素）返回结果
     */
    public final static int CODE_AUTHENTICATION_SUCCESS = 38;
    /**
     * 下单失败
     */
    public final static int CODE_PLACE_ORDER_FAIL = 39;
    /**
     * 從金立平台sdk獲取的金立賬號
     */
    public static final String XINXIN_ACCOUNT_PR="XINXIN_ACCOUNT_PR";

    /**
     * The value equals the constant's name, like every other key here.
     */
    public static final String XINXIN_CHANNEL_INIT_PREFERRED="XINXIN_CHANNEL_INIT_PREFERRED";
    
    /**
     * 游戏ID
     */
    public static final String XINXIN_GAME_ID="XINXIN_GAME_ID";
    
    /**
     * 渠道ID
     */
    public static final String XINXIN_CHANNELID="XINXIN_CHANNELID";
    /**
     * APPKEY
     */
    public static final String XINXIN_APP_KEY="XINXIN_APP_KEY";

    /**
     * SDK是否需要实名验证  true:需要验证 false：不需要验证
     */
    public static final String XINXIN_CHECKED="XINXIN_CHECKED";
    /**
     * 随机浮球位置坐标
     */
    public static final String XINXIN_FLOATVIEW="XINXIN_FLOATVIEW";
    /**
     * 登录弹框UI样式
     */
    public static final String XINXIN_LOGINDIALOG="XINXIN_LOGINDIALOG";
    /**
     * 是否是调用自己的SDK
     */
    public static final String XINXIN_ISYSDK="XINXIN_ISYSDK";

    /**
     * 启动页Logo
     */
    public static final String XINXIN_LOGO="XINXIN_LOGO";

    /**
     * 惊喜随机红包概率
     */
    public static final String XINXIN_RATIO="XINXIN_RATIO";

    /**
     * 惊喜随机红包
     */
    public static final String XINXIN_REDPACKET_USERDATA="XINXIN_REDPACKET_USERDATA";

    /**
     * 渠道不支持功能
     */
    public static final String XINXIN_CHANNEL_NOT_PERMISSION="XINXIN_CHANNEL_NOT_PERMISSION";
    /**
     *  sdk更新地址
     */
    public static final String XINXIN_SDK_URL = "XINXIN_SDK_URL";

    /**据此判断是否是应用宝渠道**/
    public static String XINXIN_IS_YYB_GUIDE = "XINXIN_IS_YYB_GUIDE";
    /**
     *是否显示游戏退出弹框  true:显示游戏退出弹框 false：默认使用渠道退出弹框
     */
    public static final String XINXIN_SHOW_EXIT_DIALOG="XINXIN_SHOW_EXIT_DIALOG";

    /**
     *接入渠道的游戏支持信鸽Tpns推送
     */
    public static final String CHANNEL_SDK_USE_XINXIN="CHANNEL_SDK_USE_XINXIN";

    /**
     *头条appid
     */
    public static final String XINXIN_JRTT_APPIID = "XINXIN_JRTT_APPIID";

}
