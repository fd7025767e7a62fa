/*
 * Exposes Java methods to a WebView's JavaScript, so a web page can read user and device data,
 * report phone-binding, real-name and coupon results, start WeChat binding, and close the hosting
 * activity or log out of it. Result reports write into the shared session object and the isSuucess
 * flag, and closeWebView then reads that flag, so in force mode a failed bind or authentication
 * keeps the page open. WeChat binding runs in steps: the OAuth response's open id goes to
 * initBaseResp, which posts it to the server and then calls the page's named callback on the UI
 * thread.
 */
package com.zennolio.skin.redpacket.js;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.GetSingInfoUtils;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.MobileInfoUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.mobile.eventbus.PayCouponEvent;
import de.greenrobot.event.EventBus;
import com.zennolio.skin.redpacket.bean.UserData;
import com.zennolio.skin.redpacket.bean.WxAuthRespBean;
import com.zennolio.thirdlogin.OauthAPICallback;
import com.zennolio.thirdlogin.OauthApi;
import com.zennolio.thirdlogin.pojo.AuthRespBean;

import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebJs {
    private static final String TAG = "xinxin";
    /**
     * When true, a failed phone bind or real-name check logs the user out and keeps closeWebView
     * from closing.
     */
    private boolean isForce;//是否是强制
    /**
     * Starts true so a page can close before any result arrives; each bind or authentication
     * report overwrites it.
     */
    private boolean isSuucess = true;//是否成功 默认成功

    public WebJs(Activity mActivity, WebView mWebview, boolean isForce) {
        this.mActivity = mActivity;
        this.mWebview = mWebview;
        this.isForce = isForce;
    }
    Activity mActivity;
    private WebView mWebview;

    /**
     * 退出登录
     */
    private void logout() {
        // Ends the session through the service; on success the SDK reports logout and the activity
        // closes, on error only the message is shown and the page stays.
        ServicesUtil.unLogin(mActivity, new UnLoginServiceCallback() {
            @Override
            public void onNext() {
                XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS,"logout success");
                mActivity.finish();
            }
            @Override
            public void onError(int ret, String msg) {
                ToastUtils.toastShow(mActivity, msg);
            }
        });
    }

    /**
     * 切换用户 退出登录
     */
    @JavascriptInterface
    public void switchUser() {
        Log.i(TAG, "game logout");
        logout();
    }

    /**
     * 关闭界面
     */
    @JavascriptInterface
    public void closeWebView() {
        Log.i(TAG, "closeWebView");
        // 强制模式下未成功时不关闭
        if (isSuucess || !isForce) {
            mActivity.finish();
        }
    }

    /**
     * 获取所有的参数 动态+静态
     */
    @JavascriptInterface
    public String getAllParam() {
        return initParams();
    }

    /**
     * 获取用户数据
     */
    @JavascriptInterface
    public String getUserData() {
        // Starts from the stored UserData so fields not set below keep their saved values; a new
        // object is used when nothing is stored.
        UserData userData = SPUtils.getObj(mActivity, "XINXIN_REDPACKET_USERDATA", null, UserData.class);
        if (userData == null) {
            userData = new UserData();
        }

        // Without a session every identity field stays empty and bindWechat stays 0, so the page
        // still gets a complete JSON object.
        String userId = "";
        String sessionId = "";
        String userName = "";
        String bindPhone = "";//手机号
        String realName = "";
        String cardId = "";
        int bindWechat = 0;//是否绑定微信 未绑定
        if (XxBaseInfo.gSessionObj != null) {
            userId = "" + XxBaseInfo.gSessionObj.getUid();
            sessionId = XxBaseInfo.gSessionObj.getSessionid();
            userName = XxBaseInfo.gSessionObj.getUname();
            bindPhone = XxBaseInfo.gSessionObj.getPhone();
            realName = XxBaseInfo.gSessionObj.getTrue_name();//真实姓名
            cardId = XxBaseInfo.gSessionObj.getId_card();
            bindWechat = XxBaseInfo.gSessionObj.getBind_wechat();
        }
        // The WeChat app id comes from the manifest metadata, not from the session.
        userData.setWx_app_id(XXHttpUtils.getStringFromMateData(mActivity, "XX_WX_APPID"));
        userData.setUser_id(userId);//uid
        userData.setSession_id(sessionId);//session
        userData.setUser_name(userName);//用户名字
        userData.setPhone(bindPhone);//手机号
        userData.setReal_name(realName);//真实姓名
        userData.setCard_id(cardId);//身份证号
        userData.setBind_wx(bindWechat);//是否绑定微信
        Log.i(TAG, "getUserData: user_id=" + userId);
        return JsonUtils.toJson(userData);
    }

    /**
     * 绑定微信
     *
     * @param callback 完成后回调的js函数名
     */
    @JavascriptInterface
    public void bindWeChat(final String callback) {
        Log.i(TAG, "bindWeChat: " + callback);
        // Opens WeChat authorization; the response's open id is handed on as the code the server
        // uses to bind.
        OauthApi.getInstance().sendReqToWx(mActivity, new OauthAPICallback() {
            @Override
            public void onOauthCallback(AuthRespBean oauthResp) {
                initBaseResp(oauthResp.getOpenId(), callback);
            }
        });
    }

    /**
     * 支付成功返回
     */
    @JavascriptInterface
    public void getCashCoupon(String code, String price) {
        Log.i(TAG, "getCashCoupon: " + code + " mobile_phone：" + price);
        // An unparsable price leaves cprice at 0, so no order event is posted but the page still
        // closes; e.g. "6.5" posts 6.5 together with the code.
        float cprice = 0;
        try {
            cprice = Float.valueOf(price);
        } catch (NumberFormatException e) {
            ToastUtils.toastShow(mActivity, "金额有误!");
            e.printStackTrace();
        }
        if (cprice != 0) {//通知服务发送订单
            // Posting the event hands the order to whichever subscriber listens for
            // PayCouponEvent.
            EventBus.getDefault().post(new PayCouponEvent(cprice, code));
        }
        //结束这个界面
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 绑定手机号
     */
    @JavascriptInterface
    public void getBindPhone(boolean isSuccess, String mobile_phone) {
        // Recorded first, so closeWebView sees this result even when a logout follows.
        isSuucess = isSuccess;
        Log.i(TAG, "getBindPhone: " + isSuccess + " mobile_phone：" + mobile_phone);
        if (isSuccess) {
            //成功
            if (XxBaseInfo.gSessionObj != null) {
                // Both the session and the SDK user object are marked as bound, so later reads of
                // either agree.
                XxBaseInfo.gSessionObj.setBindPhone("1");
                XxBaseInfo.gSessionObj.setPhone(mobile_phone);
            }
            if (XXSDK.getInstance().getUser() != null) {
                XXSDK.getInstance().getUser().setBindPhone(1);
            }
            XxConnectSDK.getInstance().setBindPhoneSucc(1, "绑定成功");
        } else {
            // A failure in force mode logs the user out; outside force mode the failure is only
            // recorded.
            if (!isSuccess && isForce) {
                //退出登录
               logout();
            }
        }
    }

    /**
     * 获取域名的链接
     */
    @JavascriptInterface
    public String getDomain() {
        return "https://face." + BaseService.getInstance().DOMAIN;
    }

    /**
     * 实名认证
     * @param isSuccess 是否成功
     * @param adult     是否成年
     * @param true_name 真实姓名
     * @param id_card   身份证
     */
    @JavascriptInterface
    public void getAuthentication(boolean isSuccess, int adult, String true_name, String id_card) {
        // As with phone binding, the result is kept for closeWebView before any logout.
        isSuucess = isSuccess;
        Log.i(TAG, "getAuthentication: " + isSuccess + " adult：" + adult);
        if (isSuccess) {
            // Adult flag, name and ID are saved only on success and only when a session exists.
            if (XxBaseInfo.gSessionObj != null) {
                //是否成年
                XxBaseInfo.gSessionObj.setAdult(adult);
                //真实姓名
                XxBaseInfo.gSessionObj.setTrue_name(true_name);
                //证件号
                XxBaseInfo.gSessionObj.setId_card(id_card);
            }
        } else {
            if (!isSuccess && isForce) {
                //退出登录
                logout();
            }
        }
    }


    private void loadJs(String callback, String data) {
    }


    /**
     * 获取请求的参数
     */
    private String initParams() {
        // An IdentityHashMap compares keys by reference; each literal key here is distinct, and
        // the JSONObject built from the map holds ordinary keys.
        Map<String, String> params = new IdentityHashMap<>();
        JSONObject json = null;
        try {
            Context context = mActivity;
            // Falls back to the SDK's global context when no activity was given, so the device
            // lookups still have a context.
            if (context == null) {
                context = XXSDKContext.getContext();
            }
            params.put("placeid", CommonFunctionUtils.getSiteId(context));//渠道
            params.put("agent_id", CommonFunctionUtils.getAgentId(context));//渠道
            params.put("version", CommonFunctionUtils.getVersion(context));
            // Several values go out under two key spellings with the same value, e.g. versionCode
            // and game_version_code, or sdkversion and sdk_version.
            params.put("versionCode", CommonFunctionUtils.getVersionCode(context) + "");
            params.put("game_version_code", CommonFunctionUtils.getVersionCode(context) + "");
            params.put("sdkversion", XxBaseInfo.gVersion);
            params.put("sdk_version", XxBaseInfo.gVersion);
            params.put("sdkversionCode", XxBaseInfo.gVersionCode + "");
            params.put("sdk_version_code", XxBaseInfo.gVersionCode + "");
            params.put("appid", XxBaseInfo.gAppId);
            params.put("os", "android");
            params.put("devicebrand", MobileInfoUtil.getDeviceBrand());
            params.put("model", MobileInfoUtil.getSystemModel());
            params.put("systemversion", MobileInfoUtil.getSystemVersion());
            params.put("mnos", MobileInfoUtil.getNetwordType(context) + "");// 上网类型
            params.put("mtype", XxBaseInfo.gChannelId);// 渠道

            // Digests of the app's signing certificate in three hash forms come next, followed by
            // the OAID, the package name and a device identifier.
            params.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
            params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
            params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));
            params.put("oaid", XxBaseInfo.gOAId);
            params.put("pkg", context.getPackageName());
            params.put("uuid", Util.getDeviceParams(context));//uuid
            params.put("memory", MobileInfoUtil.getRamTotalMemory(context));
            params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
            params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
            params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
            params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
            params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
            params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
            params.put("resolution", MobileInfoUtil.getScreenResolution(context));
            // Any exception while collecting leaves json null.
            json = new JSONObject(params);
            Log.i(TAG, "initParams: " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed collection returns an empty string rather than partial data.
        return json == null ? "" : json.toString();
    }

    /**
     * 用微信授权结果向服务器绑定微信，完成后回调js
     */
    private void initBaseResp(final String wxCode, final String callback) {
        // JavascriptInterface methods run on a WebView background thread, so the request, which
        // shows a progress dialog on the activity, is started from the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends the WeChat code with source "partner" and bind_wx "1" to the service's
                // WeChat authorization URL.
                XxHttpUtils.getInstance().post()
                        .url(BaseService.getInstance().TENCENT_WX_AUTHOR())
                        .addParams("source", "partner")
                        .addParams("wx_app_id", XXHttpUtils.getStringFromMateData(mActivity, "XX_WX_APPID"))
                        .addParams("bind_wx", "1")
                        .isShowprogressDia(true, mActivity)
                        .addParams("code", wxCode)
                        .build()
                        .execute(new CallBackAdapter<WxAuthRespBean>(WxAuthRespBean.class) {
                            @Override
                            protected void onError(int ret, String msg) {
                                // On error the page's callback is still called, with no arguments,
                                // so the call alone does not tell failure from success; the toast
                                // carries the message.
                                Log.e(TAG, "onError: " + ret + "::" + msg);
                                ToastUtils.toastShow(mActivity, msg);
                                if (mWebview != null) {
                                    // Posting to the WebView queues loadUrl on the UI thread,
                                    // where WebView calls must run.
                                    mWebview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Calls xxWapMixedSDK.<callback>() in the page; e.g.
                                            // callback "onBind" runs
                                            // javascript:xxWapMixedSDK.onBind().
                                            mWebview.loadUrl("javascript:xxWapMixedSDK." + callback + "()");
                                        }
                                    });
                                }
                            }

                            @Override
                            protected void onNext(WxAuthRespBean authRespBean) {
                                Log.i(TAG, "bindWeChat: " + callback);
                                if (XxBaseInfo.gSessionObj != null) {
                                    // Marks the session as WeChat-bound, so a later getUserData
                                    // reports bind_wx 1.
                                    XxBaseInfo.gSessionObj.setBind_wechat(1);
                                }
                                if (mWebview != null) {
                                    mWebview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mWebview.loadUrl("javascript:xxWapMixedSDK." + callback + "()");
                                        }
                                    });
                                }
                            }
                        });
            }
        });

    }
}
