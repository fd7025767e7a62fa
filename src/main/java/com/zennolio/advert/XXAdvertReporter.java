/*
 * Sends ad lifecycle events to a server as HTTP POST requests. One shared instance holds the
 * current ad, which is set through setReportAdvert. Each onXxxReport method passes its step
 * constant to report. report then reads the media, position and advert ids from that ad and adds
 * the device IP. If setReportAdvert has not been called first, each event is logged as an error
 * and dropped.
 */
package com.zennolio.advert;

import android.util.Log;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.service.BaseService;

/**
 * @description: 广告日志上报类单例
 */
public class XXAdvertReporter {

    private static final String TAG = "xinxinAdv";

    /**
     * Created lazily by getInstance and never reset, so every caller shares the same ad set here.
     */
    private static XXAdvertReporter instance;

    /**
     * Whichever ad was set last is the one all later reports describe.
     */
    private XXAbstractAdvert xxAdvert;

    /**
     * Step codes are sent as the "step" parameter in decimal text, e.g. a click is posted as "6".
     */
    public static final int EVENT_ONLOAD = 1;
    public static final int EVENT_ONLOADERROR = 2;
    public static final int EVENT_ONPLAYSTART = 3;
    public static final int EVENT_ONPLAYCOMPLETE = 4;
    public static final int EVENT_ONPLAYERROR = 5;
    public static final int EVENT_ONCLICK = 6;
    public static final int EVENT_ONSKIP = 7;
    public static final int EVENT_ONCLOSE = 8;
    public static final int EVENT_OONREWARD = 9;

    private XXAdvertReporter() {
    }

    /**
     * Checks null twice so only the first caller that gets the lock builds the instance.
     */
    public static XXAdvertReporter getInstance() {
        if (instance == null) {
            synchronized (XXAdvertReporter.class) {
                if (instance == null) {
                    instance = new XXAdvertReporter();
                }
            }
        }
        return instance;
    }

    public void setReportAdvert(XXAbstractAdvert xxAdvert) {
        this.xxAdvert = xxAdvert;
    }

    /**
     * 广告加载成功的上报
     */
    public void onLoadReport() {
        report(EVENT_ONLOAD, null);
    }

    /**
     * 广告加载失败的上报
     */
    public void onLoadErrorReport(String errorMsg) {
        report(EVENT_ONLOADERROR, errorMsg);
    }

    /**
     * 广告播放开始的上报
     */
    public void onPlayStartReport() {
        report(EVENT_ONPLAYSTART, null);
    }

    /**
     * 广告播放完成的上报
     */
    public void onPlayCompleteReport() {
        report(EVENT_ONPLAYCOMPLETE, null);
    }

    /**
     * 广告播放错误的上报
     */
    public void onPlayErrorReport(String errorMsg) {
        report(EVENT_ONPLAYERROR, errorMsg);
    }

    /**
     * 广告点击的上报
     */
    public void onClickReport() {
        report(EVENT_ONCLICK, null);
    }

    /**
     * 广告跳过的上报
     */
    public void onSkipReport() {
        report(EVENT_ONSKIP, null);
    }

    /**
     * 广告关闭的上报
     */
    public void onCloseReport() {
        report(EVENT_ONCLOSE, null);
    }

    /**
     * 广告发送奖励的上报
     */
    public void onRewardReport() {
        report(EVENT_OONREWARD, null);
    }


    /**
     * errorMsg is null for every event except load and play errors, so ad_ext_info carries text
     * only for those two steps.
     */
    private void report(int step, String errorMsg) {
        if (xxAdvert == null) {
            Log.e(TAG, "reportAdvertInfo == null");
            return;
        }

        // The host is rebuilt on each call from BaseService's DOMAIN, so a change to DOMAIN
        // applies to the next report.
        String url = "https://face." + BaseService.getInstance().DOMAIN + "/api/index.php?c=AdReport&a=adLog";

        XxHttpUtils.getInstance().post()
                .url(url)
                .addParams("channel_mediaid", xxAdvert.getMediaId())
                .addParams("channel_siteid", xxAdvert.getPosId())
                .addParams("ad_type", "1")
                .addParams("ad_life_id", xxAdvert.getAdvertId())
                .addParams("ad_ext_info", errorMsg)
                .addParams("step", "" + step)
                .addParams("ip", CommonFunctionUtils.getStringIPAdress(XXSDKContext.getContext()))
                .build()
                .execute();
    }
}
