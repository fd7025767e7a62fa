/*
 * Builds POST form requests in the same fluent style as the GET builder, with three differences.
 * addDo can leave out the device hardware fields, the game id from meta-data is used when no appid
 * is set, and timestamps are in seconds. build packs the url, Activity, tag, parameter map, joined
 * parameter string, headers, dialog settings and delay flag into a ParamsBean. It then passes that
 * bean, with the file list, to a PostFormRequest that uses OkHttpManger's POST method. The
 * constructor that takes an address lets XxHttpUtils preset the url, which the first parameter
 * call needs for its signature check.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.okhttp3.OkHttpManger;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.GetSingInfoUtils;
import com.zennolio.gamesdk.utils.MobileInfoUtil;
import com.zennolio.gamesdk.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder extends XxHttpRequestBuilder {
    /**
     * Upload parts passed to PostFormRequest alongside the form fields.
     */
    private List<FileInput> files = new ArrayList<>();
    private ParamsBean paramsBean;
    /**
     * The key=value&... form of params, filled by build only when params is non-null.
     */
    private String mParameters;
    /**
     * Default loading-dialog text; the three-argument isShowprogressDia replaces it.
     */
    private String msg = "加载中...";

    public PostFormBuilder() {
    }

    /**
     * 使用给定的默认接口地址
     *
     * @param baseservice 接口地址
     */
    public PostFormBuilder(String baseservice) {
        // Presets the url so that initParams can compare it against the pay-type login address.
        url = baseservice;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the map and skips the common-field seeding, since the add methods seed only
        // while params is null.
        this.params = params;
        return this;
    }

    @Override
    public XxHttpRequestBuilder addMapParams(Map<String, String> params) {
        if (this.params == null) {
            // Seeding from this path always includes the device hardware fields.
            initParams(true);
        }
        this.params.putAll(params);
        return this;
    }

    @Override
    public XxHttpRequestBuilder addDo(String val) {
        // The one-argument form always asks for the device hardware fields.
        return addDo(val, true);
    }

    /**
     * isNeedDeviceInfo matters only on the call that seeds the map, so a later addDo(val, false)
     * does not remove device fields already added.
     */
    public XxHttpRequestBuilder addDo(String val, boolean isNeedDeviceInfo) {
        if (params == null) {
            initParams(isNeedDeviceInfo);
        }
        // A null or empty action still seeds the map but leaves do unset.
        if (!TextUtils.isEmpty(val)) {
            params.put("do", val);
        }
        return this;
    }

    /**
     * Fills a fresh map with the common POST fields and, when asked, with the device block; it
     * discards any earlier map, so callers run it only while params is null.
     */
    private void initParams(boolean isNeedDeviceInfo) {
        //1.appid
        String appid = XxBaseInfo.gAppId;
        Context context = XXSDKContext.getContext();
        //appid 为空时从 meta-data 读取（签名用的也是发送的 appid）
        if (TextUtils.isEmpty(appid)) {
            // Without a global appid, the integer game id from manifest meta-data is turned into
            // text and used both in the signature and in the sent appid.
            appid = XXHttpUtils.getIntFromMateData(context, "XINXIN_GAME_ID") + "";
        }
        //2.当前时间 s
        long time = System.currentTimeMillis() / 1000;
        //3.sign 签名 ---- appKey + time 的 md5
        String sign = MD5.getMD5String(XxBaseInfo.gAppKey + time);
        // time is in seconds here, so 1234567 ms becomes 1234; the pay-type login address is
        // signed with appid, time and channel id joined as text instead of appKey and time.
        if (url.equals(BaseService.getInstance().Login_Pay_Type())) {
            sign = MD5.getMD5String(appid + "" + time + XxBaseInfo.gChannelId);
        }
        // The map matches keys by reference, so only reusing a literal key, which Java interns,
        // replaces a seeded value.
        params = new IdentityHashMap<>();
        params.put("placeid", CommonFunctionUtils.getSiteId(context));
        params.put("agent_id", CommonFunctionUtils.getAgentId(context));
        params.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
        params.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));

        params.put("version", CommonFunctionUtils.getVersion(context));
        params.put("versionCode", CommonFunctionUtils.getVersionCode(context) + "");
        // versionCode and game_version_code carry the same value under two names, as do
        // sdkversionCode and sdk_version_code.
        params.put("game_version_code", CommonFunctionUtils.getVersionCode(context) + "");
        params.put("sdkversion", XxBaseInfo.gVersion);
        params.put("sdkversionCode", XxBaseInfo.gVersionCode + "");
        params.put("sdk_version_code", XxBaseInfo.gVersionCode + "");
        params.put("sign", sign);
        params.put("time", time + "");
        params.put("appid", appid);
        params.put("os", "android");
        params.put("mtype", XxBaseInfo.gChannelId);
        params.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
        params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
        params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));
        params.put("pkg", context.getPackageName());
        params.put("des_data", XxBaseInfo.gDes);
        // The media site id saved earlier through SPUtils, or an empty string when none is saved.
        params.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
        String sessionid = "";
        // The session id is the user's token if it is non-empty, otherwise the session from the
        // last login response, otherwise an empty string.
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            sessionid = XXSDK.getInstance().getUser().getToken();
        } else if (XxBaseInfo.gSessionObj != null) {
            sessionid = XxBaseInfo.gSessionObj.getSessionid();
        }
        params.put("phpsessid", sessionid);
        //判断是否有对象 防止游戏外情况不崩溃
        if (XXSDK.getInstance().getUser() != null) {
            params.put("user_id", XXSDK.getInstance().getUser().getUserID() + "");
            params.put("user_name", XXSDK.getInstance().getUser().getUsername());
        }

        // Device identifiers, network type, memory, CPU, storage and screen resolution are sent
        // only when seeding with isNeedDeviceInfo true.
        if (isNeedDeviceInfo) {
            //mnos 为网络状态
            params.put("devicebrand", MobileInfoUtil.getDeviceBrand());
            params.put("model", MobileInfoUtil.getSystemModel());
            params.put("systemversion", MobileInfoUtil.getSystemVersion());
            params.put("mnos", MobileInfoUtil.getNetwordType(context) + "");
            params.put("uuid", Util.getDeviceParams(context));
            params.put("oaid", XxBaseInfo.gOAId);

            //内存、CPU、存储及分辨率信息
            params.put("memory", MobileInfoUtil.getRamTotalMemory(context));
            params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
            params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
            params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
            params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
            params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
            params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
            params.put("resolution", MobileInfoUtil.getScreenResolution(context));
        }

    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            initParams(true);
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }


    @Override
    public RequestCall build() {
        if (params != null) {
            // When params is null, mParameters is left unset.
            mParameters = appendParams(url, params);
        }
        // A new bean on each build; repeated builds still share the same params map and files
        // list.
        paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setTimeDelay(isTimeDelay);
        paramsBean.setDiaMsg(msg);
        return new PostFormRequest(paramsBean, files).setMethod(OkHttpManger.PostMethod).build();
    }

    /**
     * Joins entries as key=value pairs separated by &, in IdentityHashMap iteration order; for
     * example, do→login and uname→a give do=login&uname=a in some order. The url argument plays no
     * part in the result.
     */
    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }

        for (String key : params.keySet()) {
            sb.append(key).append("=").append(params.get(key)).append("&");

        }
        // Removes the & after the last pair; the empty check above keeps this from running on an
        // empty map.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


    @Override
    public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        return this;
    }

    @Override
    public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        this.msg = msg;
        return this;
    }

    @Override
    public XxHttpRequestBuilder isTimeDelay(boolean isTimeDelay) {
        this.isTimeDelay = isTimeDelay;
        return this;
    }


    /**
     * One upload part: the form field key, the file name to report and the File to send.
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

    }
}
