/*
 * Builds GET requests in a fluent style, where setters store the url, tag, headers and parameters.
 * The first addDo, addParams or addMapParams call seeds the parameter map with app, signing,
 * session and device fields before adding the caller's value. build joins the parameters into one
 * key=value&... string and passes it, together with the map, to a GetRequest that uses
 * OkHttpManger's GET method. The url must be set before the first parameter call, because seeding
 * compares it against the pay-type login address. Timestamps here are in milliseconds, unlike the
 * seconds used by PostFormBuilder.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.okhttp3.OkHttpManger;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.GetSingInfoUtils;
import com.zennolio.gamesdk.utils.MobileInfoUtil;

import java.util.IdentityHashMap;
import java.util.Map;

public class GetBuilder extends XxHttpRequestBuilder {
    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // Replaces the map outright and skips the common-field seeding, since the add methods seed
        // only while the map is null.
        this.params = params;
        return this;
    }

    @Override
    public XxHttpRequestBuilder addDo(String val) {
        // Seeding happens lazily on the first add call of any kind, so caller keys are added after
        // the common fields and a repeated literal key overwrites one of them.
        if (params == null) {
            initParams();
        }
        params.put("do", val);
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (params == null) {
            initParams();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public XxHttpRequestBuilder addMapParams(Map<String, String> params) {
        if (this.params == null) {
            initParams();
        }
        // putAll compares keys by reference here, so a key with the same text but a different
        // String object adds a second entry instead of replacing the first.
        this.params.putAll(params);
        return this;
    }


    /**
     * Fills a fresh map with the fields every GET carries; it discards any earlier map, which is
     * why callers run it only while params is null.
     */
    private void initParams() {
        //1.appid
        String appid = XxBaseInfo.gAppId;
        //2.当前时间 ms
        long time = System.currentTimeMillis();
        //3.sign 签名 ---- appKey + time 的 md5
        String sign = MD5.getMD5String(XxBaseInfo.gAppKey + time);
        // The pay-type login address is signed with appid, time and channel id joined as text,
        // instead of appKey and time; for example, appid 7, time 1000 and channel 3 hash the text
        // 710003. url must be non-null here.
        if (url.equals(BaseService.getInstance().Login_Pay_Type())) {
            sign = MD5.getMD5String(appid + "" + time + XxBaseInfo.gChannelId);
        }
        // IdentityHashMap matches keys by reference; string literals are interned, so reusing a
        // literal key replaces its value, but a key built at runtime with the same text becomes a
        // separate entry that appendParams also writes out.
        params = new IdentityHashMap<>();
        params.put("sign", sign);
        //参数需特别注意，全局的放在这里，如不通用，请在对应的接口业务参数处理
        params.put("time", time + "");
        params.put("appid", appid);
        params.put("os", "android");
        params.put("placeid", CommonFunctionUtils.getSiteId(XXSDKContext.getContext()));
        params.put("agent_id", CommonFunctionUtils.getAgentId(XXSDKContext.getContext()));
        params.put("sdkversion", XxBaseInfo.gVersion);
        params.put("mtype", XxBaseInfo.gChannelId);
        params.put("devicebrand", MobileInfoUtil.getDeviceBrand());
        params.put("model", MobileInfoUtil.getSystemModel());
        params.put("systemversion", MobileInfoUtil.getSystemVersion());
        params.put("mnos", MobileInfoUtil.getNetwordType(XXSDKContext.getContext()) + "");
        params.put("uuid", Util.getDeviceParams(XXSDKContext.getContext()));
        params.put("game_version_code", CommonFunctionUtils.getVersionCode(XXSDKContext.getContext()) + "");
        params.put("sdk_version_code", XxBaseInfo.gVersionCode + "");

        params.put("signatureMD5", GetSingInfoUtils.signatureMD5(XXSDKContext.getContext()));
        params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(XXSDKContext.getContext()));
        params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(XXSDKContext.getContext()));
        params.put("oaid", XxBaseInfo.gOAId);
        // Wrapped so that a failure to read the package name only drops pkg and does not abort the
        // rest of the seeding.
        try {
            params.put("pkg", XXSDKContext.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sessionid = "";
        // The session id is the logged-in user's token if it is non-empty, otherwise the session
        // from the last login response, otherwise an empty string.
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            sessionid = XXSDK.getInstance().getUser().getToken();
        } else if (XxBaseInfo.gSessionObj != null) {
            sessionid = XxBaseInfo.gSessionObj.getSessionid();
        }
        params.put("phpsessid", sessionid);


        params.put("memory", MobileInfoUtil.getRamTotalMemory(XXSDKContext.getContext()));
        params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(XXSDKContext.getContext()));
        params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
        params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
        params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
        params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
        params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
        params.put("resolution", MobileInfoUtil.getScreenResolution(XXSDKContext.getContext()));

        //判断是否有对象 防止游戏外情况不崩溃
        if (XXSDK.getInstance().getUser() != null) {
            // user_id and user_name are added only when a user object exists, so requests made
            // before login leave them out.
            params.put("user_id", XXSDK.getInstance().getUser().getUserID() + "");
            params.put("user_name", XXSDK.getInstance().getUser().getUsername());
        }
    }

    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        String parameters = "";
        // With no parameters at all, the query string stays empty.
        if (params != null) {
            parameters = appendParams(params);
        }
        //get 参数全部拼接到 mParameters 中
        return new GetRequest(url, tag, params, parameters, headers)
                .setMethod(OkHttpManger.GetMethod).build();
    }

    /**
     * Joins entries as key=value pairs separated by &, in IdentityHashMap iteration order rather
     * than insertion order; for example, do→login and type→2 give do=login&type=2 or
     * type=2&do=login.
     */
    private String appendParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }

        for (String key : params.keySet()) {
            sb.append(key).append("=").append(params.get(key)).append("&");

        }
        // Removes the & left after the last pair; the empty-map check above keeps this from
        // running on an empty builder.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();

    }

    @Override
    public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity) {
        this.mActivity = mActivity;
        this.isShowprogressDia = isShowprogressDia;
        return this;
    }

    @Override
    public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg) {
        this.mActivity = mActivity;
        this.isShowprogressDia = isShowprogressDia;
        // Stores a custom dialog text in diaMsg besides the flag and Activity.
        this.diaMsg = msg;
        return this;
    }

    @Override
    public XxHttpRequestBuilder isTimeDelay(boolean isTimeDelay) {
        this.isTimeDelay = isTimeDelay;
        return this;
    }

}
