/*
 * Base class for advert backends. init() requests ad parameters using the XINXIN_CHANNELID and
 * XINXIN_GAME_ID metadata values and the site id. From a usable response it stores mediaId and
 * posId and then calls the subclass's doADInit, and it sends every failure to the passed callback
 * with XX_REWARD_INIT_ERROR. load() gives the advert a fresh id and registers it with the
 * XXAdvertReporter singleton, show() keeps the callback and destroy() clears it. The on*Report
 * methods forward to that reporter.
 */
package com.zennolio.advert;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;

public abstract class XXAbstractAdvert {

    private static final String TAG = "sampleAdv";
    private String advertId;
    private boolean initSuccess;
    protected boolean isReady;
    protected IXXAdvertCallback xxAdvertCallback;
    protected XXAdvertParam xxAdvertParam;
    protected String mediaId;
    protected String posId;

    protected void init(final Activity activity, final IXXAdvertCallback xxAdvertCallback) {
        // The domain is read from BaseService at call time; the query carries mtype, appid and
        // placeid.
        String sbUrl = "https://face." + BaseService.getInstance().DOMAIN
                + "/api/index.php?c=AdReport&a=getAdParams&mtype="
                + XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID")
                + "&appid=" + XXHttpUtils.getIntFromMateData(activity, "XINXIN_GAME_ID")
                + "&placeid=" + CommonFunctionUtils.getSiteId(activity);
        XxHttpUtils.getInstance().get()
                .url(sbUrl)
                .build()
                .execute(new CallBackAdapter<XXAdvertParam>(XXAdvertParam.class) {
                    @Override
                    protected void onNext(XXAdvertParam response) {
                        // Inside this adapter, xxAdvertCallback is the final parameter shadowing
                        // the field, so init errors reach the caller's callback even before show()
                        // has run. The response is stored even when null, replacing any earlier
                        // parameters.
                        xxAdvertParam = response;
                        if (null == xxAdvertParam || null == xxAdvertParam.getData()) {
                            xxAdvertCallback.onError(XXAdvertCode.XX_REWARD_INIT_ERROR, "获取广告参数异常!");
                            return;
                        }
                        mediaId = xxAdvertParam.getData().getChannel_mediaid();
                        posId = xxAdvertParam.getData().getChannel_siteid();
                        Log.i(TAG, "mediaId:" + mediaId + ", posId:" + posId);
                        // Fails only when both ids are empty; for example, mediaId "" with posId
                        // "123" still reaches doADInit.
                        if (TextUtils.isEmpty(mediaId) && TextUtils.isEmpty(posId)) {
                            xxAdvertCallback.onError(XXAdvertCode.XX_REWARD_INIT_ERROR, "广告参数未配置!");
                            return;
                        }
                        doADInit(activity, xxAdvertCallback);
                    }

                    @Override
                    protected void onError(int ret, String msg){
                        // A request failure reports the same code with its own message, after the
                        // adapter's default handling.
                        super.onError(ret, msg);
                        xxAdvertCallback.onError(XXAdvertCode.XX_REWARD_INIT_ERROR, "获取广告参数失败!");
                    }
                });
    }

    /**
     * Called only after mediaId and posId are stored and at least one of them is non-empty.
     */
    protected abstract void doADInit(final Activity activity, final IXXAdvertCallback xxAdvertCallback);

    public String getAdvertId() {
        return advertId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getPosId() {
        return posId;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public void load(final Activity activity, final IXXAdvertCallback xxAdvertCallback) {
        // The new id is in place before the advert is registered with the reporter.
        generateAdvertId();
        XXAdvertReporter.getInstance().setReportAdvert(this);
    }

    public void show(final Activity activity, final IXXAdvertCallback xxAdvertCallback) {
        this.xxAdvertCallback = xxAdvertCallback;
    }

    /**
     * Only drops the callback; mediaId, posId and initSuccess are kept.
     */
    public void destroy() {
        xxAdvertCallback = null;
    }

    protected void showLoadingDialog(Activity activity) {
    }

    protected void cancelLoadingDialog(Activity activity) {
    }

    private void generateAdvertId() {
        // Division binds tighter than +, so the hash input is the app key followed by whole
        // seconds: key "k" at 12345678 ms hashes "k12345". Two loads in the same second therefore
        // get the same id.
        advertId = MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000);
    }

    protected void onLoadReport() {
        XXAdvertReporter.getInstance().onLoadReport();
    }

    protected void onLoadErrorReport(String msg) {
        XXAdvertReporter.getInstance().onLoadErrorReport(msg);
    }

    protected void onPlayStartReport() {
        XXAdvertReporter.getInstance().onPlayStartReport();
    }

    protected void onPlayCompleteReport() {
        XXAdvertReporter.getInstance().onPlayCompleteReport();
    }

    protected void onPlayErrorReport(String msg) {
        XXAdvertReporter.getInstance().onPlayErrorReport(msg);
    }

    protected void onClickReport() {
        XXAdvertReporter.getInstance().onClickReport();
    }

    protected void onSkipReport() {
        XXAdvertReporter.getInstance().onSkipReport();
    }

    protected void onCloseReport() {
        XXAdvertReporter.getInstance().onCloseReport();
    }

    protected void onRewardReport() {
        XXAdvertReporter.getInstance().onRewardReport();
    }
}
