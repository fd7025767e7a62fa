/*
 * Connects the base channel flow to the vivo union SDK. getParams must run before pay, because it
 * loads the app id, app key and cp id that pay and getSignature use. init sets up vivo and
 * registers mCallback; its login event stores openId and, once channel info is read, hands a JSON
 * payload to XXSDK.onLoginResult. pay builds a signed VivoPayInfo with openId as extUid and maps
 * the vivo result code to the base's pay helpers, exit shows vivo's exit dialog, and
 * submitExtraData reports role info.
 */
package com.vivo.channel;

import android.os.Environment;
import android.util.Log;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.service.BaseService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Tsdk extends ChannelSdkBase {
    private static Tsdk mInstance;
    private String mAppId;
    private String mCpId;
    private String mAppKey;
    private String GET_SIGN_URL;
    private String GET_VIVO_AD;
    private boolean vivoAd;
    /**
     * Set by the account login callback and used as extUid on pay and for missed-order queries, so
     * it is null until a vivo login has completed.
     */
    private String openId;
    private Tsdk(){

    }
    public static Tsdk getInstance(){
        if(mInstance ==null){
            mInstance = new Tsdk();
        }
        return mInstance;
    }

    private VivoAccountCallback mCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String userName, String openId, final String authToken) {
            Tsdk.this.openId = openId;
            Log.i("xinxin", "userName=" + userName + "--openid--" + openId);
            // The login result is sent only after the channel info arrives: authToken becomes the
            // token and the channel data becomes the source in the JSON from getThirdLoginParam.
            VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                @Override
                public void onReadResult(String data) {
                    Log.i("xinxin", "channelInfo: " + data);
                    String loginParams = getThirdLoginParam(authToken,data);
                    XXSDK.getInstance().onLoginResult(loginParams);
                }
            });
        }
        @Override
        public void onVivoAccountLogout(int code) {
            Log.i("xinxin", "onVivoAccountLogout=" + code);
        }

        @Override
        public void onVivoAccountLoginCancel() {
        }
    };

    @Override
    public void getParams(XXSDKParams params) {
        // mAppKey signs every order in getSignature and mAppId is set on every VivoPayInfo, so
        // these keys must be in XXSDKParams before any payment.
        mAppId = params.getString("vivo_appid");
        mAppKey = params.getString("vivo_appkey");
        mCpId  = params.getString("vivo_cpid");;
        Log.i("xinxin", "appId :" + mAppId);
        Log.i("xinxin", "cpId :" + mCpId);
    }

    // 获得签名
    public String getSignature(XXPayParams xinxinPayInfo) {
        // The signed fields and values match what pay sets on VivoPayInfo, with the same getExt
        // string and the same amount formula, so the signature fits the order it is sent with.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("appId", mAppId);
        paramsMap.put("cpOrderNumber", xinxinPayInfo.getOrderID());
        paramsMap.put("extInfo", getExt(xinxinPayInfo.getOrderID()));
        paramsMap.put("notifyUrl", xinxinPayInfo.getNtfUrl());
        // The price times 100 is truncated to an int, so a price of 6.0 becomes "600".
        paramsMap.put("orderAmount", "" + (int) (xinxinPayInfo.getPrice() * 100.0F));
        paramsMap.put("productDesc", xinxinPayInfo.getProductDesc());
        paramsMap.put("productName", xinxinPayInfo.getProductName());
        String vivoSignature = VivoSignUtils.getVivoSign(paramsMap, mAppKey);
        return vivoSignature;
    }


    @Override
    public void exit() {
        Log.i("xinxin","exit sdk");
        // The vivo exit dialog is shown on the UI thread; confirming finishes the activity and
        // then ends the process with System.exit(0), while cancelling leaves the game running.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.exit(activity, new VivoExitCallback() {
                    @Override
                    public void onExitConfirm() {
                        activity.finish();
                        System.exit(0);
                    }
                    @Override
                    public void onExitCancel() {}

                });
            }
        });
    }
    private String getExt(String orderNo){
        // Joins channel id, game id, agent id, site id and order number with '|', for example
        // 5|101|7|9|ORDER1; the same string is signed in getSignature and sent as extInfo.
        StringBuilder builder = new StringBuilder();
        builder.append(XXHttpUtils.getIntFromMateData(activity,"XINXIN_CHANNELID") + "|");
        builder.append(XXHttpUtils.getIntFromMateData(activity,"XINXIN_GAME_ID") + "|");
        builder.append(CommonFunctionUtils.getAgentId(activity) + "|");
        builder.append(CommonFunctionUtils.getSiteId(activity) + "|");
        builder.append(orderNo);
        Log.i("xinxin","Extension:"+builder.toString());
        return builder.toString();
    }
    @Override
    public void init() {
        Log.i("xinxin", "s init sdk");
        // The app id for initSdk comes from the manifest metadata key vivo_appid, not from mAppId;
        // the third initSdk argument is whether a channellog directory exists in external storage.
        String appid = "" + XXHttpUtils.getObjectFromMateData(activity, "vivo_appid");
        VivoConfigInfo config = new VivoConfigInfo();
        config.setPassPrivacy(true);
        File file = new File(Environment.getExternalStorageDirectory(),"channellog");
        VivoUnionSDK.initSdk(activity, appid, file.exists(), config);
        VivoUnionSDK.onPrivacyAgreed(activity);
        VivoUnionSDK.registerAccountCallback(activity, mCallback);
        GET_SIGN_URL ="https://"+"face."+BaseService.getInstance().DOMAIN+"/api/index.php?c=Ly&a=getPayInfo";
        GET_VIVO_AD = "https://"+"face."+BaseService.getInstance().DOMAIN+"/api/index.php?c=getUpData&a=vivoUpData";
        Log.i("xinxin", "SIGN_URL: " + GET_SIGN_URL);
        Log.i("xinxin", "GET_VIVO_AD: " + GET_VIVO_AD);
        // Reached synchronously, so state is StateInited when init returns and the deferred login
        // in initSDK can proceed.
        initSucc();
    }

    @Override
    public void login() {
        Log.i("xinxin","s login sdk");
        VivoUnionSDK.login(activity);
    }

    @Override
    public void logout() {
        Log.i("xinxin","s logout sdk");
        // No vivo call is made here; logout success is reported straight away.
        logoutSucc();
    }

    @Override
    public void pay(XXPayParams info) {
        Log.i("xinxin", "price:" + (int) (info.getPrice() * 100.0F));
        Log.i("xinxin", "ntfurl:" + info.getNtfUrl());
        String signature = getSignature(info);



        VivoPayInfo payInfo = new VivoPayInfo.Builder()
                .setAppId(mAppId)
                .setCpOrderNo(info.getOrderID())
                .setExtInfo(getExt(info.getOrderID()))
                .setNotifyUrl(info.getNtfUrl())
                .setOrderAmount("" + (int) (info.getPrice() * 100.0F))
                .setProductDesc(info.getProductDesc())
                .setProductName(info.getProductName())
                .setVivoSignature(signature).setExtUid(openId).build();


        VivoUnionSDK.payV2(activity, payInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                Log.i("xinxin","onVivoPayResult:"+resultCode+"---"+orderResultInfo.getOrderStatus());
                // Result code 0 reports success and marks the transaction number complete, and -1
                // is a cancel. -100 starts a missed-order query for the current openId, and any
                // other code is a failure.
                if (resultCode == 0) {
                    paySucc();
                    // 上报事件
                    VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo());
                } else if (resultCode == -1) {
                    payCancel();
                } else if (resultCode == -100) {
                    //需要检查订单
                    VivoUnionHelper.queryMissOrderResult(openId);
                } else {
                    payFail();
                }
            }
        });
    }




    public void submitExtraData(XXUserExtraData extraData){
        // Only data types 1 to 5 are reported; any other type returns without calling vivo.
        if(extraData.getDataType() != 1&& extraData.getDataType()!=3&& extraData.getDataType()!=4&& extraData.getDataType()!=2&& extraData.getDataType()!=5){
            return;
        }
        Log.i("xinxin",extraData.getDataType()+" start report");
        VivoRoleInfo roleInfo = new VivoRoleInfo(extraData.getRoleID(),extraData.getRoleLevel(),extraData.getRoleName(),extraData.getServerID(),extraData.getServerName());
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }
}
