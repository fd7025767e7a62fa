/*
 * Bridges a game web page to native SDK features. Page script calls each @JavascriptInterface
 * method, usually passing the name of a global JavaScript function, and the answer comes back as a
 * javascript: URL loaded into the same WebView. Bridge calls arrive off the UI thread, so every
 * WebView call and most SDK calls are first posted to mWebview's queue. The methods cover phone
 * binding, real-name verification, device info, the login token, payment, role data reporting,
 * rewarded adverts, the agreement dialog and logout. Apart from the activity and WebView given at
 * construction, the only state is the jsonObject that pay overwrites on each call.
 */
package com.melrozo.mobile.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zennolio.advert.IXXAdvertCallback;
import com.zennolio.advert.XXAdvertManager;
import com.zennolio.advert.XXReward;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.net.net.NetworkCheck;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.MobileInfoUtil;
import com.zennolio.gamesdk.utils.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册前端与游戏sdk交互js方法
 */
public class WebJs {
    /**
     * Written only by pay, once per call, and replaced by the next payment's parameters.
     */
    private JSONObject jsonObject;
    Activity mActivity;
    WebView mWebview;

    /**
     * The activity is handed to SDK calls, and the WebView both queues work and receives every
     * callback, so both must stay valid while the page can call the bridge.
     */
    public WebJs(Activity activity, WebView webView) {
        mActivity = activity;
        mWebview = webView;
    }

    /**
     * Calls the global function named by callback with type as a quoted JavaScript string literal;
     * for example, callback cb with type {"phone":"0"} loads javascript:cb("{\"phone\":\"0\"}").
     * The load is posted to the UI thread, and any exception thrown while posting is printed and
     * dropped.
     */
    private void loadJs(final String callback, final String type) {
        try {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mWebview.loadUrl("javascript:" + callback + "(" + JSONObject.quote(type) + ")");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only type phone or realname starts a flow; null or any other value does nothing, and
     * callback is never called.
     */
    @JavascriptInterface
    public void forceVerify(final String type, final String callback) {
        Log.i("xinxin", "forceVerify:" + callback);
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                if (type != null) {
                    if (type.equals("phone")) {
                        XxAPI.getInstance().bindPhone(mActivity, new BindPhoneCallBack() {
                            @Override
                            public void bindPhoneError(int code, String msg) {
                                // The string is parsed and then serialized again before it is
                                // sent, so the page receives {"phone":"0"} on error and
                                // {"phone":"1"} on success.
                                String jsonStr = "{\"phone\":\"" + 0 + "\"}";
                                try {
                                    JSONObject j = new JSONObject(jsonStr);
                                    loadJs(callback, j.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void bindPhoneSucc(int code, String msg) {
                                String jsonStr = "{\"phone\":\"" + 1 + "\"}";
                                try {
                                    JSONObject j = new JSONObject(jsonStr);
                                    loadJs(callback, j.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (type.equals("realname")) {
                        XxAPI.getInstance().forceVerify(mActivity, new AuthenticationCallBack() {
                            // A cancel sends nothing, so the page gets no callback in that case.
                            @Override
                            public void realNameAuthenticatCancel() {

                            }

                            @Override
                            public void realNameAuthenticatError(int code, String msg) {
                                String jsonStr = "{\"realname\":\"" + 0 + "\"}";
                                try {
                                    JSONObject j = new JSONObject(jsonStr);
                                    loadJs(callback, j.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void realNameAuthenticatSucc(int code, String msg) {
                                // On success the SDK's code is sent as a string, so code 1 gives
                                // {"realname":"1"}, while an error always sends "0".
                                String jsonStr = String.format("{\"realname\":\"%s\"}", code);
                                try {
                                    JSONObject j = new JSONObject(jsonStr);
                                    Log.i("xinxin", "realNameAuthenticatSucc: " + j.toString());
                                    loadJs(callback, j.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void getDeviceInfo(final String callback) {
        try {
            // Only states 0 to 4 have a label; any other value keeps the default unknow.
            int mnos = NetworkCheck.getNetworkState(mActivity);
            String mNet = "unknow";
            switch (mnos) {
                case 0:
                    mNet = "no_net";
                    break;
                case 1:
                    mNet = "wifi";
                    break;
                case 2:
                    mNet = "2g";
                    break;
                case 3:
                    mNet = "3g";
                    break;
                case 4:
                    mNet = "4g";
                    break;
            }

            String systemModel = "";
            String systemVersion = "";
            String devicebrand = "";
            // The three encodings run in order, so if one throws, it and the fields after it stay
            // empty strings.
            try {
                systemModel = URLEncoder.encode(SystemUtil.getSystemModel(), "utf-8");
                devicebrand = URLEncoder.encode(SystemUtil.getDeviceBrand(), "utf-8");
                systemVersion = URLEncoder.encode(SystemUtil.getSystemVersion(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("xinxin", "编码异常");
            }

            Map<String, String> deviceInfo = new HashMap<String, String>();
            deviceInfo.put("mnos", mNet);
            deviceInfo.put("devicebrand", devicebrand);
            deviceInfo.put("model", systemModel);
            deviceInfo.put("systemversion", systemVersion);
            deviceInfo.put("uuid", com.zennolio.gamesdk.statistics.util.Util.getDeviceParams(XXSDKContext.getContext()));
            deviceInfo.put("oaid", XxBaseInfo.gOAId);
            deviceInfo.put("resolution", MobileInfoUtil.getScreenResolution(mActivity));
            // JSONObject escapes the map's values, but the result is wrapped in single quotes
            // below without further escaping.
            final JSONObject j = new JSONObject(deviceInfo);
            Log.i("xinxin1", "getDeviceInfo:" + callback + ":" + j.toString());
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mWebview.loadUrl("javascript:" + callback + "('" + j.toString() + "')");
                }
            });
        } catch (Exception e) {
            Log.e("xinxin1", "getDeviceInfo:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getLoginToken(final String callback) {
        // Read on the bridge thread before posting, and it falls back to an empty string when
        // there is no user or the user has no token.
        final String token = XXSDK.getInstance().getUser() == null || XXSDK.getInstance().getUser().getToken() == null ? "" : XXSDK.getInstance().getUser().getToken();
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                Log.i("xinxin", "callback:" + callback);
                // The token is placed between single quotes as it is, and the page receives it as
                // a plain string.
                mWebview.loadUrl("javascript:" + callback + "('" + token + "')");
            }
        });
    }

    /**
     * js传来的支付参数
     *
     * @param params
     */
    @JavascriptInterface
    public void pay(final String params) {

        Log.i("xinxin", "支付参数 , " + params);

        if (TextUtils.isEmpty(params)) {
            ToastUtils.toastShow(mActivity, "支付参数有误，请重新下单");
            return;
        }

        mWebview.post(new Runnable() {
            @Override
            public void run() {

                final XXPayParams payParams = new XXPayParams();
                try {
                    // getString throws JSONException for any missing key, so all nine keys are
                    // required; any failure shows a toast and no payment starts.
                    jsonObject = new JSONObject(params);
                    payParams.setServerId(jsonObject.getString("srvri"));
                    payParams.setServerName(jsonObject.getString("srvrN"));
                    payParams.setExtension(jsonObject.getString("ext"));
                    payParams.setProductId(jsonObject.getString("prdti"));
                    payParams.setProductName(jsonObject.getString("prdtN"));
                    payParams.setProductDesc(jsonObject.getString("prdtD"));
                    payParams.setRoleId(jsonObject.getString("rli"));
                    payParams.setRoleName(jsonObject.getString("rlN"));
                    // oiM is parsed as a float, so "6.00" becomes 6.0, and a non-numeric value
                    // raises NumberFormatException, which the catch below handles.
                    payParams.setPrice(Float.parseFloat(jsonObject.getString("oiM") + ""));

                    Log.i("xinxin", "class xinAnd method pay , " + payParams.toString());

                    // The payment opens on XXSDKContext's current activity rather than on
                    // mActivity.
                    XxAPI.getInstance().pay(XXSDKContext.getCurrentActivity(), payParams);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Log.e("xinxin", "class xinAnd method pay , " + e.toString());
                    ToastUtils.toastShow(mActivity, "支付参数有误:" + e.toString());
                }
            }
        });

    }

    @JavascriptInterface
    public void reportUserInfo(final String userinfo) {
        Log.i("xinxin", "userinfo = " + userinfo.toString());
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(userinfo);
                    // optString returns an empty string for a missing key, so the text fields
                    // below default to empty.
                    String dataType = jsonObject.optString("dataType");
                    String serverID = jsonObject.optString("serverID");
                    String serverName = jsonObject.optString("serverName");
                    String userId = jsonObject.optString("userId");
                    String roleID = jsonObject.optString("roleID");
                    String roleName = jsonObject.optString("roleName");
                    String roleLevel = jsonObject.optString("roleLevel");
                    String moneyNum = jsonObject.optString("moneyNum");
                    String event_type = jsonObject.optString("event_type");
                    String additional_parameters = jsonObject.optString("additional_parameters");
                    String role_career = jsonObject.optString("role_career");
                    String role_sex = jsonObject.optString("role_sex");
                    String role_create_time = jsonObject.optString("role_create_time");
                    String fight = jsonObject.optString("fight");
                    String vip_level = jsonObject.optString("vip_level");
                    XXUserExtraData data = new XXUserExtraData();
                    // Each number is parsed in its own try, so one bad field does not stop the
                    // rest; most fall back to 0, but a bad dataType leaves that field unset.
                    try {
                        data.setDataType(Integer.parseInt(dataType));
                    } catch (Exception e) {
                        LogUtil.e("传入dataType不正确！");
                        e.printStackTrace();
                    }
                    try {
                        data.setUserId(Integer.parseInt(userId));
                    } catch (NumberFormatException e) {
                        data.setUserId(0);
                        e.printStackTrace();
                    }
                    try {
                        // Parsed as an int, so "1700000000" passes, while "3000000000" overflows
                        // the int range and becomes 0L.
                        data.setRoleCreateTime(Integer.parseInt(role_create_time));
                    } catch (Exception e) {
                        data.setRoleCreateTime(0L);
                        e.printStackTrace();
                    }
                    try {
                        data.setVip(Integer.parseInt(vip_level));
                    } catch (Exception e) {
                        data.setVip(0);
                        e.printStackTrace();
                    }
                    try {
                        data.setPower(Integer.parseInt(fight));
                    } catch (Exception e) {
                        data.setPower(0L);
                        e.printStackTrace();
                    }
                    data.setAdditionalParameters(additional_parameters);
                    data.setEventType(event_type);
                    data.setServerID(serverID);
                    data.setServerName(serverName);
                    data.setRoleName(roleName);
                    data.setRoleLevel(roleLevel);
                    data.setRoleID(roleID);
                    data.setMoneyNum(moneyNum);
                    data.setProfession(role_career);
                    data.setGender(role_sex);
                    // The page sends no guild or profession data, so these fields get fixed
                    // placeholder values.
                    data.setGuildId(null);
                    data.setGuildName(null);
                    data.setGuildLevel("0");
                    data.setGuildLeader(null);
                    data.setProfessionid(0);
                    data.setProfessionroleid(0);
                    data.setProfessionrolename("无");
                    data.setGuildroleid(0);
                    data.setGuildrolename("无");
                    XxAPI.getInstance().submitExtendData(mActivity, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void showAdvert() {
        Log.e("xinxin", "webjs showAdvert");
        XXAdvertManager.getInstance().showAdvert(mActivity, new IXXAdvertCallback() {
            @Override
            public void onAdvertClose() {
                Log.i("xinxin", "onAdvertClose");

            }

            @Override
            public void onError(int code, String msg) {
                Log.i("xinxin", "onError:" + code + "," + msg);
                String json = "{\"code\":" + code + ",\"error\":" + JSONObject.quote(msg) + "}";
                // loadJs quotes the JSON once more, so onFailAdvertCallback receives it as a
                // string to parse.
                loadJs("onFailAdvertCallback", json);
                mWebview.post(new Runnable() {
                    @Override
                    public void run() {
                        // A code outside -10, -20 and -30 has no entry, and the toast then starts
                        // with the text null.
                        Map<Integer, String> messageMap = new HashMap<Integer, String>() {{
                            put(-10, "广告初始化失败");
                            put(-20, "广告加载失败");
                            put(-30, "广告播放失败");
                        }};
                        ToastUtils.toastShow(mWebview.getContext(), messageMap.get(code) + "\n" + msg);
                    }
                });
            }

            @Override
            public void onInit() {
                Log.i("xinxin", "onInit");
            }

            @Override
            public void onLoad() {
                Log.i("xinxin", "onLoad");
            }

            @Override
            public void onPlayComplete() {
                Log.i("xinxin", "onPlayComplete");
            }

            @Override
            public void onPlayStart() {
                Log.i("xinxin", "onPlayStart");
            }

            @Override
            public void onReward(XXReward reward) {
                Log.i("xinxin", "onReward:" + reward);
                // The reward JSON goes through loadJs, so it arrives quoted and escaped, not
                // wrapped in raw single quotes as in TestActivity.
                loadJs("onSuccussAdvertCallback", reward.toJsonStr());
            }
        });
    }

    @JavascriptInterface
    public void showAgreementDialog() {
        Log.e("xinxin", "webjs showAgreementDialog: ");
        // Called straight from the bridge thread, with no post and no callback to the page.
        XxAPI.getInstance().showAgreementDialog();
    }

    @JavascriptInterface
    public void switchUser() {
        Log.i("xinxin", "game logout");

        //游戏调用微端sdk退出接口
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                XxAPI.getInstance().logout(mActivity);
            }

        });

    }
}
