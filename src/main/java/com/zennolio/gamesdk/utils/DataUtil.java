/*
 * Serves two config objects parsed from JSON saved in shared preferences under "INITDATA" and
 * "LOGINDATA", plus single switches read from them. Each getter returns its static cache when set,
 * otherwise it parses the stored string. An empty or unparsable string returns null and is tried
 * again on the next call. The switch methods map a missing config to a fixed default: mostly 0,
 * null or false, but 1 for FLOATVIEW_SWITCH and an empty string for getAgreementUrl.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.model.ConfigBean;
import com.zennolio.gamesdk.net.model.LoginConfigBean;

public class DataUtil {

    /**
     * Static caches are shared by all instances and are never cleared here, so once set, later
     * changes to the stored JSON are not picked up.
     */
    private static ConfigBean initBean;
    private static DataUtil mInstance = null;
    private static LoginConfigBean.DataBean dataBean;

    /**
     * Being public, the constructor lets callers make more instances, yet they all share the same
     * static caches.
     */
    public DataUtil() {
    }

    public static synchronized DataUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DataUtil();
        }
        return mInstance;
    }

    public ConfigBean getInitConfig() {
        if (initBean != null) {
            return initBean;
        }
        Context context = XXSDKContext.getContext();
        try {
            String initData = (String) SPUtils.get(context, "INITDATA", "");
            if (!TextUtils.isEmpty(initData)) {
                // If fromJson returns null the cache stays null, and null is returned.
                initBean = JsonUtils.fromJson(initData, ConfigBean.class);
                return initBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public LoginConfigBean.DataBean getLoginConfig() {
        if (dataBean != null) {
            return dataBean;
        }
        Context context = XXSDKContext.getContext();
        try {
            String loginData = (String) SPUtils.get(context, "LOGINDATA", "");
            if (!TextUtils.isEmpty(loginData)) {
                dataBean = JsonUtils.fromJson(loginData, LoginConfigBean.DataBean.class);
                return dataBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Calls getLoginConfig twice; once a parse has succeeded, both calls hit the cache.
     */
    public int ALIHB_SWITCH() {
        /**
         * 0为普通支付宝，1为花呗支付宝
         * **/
        return getLoginConfig() == null ? 0 : getLoginConfig().getYm_hb();
    }

    public int COUPON_SWITCH() {
        /**
         * 1为显示，0为隐藏
         * **/
        return getLoginConfig() == null ? 0 : getLoginConfig().getCoupon_open();
    }

    public int DELETE_ACCOUNT() {
        /**
         * 1为显示删除钮，0为隐藏
         * **/
        return getLoginConfig() == null ? 0 : getLoginConfig().getDestroy_window();
    }

    public String[] WHITELIST_IMEIS() {
        /**
         * 32位imeis加密代码白名单
         * **/
        return getLoginConfig() == null ? null : getLoginConfig().getInternal_imeis();
    }

    public int GAME_FORUM_SWITCH() {
        /**
         * 1为开启,0为关闭
         * **/
        return getLoginConfig() == null ? 0 : getLoginConfig().getClub_state();
    }

    public String GAME_FORUM() {
        /**
         * 未开启不请求
         * **/
        return getLoginConfig() == null ? null : getLoginConfig().getClub_url();
    }


    public int GIFT_RED_TIP_SWITCH() {
        /**
         * 1有提示为，不显示
         * **/
        return getLoginConfig() == null ? 0 : getLoginConfig().getRed_tip();
    }

    /**
     * False when there is no login config or no event info; otherwise it returns the event's own
     * status.
     */
    public boolean LOGIN_ACTIVITY_SWITCH() {
        /**
         * false不显示登录活动，true显示登录活动
         * **/
        return getLoginConfig() != null && getLoginConfig().getEventInfo() != null ? getLoginConfig().getEventInfo().isStatus() : false;
    }

    /**
     * Without an init config the float view defaults to shown (1), while the other int switches
     * here default to 0.
     */
    public int FLOATVIEW_SWITCH() {
        /**
         * 0隐藏，1显示
         * **/
        return getInitConfig() == null ? 1 : getInitConfig().getShow_buoy();
    }
    public int FCM_PHONE_SWITCH() {
        /**
         * 1需手机验证，0不需要
         * **/
        return getInitConfig() == null ? 0 : getInitConfig().getSetFcmPhone();
    }
    /**
     * True only when gamenotice equals 1; any other value, or a missing config, gives false.
     */
    public boolean isShowAgreement() {
        /**
         * false不显示，//true显示
         * **/
        return getInitConfig() != null && getInitConfig().getGamenotice()==1 ;
    }

    /**
     * Returns an empty string rather than null when the config or its game dict is missing.
     */
    public String getAgreementUrl() {
        /**
         * 协议链接
         * **/
        return getInitConfig() != null&&getInitConfig().getGamedict()!=null?getInitConfig().getGamedict().getGameage():"";
    }

}
