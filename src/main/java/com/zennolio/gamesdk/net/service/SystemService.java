/*
 * Sends SDK log and error messages to the SDK error-log endpoint as form parameters. Each message
 * is tagged with the package, app and channel ids, version, site and agent ids, and device
 * details. The three public entry points all forward to upInfoData with the same arguments, so
 * they behave identically, and none of them starts a thread itself. Sending is fire-and-forget:
 * the callback ignores both outcomes, and exceptions are only printed.
 */
package com.zennolio.gamesdk.net.service;

import android.os.Build;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpRequest;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * 上报SDK日志及异常信息。
 */
public class SystemService {
    private static SystemService mInstance = null;
    private final static String UPLOAD_KEY = "UPLOAD_KEY_PLACEHOLDER";

    public static SystemService getInstance() {
        if (mInstance == null) {
            mInstance = new SystemService();
        }
        return mInstance;
    }

    /**
     * 上报异常
     *
     * @param className 类名
     * @param paramStrs 附加参数
     */
    public void upInfoToServerThread(final String className, final String paramStrs) {
        upInfoData(className, paramStrs);
    }

    /**
     * 上报回包服务器的异常
     *
     * @param className 类名
     * @param paramStrs 附加参数
     */
    public void upErrorToServerThread(final String className, final String paramStrs) {
        upInfoData(className, paramStrs);
    }

    /**
     * 直接调用
     *
     * @param className
     * @param paramStrs
     */
    public void upErrorToServer(String className, String paramStrs) {
        upInfoData(className, paramStrs);
    }


    /**
     * Produces the same fields as upInfoData, but as one '&'-joined query string with values
     * appended unencoded. If paramStrs is null the contains call throws, and the method returns an
     * empty string.
     */
    private String getLogParamters(String className, String paramStrs) {
        String resultStr = "";
        try {
            // 将日志中的逗号全部替换成-
            while (paramStrs.contains(",")) {
                paramStrs = paramStrs.replace(",", "-");
            }
            // Seconds since the epoch: integer division drops the milliseconds, e.g. 12345678 ms
            // gives 12345.
            long time = System.currentTimeMillis() / 1000;
            StringBuilder sb = new StringBuilder();
            sb.append("time=");
            sb.append(time);

            sb.append("&log=");
            sb.append(paramStrs);
            sb.append("&loglevel=");
            sb.append("info");
            sb.append("&packagename=");
            sb.append(XXSDKContext.getContext().getPackageName());
            sb.append("&appid=");
            sb.append(XxBaseInfo.gAppId);

            sb.append("&versionname=");
            sb.append(CommonFunctionUtils.getVersion(XXSDKContext.getContext()));
            sb.append("&versioncode=");
            sb.append(CommonFunctionUtils.getVersionCode(XXSDKContext.getContext()));

            sb.append("&class=");
            sb.append(className);
            sb.append("&placeid=");
            sb.append(CommonFunctionUtils.getSiteId(XXSDKContext.getContext()));
            sb.append("&agentid=");
            sb.append(CommonFunctionUtils.getAgentId(XXSDKContext.getContext()));
            sb.append("&mtype=");
            sb.append(XxBaseInfo.gChannelId);

            sb.append("&androidversion=");
            sb.append(android.os.Build.VERSION.RELEASE);
            sb.append("&phonebrand=");
            sb.append(android.os.Build.BRAND);
            sb.append("&phonemodel=");
            sb.append(android.os.Build.MODEL);
            resultStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultStr;
    }

    private void upInfoData(final String className, final String infoS) {
        try {
            long time = System.currentTimeMillis() / 1000;

            // Commas become hyphens, e.g. 'x,y' becomes 'x-y'. A null infoS throws here, and the
            // catch below drops the report without sending anything.
            String infoMsg = infoS.replace(",", "-");

            // Values are passed to addParams as they are, and versioncode is turned into a string
            // by appending an empty string. gChannelId starts as null in XxBaseInfo, so mtype
            // receives null until it is set.
            XxHttpUtils.getInstance().post()
                    .url(BaseService.getInstance().SDK_ERRORLOG_URL())
                    .addParams("packagename", XXSDKContext.getContext().getPackageName())
                    .addParams("log", infoMsg)
                    .addParams("time", time + "")
                    .addParams("loglevel", "info")
                    .addParams("appid", XxBaseInfo.gAppId)
                    .addParams("class", className)
                    .addParams("mtype", XxBaseInfo.gChannelId)
                    .addParams("placeid", CommonFunctionUtils.getSiteId(XXSDKContext.getContext()))
                    .addParams("versionname", CommonFunctionUtils.getVersion(XXSDKContext.getContext()))
                    .addParams("versioncode", CommonFunctionUtils.getVersionCode(XXSDKContext.getContext()) + "")
                    .addParams("agentid", CommonFunctionUtils.getAgentId(XXSDKContext.getContext()))
                    .addParams("androidversion", android.os.Build.VERSION.RELEASE)
                    .addParams("phonebrand", android.os.Build.BRAND)
                    .addParams("phonemodel", android.os.Build.MODEL)
                    .build()
                    .execute(new CommomCallBack() {
                        // Both callbacks are empty: the server's reply and any failure code are
                        // discarded, and nothing here retries the report.
                        @Override
                        public void onSucceed(String json, String url, XxHttpRequest request) {
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
