/*
 * Holds the JavaScript call strings that open web pages, such as phone binding, real-name check or
 * coupons, and a check for how the mori SDK is entered.
 */
package com.zennolio.skin.redpacket.constant;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class MethodConstant {

    /**
     * 去绑定手机号
     */
    public static String BIND_PHONE = "goBindPhone()";
    /**
     * 去实名认证页面
     */
    public static String REAL_NAME = "goRealNameAuthentication()";
    /**
     * 跳转到站内信
     */
    public static String NOTIC = "goNotice()";
    /**
     * 跳转到优惠券
     */
    public static String COUPON = "goCashCoupon()";
    /**
     * 跳转到客户中心
     */
    public static String CUSTOMERCENTER = "goCustomerCenter()";
    /**
     * 跳转到红包界面
     */
    public static String REDPACKET = "goRedEnvelopes()";
    /**
     * 跳转到礼包
     */
    public static String GIFTBAG = "goGiftBag()";

    /**
     * 是否通过JS url的方式接入mori SDK
     * @return true-通过js url的方式接入mori SDK false-通过sdk方式接入
     */
    public static boolean MORI_SDK_URL(){
        // True only when entry by URL is on and the logo is exactly "mori"; calling equals on the
        // literal avoids a throw on a null logo.
        return XxBaseInfo.SDK_ENTER_BY_URL && "mori".equals(XxBaseInfo.gXinxinLogo);
    }
}
