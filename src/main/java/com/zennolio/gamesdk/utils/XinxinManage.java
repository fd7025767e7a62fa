package com.zennolio.gamesdk.utils;

import android.content.Context;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.Util;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 外放的管理接口
 */

public class XinxinManage {
    private static XinxinManage mInstance;

    private XinxinManage() {
    }


    public static XinxinManage getInstance() {
        if (mInstance == null) {
            mInstance = new XinxinManage();
        }
        return mInstance;
    }


    /**
     * 激活接口
     */
    public void activateGame(final Context context) {
        String desData = "";
        JSONObject rootInfo = new JSONObject();
        try {
            rootInfo.put("root", XxClassInvokeUtils.getIsRoot());
            desData = URLEncoder.encode(XXRSAUtils.encryptWithDefault(rootInfo.toString()), "utf-8");
            LogUtil.i("isr:" + XxClassInvokeUtils.getIsRoot());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String oldFlag = SPUtils.get(context, Constants.FLAG + XxBaseInfo.gAppId, "no") + "";
        if (!"yes".equals(oldFlag)) {
            if (Util.isNetworkConnected(context)) {
                XxHttpUtils.getInstance().post().url(BaseService.getInstance().BASE_ACTIVATE_URL())
                        .addParams("gid", XxBaseInfo.gAppId)
                        .addParams("aid", "")
                        .addParams("sid", "")
                        .addParams("type", "")
                        .addParams("step", "3")
                        .addParams("rand", "")
                        .addParams("cplaceid", "")
                        .addParams("referer", "")
                        .addParams("ref", "")
                        .addParams("imei", Util.getDeviceParams(XXSDKContext.getContext()))
                        .addParams("model", MobileInfoUtil.getSystemModel())
                        .addParams("os", "android")
                        .addParams("uid", "")
                        .addParams("des_data", desData).build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onError(int errorCord, String errorMsg) {
                                LogUtil.e("activateReport onError： " + errorCord + ":" + errorMsg);
                            }

                            @Override
                            protected void onNext(BaseData baseData) {
                                SPUtils.put(context, Constants.FLAG + XxBaseInfo.gAppId, "yes");
                            }
                        });
            }
        }
    }

    /**
     * 同步日志
     */
    public void updataLog(final Context context) {
        String status = SPUtils.get(context, "SIMULATOR", "") + "";
        if (!status.equals("SIMULATOR")) {
            if (Util.isNetworkConnected(context)) {
                String signPrefix = "xinxin#" + XxBaseInfo.gAppId;
                long time = System.currentTimeMillis() / 1000;
                String sign = MD5.getMD5String(signPrefix + time);
                XxHttpUtils.getInstance().post().url(BaseService.getInstance().EVENT_UP_LOG())
                        .addParams("des_data", XxBaseInfo.gDes)
                        .addParams("sign", sign).build()
                        .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                            @Override
                            protected void onNext(BaseData result) {
                                SPUtils.put(context, "SIMULATOR", "SIMULATOR");
                            }

                            @Override
                            protected void onError(int errorCord, String errorMsg) {
                            }
                        });
            }
        }

    }
}
