/*
 * Singleton that links the game to the SDK's login, payment and reporting modules. The Application
 * hooks come first: onAppAttachBaseContext loads the SDK parameters, and onAppCreate sets up the
 * context tracker, permissions, control center, logging and data reporting. After that,
 * init(Activity) stores the game activity and starts the user and pay plugins. loginServer posts
 * an extLogin request and turns the response into an XxUser, the sdkUserID and sometimes the
 * global session, then passes that user to every registered listener. The activity lifecycle
 * methods forward each event to the registered activity callbacks.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinPay;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.callback.LoginForResultListern;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.ExtLoginResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.XxClassInvokeUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.utils.permissions.SoulPermission;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * SDK中和游戏接口处理的核心类，处理所有和游戏相关的事情
 **/
public class XXSDK {
    /**
     * Created lazily on the first getInstance call; that method is synchronized, so concurrent
     * first calls still share one object.
     */
    private static XXSDK instance = null;
    /**
     * Filled by onAppAttachBaseContext from the plugin factory; null before that call.
     */
    public XXSDKParams developInfo;
    /**
     * Optional; on success it receives the raw ExtLoginResult before any state changes, and on
     * failure it replaces the error toast.
     */
    private LoginForResultListern mLoginForResultListern;

    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        this.mLoginForResultListern = loginForResultListern;
    }

    private XXSDK() {
    }

    /**
     * Activity given to init; returned by getContext and used by runOnMainThread when no handler
     * exists.
     */
    private Activity pluginContext;
    /**
     * Third-party user ID from the latest extLogin response; null until the first success.
     */
    private String sdkUserID = null;
    /**
     * User built from the latest extLogin response; setUserNull clears it but leaves sdkUserID as
     * it was.
     */
    private XxUser user = null;
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread whichever
     * thread calls runOnMainThread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public static synchronized XXSDK getInstance() {
        if (instance == null) {
            instance = new XXSDK();
        }
        return instance;
    }

    public XXSDKParams getSDKParams() {
        return developInfo;
    }

    /**
     * Receivers of onResult and onAuthResult, notified in registration order.
     */
    private List<XXSDKListener> listeners = new ArrayList<XXSDKListener>();

    public void setSDKListener(XXSDKListener listener) {
        // Null and already-registered listeners are skipped, so a listener added twice is still
        // told of each event once.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Same rules as the listeners: nulls and duplicates are ignored, and order of registration is
     * order of notification.
     */
    private List<XXActivityCallback> activityCallbacks = new ArrayList<XXActivityCallback>(1);

    public void setActivityCallback(XXActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    @Keep
    public String getSDKUserID() {
        return sdkUserID;
    }

    public XxUser getUser() {
        return user;
    }

    public void setUserNull() {
        user = null;
    }

    /**
     * 初始化application
     **/
    public void onAppCreate(Application application) {
        // The context tracker is set up first, so its lifecycle listener is registered before the
        // other initializers run.
        XXSDKContext.initContext(application);
        SoulPermission.init(application);
        ControlCenter.getInstance().inital(application);
        LogUtil.init(application);
        //上报
        LogReportUtils.getDefault().initDataReport(application);
    }

    /**
     * 初始化接口
     **/
    public void onAppAttachBaseContext(Application application, Context base) {
        // Android calls attachBaseContext before Application.onCreate, so developInfo is set
        // before onAppCreate and any later getSDKParams call.
        developInfo = XXPluginFactory.getInstance().getSDKParams(base);
    }

    /**
     * 游戏屏幕旋转的事件
     **/
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
    }

    /**
     * The user and pay plugins share one try block: an exception in the user plugin's init skips
     * the pay plugin's init, is printed, and does not reach the game.
     */
    public void init(Activity context) {
        pluginContext = context;
        try {
            XinxinUser.getInstance().init();
            XinxinPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (pluginContext != null) {
            pluginContext.runOnUiThread(runnable);
        }
    }

    public Activity getContext() {
        return pluginContext;
    }

    /**
     * Broadcasts a code and message to every registered listener in order.
     */
    public void onResult(int code, String msg) {
        for (XXSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * Sends the channel's login result string unchanged as the extension of the server login.
     */
    public void onLoginResult(String result) {
        loginServer(result);
    }

    /**
     * SDK 登录与游戏登录
     *
     * @param extension 登录时SDK返回的属性字段
     **/
    public void loginServer(final String extension) {
        // The session ID sent is empty when there is no global session object yet.
        String phpsessid;
        if (XxBaseInfo.gSessionObj == null) {
            phpsessid = "";
        } else {
            phpsessid = XxBaseInfo.gSessionObj.getSessionid();
        }
        // yyb is "1" only when the channel ID is "5005" and isYsdk is set; channel "5005" with
        // isYsdk false sends "0".
        int yyb = 0;
        if (XxBaseInfo.gChannelId.equals("5005") && XxBaseInfo.isYsdk) {
            yyb = 1;
        }
        // Posts action extLogin to the base URL, with a progress dialog on XxAPI.mActivity; the
        // response is parsed into ExtLoginResult and sent to onNext or onError.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("extLogin")
                .isShowprogressDia(true, XxAPI.mActivity, XXSDKContext.getContext().getString(XxUtils.addRInfo("string", "xinxin_serverentering")))
                .addParams("mtype", XxBaseInfo.gChannelId)//渠道ID
                .addParams("yyb", yyb + "")
                .addParams("phpsessid", phpsessid)
                .addParams("extension", extension).build().execute(new CallBackAdapter<ExtLoginResult>(ExtLoginResult.class) {
            @Override
            protected void onNext(ExtLoginResult extlogin) {
                // The result listener is called before the session, sdkUserID and user are
                // updated, so it cannot read them through this class yet.
                if (mLoginForResultListern != null) {
                    mLoginForResultListern.onSucceed(extlogin);
                }
                // When the connect SDK reports it is not Xinxin, a session holding only uid, ret
                // and uname replaces the global one, and the JSON block below then reads that
                // session.
                if (!XxConnectSDK.getInstance().isXinxin()) {
                    LoginReturn loginReturn = new LoginReturn();
                    loginReturn.setUid(extlogin.getUserID());
                    loginReturn.setRet(extlogin.getRet());
                    loginReturn.setUname(extlogin.getUsername());
                    XxBaseInfo.gSessionObj = loginReturn;
                }
                // Set before the validity check, so a login flagged invalid below still updates
                // sdkUserID.
                sdkUserID = extlogin.getThirdUserID();
                // An empty or non-numeric user ID from the server leaves userID 0, which the
                // check below reports as a failed login.
                int userID = 0;
                try {
                    userID = Integer.parseInt(extlogin.getUserID());
                } catch (NumberFormatException e) {
                }
                // The user is always built, even for a bad response; its success flag is only
                // cleared by the check further down.
                user = new XxUser(userID,
                        extlogin.getThirdUserID(), extlogin.getUsername(), extlogin.getThirdUsername(),
                        extlogin.getToken(), extlogin.getExtension(), extlogin.getBindPhone(), extlogin.getAdult());

                // Nickname, avatar URL and gender come from the global session, and isTPlatform
                // from LoginControl; type comes from the "type" field of the extension string. Any
                // exception here is swallowed and leaves the rest unset; a failed put, for
                // example, also skips setType.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("nickName", XxBaseInfo.gSessionObj.getNickName());
                    jsonObject.put("headImgUrl", XxBaseInfo.gSessionObj.getHeadimgurl());
                    jsonObject.put("gender", XxBaseInfo.gSessionObj.getGender());
                    jsonObject.put("isTPlatform", LoginControl.getInstance().isThirdLogin(XXSDKContext.getCurrentActivity()));
                    user.setExtendParameters(jsonObject.toString());
                    String type = JsonUtils.getValue(extension, "type");
                    user.setType(type);
                } catch (Exception e) {
                }

                // Channel "56", or "5005" with isYsdk, reports both a registration success and a
                // login to the log reporter, using a new LoginReturn built from the response.
                if ("56".equals(XxBaseInfo.gChannelId) || ((XxBaseInfo.gChannelId.equals("5005")) && XxBaseInfo.isYsdk)) {
                    LoginReturn loginReturn = new LoginReturn();
                    loginReturn.setUid(extlogin.getUserID());
                    loginReturn.setRet(extlogin.getRet());
                    loginReturn.setUname(extlogin.getUsername());
                    LogReportUtils.getDefault().onRegisterSuccReport(loginReturn);
                    LogReportUtils.getDefault().onLoginReport(loginReturn);
                }
                // 检测user中的token以及ID是否合法
                if (TextUtils.isEmpty(extlogin.getToken()) || userID == 0) {
                    // An invalid login is not dropped: the user is marked unsuccessful and is
                    // still delivered to the listeners below.
                    ToastUtils.toastShow(XXSDKContext.getContext(), "账号异常！请重新登录");
                    user.setSuc(false);
                }
                // Every listener gets the same XxUser object, whether it is valid or not.
                for (XXSDKListener listener : listeners) {
                    listener.onAuthResult(user);
                }
            }

            @Override
            protected void onError(int ret, String msg) {
                // 登录服务器失败
                XxLoadingDialog.cancelDialogForLoading();
                // A registered result listener takes the error, and no toast is shown; without
                // one, a toast shows the code and message, and any exception it throws is printed.
                // The error is logged in both cases.
                if (mLoginForResultListern != null) {
                    mLoginForResultListern.onError(ret, msg);
                } else {
                    try {
                        ToastUtils.toastShow(XXSDKContext.getContext(), "code=" + ret + ";" + msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.e("extLogin error ret is + " + ret + " , msg is " + msg);
            }
        });
    }

    // =================== 活动生命周期 =============================
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every lifecycle method below forwards its event unchanged to each registered callback in
        // registration order; with no callbacks it does nothing else, except onStart and onResume.
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        }
    }

    /**
     * After the callbacks, every start also calls the Unity resume helper with the activity
     * currently tracked by XXSDKContext, which may be null.
     */
    public void onStart() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
        //unity 游戏
        XxClassInvokeUtils.unityResume(XXSDKContext.getCurrentActivity());
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    /**
     * After the callbacks, every resume also calls the cocos2d-x resume helper with the currently
     * tracked activity.
     */
    public void onResume() {

        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
            if (activityCallbacks.size() == 0) {

            }
        }

        //cocos2d-x 游戏
        XxClassInvokeUtils.cocos2dxResume(XXSDKContext.getCurrentActivity());
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }
}
