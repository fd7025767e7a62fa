/*
 * A singleton facade the game calls for login, payment, exit, verification, role data and
 * lifecycle events. Most methods pass straight to XxConnectSDK, while account queries go to
 * ControlCenter and launcher hooks go to ChannelPluginFactory. initSDK must run first with a
 * non-null activity, which it keeps in the static mActivity. submitExtendData does work of its
 * own: it caches a role summary through SPUtils, posts the full role record to the submit-data
 * endpoint and forwards it to LogReportUtils. Permission requests are throttled by a timestamp
 * kept through SPUtils: requestPermissions checks that timestamp and merges default and caller
 * permissions in permsSet, then checkPermission asks through SoulPermission and stores a new
 * timestamp.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.ChannelPluginFactory;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.AgreementCheckCallBack;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.callback.VerifiedInfoCallback;
import com.zennolio.gamesdk.callback.XxExitListener;
import com.zennolio.gamesdk.dialog.EventDialog;
import com.zennolio.gamesdk.dialog.XxExitDialog;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.ActivityBean;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.permissions.PermissionTools;
import com.zennolio.gamesdk.utils.permissions.PermissionUtil;
import com.zennolio.gamesdk.utils.permissions.SoulPermission;
import com.zennolio.gamesdk.utils.permissions.bean.Permission;
import com.zennolio.gamesdk.utils.permissions.bean.Permissions;
import com.zennolio.gamesdk.utils.permissions.callback.XxPermissionCallback;
import com.zennolio.gamesdk.utils.permissions.callback.XxPermissionCallbackAdapter;
import com.zennolio.gamesdk.utils.permissions.callbcak.CheckRequestPermissionsListener;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.skin.redpacket.bean.UserData;
import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XxAPI {

    public final static int SCREEN_ORIENTATION_PORTRAIT = 0;
    public final static int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public final static int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * Union of permission names built by initPerms. It is never cleared, so a later call's array
     * also holds the permissions added by earlier calls.
     */
    private Set<String> permsSet = new HashSet();
    /**
     * Static, so the activity given to initSDK is reachable without the instance; it stays null
     * until initSDK receives a non-null activity.
     */
    public static Activity mActivity;

    private static XxAPI mInstance = null;

    private XxAPI() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling it first cannot
     * build two instances.
     */
    public synchronized static XxAPI getInstance() {
        if (mInstance == null) {
            mInstance = new XxAPI();
        }
        return mInstance;
    }


    /**
     * Merges PermissionUtil.perms with the caller's list into permsSet and returns the set as an
     * array; a null or empty caller list adds nothing. Duplicates collapse, so defaults {A, B}
     * plus caller {B, C} give three entries, in HashSet order rather than input order.
     */
    private String[] initPerms(String[] permsList) {
        permsSet.addAll(new HashSet<String>(Arrays.asList(PermissionUtil.perms)));
        if (permsList != null && permsList.length > 0) {
            Set<String> callerPerms = new HashSet<String>(Arrays.asList(permsList));
            permsSet.addAll(callerPerms);
        }
        String[] arr = new String[permsSet.size()];
        return permsSet.toArray(arr);
    }

    /**
     * 初始化sdk
     *
     * @param activity 上下文
     * @param bundle   初始化参数
     * @param listener 回调监听
     */
    public void initSDK(Activity activity, Bundle bundle, XxSDKCallBack listener) {
        // A null activity only logs and returns, so XxConnectSDK is not initialised and the
        // listener is not called from here.
        if (activity == null) {
            LogUtil.e("initSDK:activity is null!");
            return;
        }
        // Stored before delegating, so mActivity is set even if the XxConnectSDK initialisation
        // fails.
        this.mActivity = activity;
        XxConnectSDK.getInstance().initSDK(activity, bundle, listener);
    }

    /**
     * 登录方法
     *
     * @param activity 上下文
     */
    public void login(Activity activity) {
        // Without a network connection nothing happens, and no callback is fired from here.
        if (CommonFunctionUtils.isNetWorkAvailable(activity)) {
            XxConnectSDK.getInstance().sdkLogin(activity);
        }
    }

    /**
     * 注销登录
     *
     * @param activity 上下文
     */
    public void logout(final Activity activity) {
        if (activity == null) {
            Log.e("xinxin", "logout: activity is null");
            return;
        }
        // The logout is posted to the activity's UI thread, so callers may invoke it from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                XxConnectSDK.getInstance().sdkLogout(activity);
            }
        });
    }

    /**
     * 退出接口
     *
     * @param activity     上下文
     * @param exitListener 退出接口监听
     */
    public void exit(Activity activity, XxExitListener exitListener) {
        // The dialog hands the exit to exitListener. It is shown through the platform
        // FragmentManager with this tag.
        XxExitDialog exitDialog = new XxExitDialog();
        exitDialog.setExitListener(exitListener);
        exitDialog.show(activity.getFragmentManager(), "退出确认");

    }

    /**
     * 退出接口
     *
     * @param activity 上下文
     */
    public void exit(final Activity activity) {
        XxConnectSDK.getInstance().sdkExit(activity);
    }

    /**
     * 强制实名认证
     */
    public void forceVerify(final Activity activity, final AuthenticationCallBack authenticationCallBack) {
        XxConnectSDK.getInstance().sdkForceVerify(activity, authenticationCallBack);
    }

    public void setAntiAddictGameStart() {
        XxConnectSDK.getInstance().setAntiAddictGameStart();
    }

    /**
     * 展示协议dialog
     */
    public void showAgreementDialog() {
        XxConnectSDK.getInstance().showAgreementDialog();
    }

    public void showPrivacyDialog(Activity activity, AgreementCheckCallBack callBack) {
        XxConnectSDK.getInstance().showPrivacyDialog(activity, callBack);
    }

    /**
     * 绑定手机号接口
     */
    public void bindPhone(final Activity activity, final BindPhoneCallBack bindPhoneCallBack) {
        XxConnectSDK.getInstance().sdkBindPhone(activity, bindPhoneCallBack);
    }

    /**
     * 检验用户是否实名认证
     */
    public void doGetVerifiedInfo(VerifiedInfoCallback verifiedInfoCallback) {
        XxConnectSDK.getInstance().getUserInfo(verifiedInfoCallback);
    }

    /**
     * 游戏内数据收集，保存角色信息并上报到服务器
     *
     * @param activity      上下文
     * @param userExtraData 角色数据，不能为空
     */
    public void submitExtendData(Activity activity, XXUserExtraData userExtraData) {
        // For channels where isXinxin is false, the data also goes to the XinxinUser plugin, in
        // addition to the server post below.
        if (!XxConnectSDK.getInstance().isXinxin()) {
            XinxinUser.getInstance().submitExtraData(userExtraData);
        }
        // Sent as the imei parameter and never filled, so the server always receives an empty
        // value.
        String imei = "";
        String addPar = "";
        // Extra parameters must be a JSON object string. The string is parsed and re-serialised,
        // and on a JSONException addPar stays empty rather than carrying the raw text.
        if (!TextUtils.isEmpty(userExtraData.getAdditionalParameters())) {
            try {
                JSONObject addParamJs = new JSONObject(userExtraData.getAdditionalParameters());
                addPar = addParamJs.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("xinxin", userExtraData.toString());
        UserData userData = new UserData();
        // The cached copy uses "0" for an empty role ID, while the post below sends the raw value.
        userData.setRole_id(TextUtils.isEmpty(userExtraData.getRoleID()) ? "0" : userExtraData.getRoleID());
        userData.setRole_name(userExtraData.getRoleName());
        userData.setRole_level(userExtraData.getRoleLevel());
        userData.setServer_id(userExtraData.getServerID());
        userData.setServer_name(userExtraData.getServerName());
        SPUtils.putObj(activity, "XINXIN_REDPACKET_USERDATA", userData);

        try {
            // Fire-and-forget post with no callback, and only roleName is URL-encoded. userid and
            // uname come from the logged-in user when there is one; otherwise they come from
            // userExtraData's user ID and the literal nologin.
            XxHttpUtils.getInstance().post()
                    .url(BaseService.getInstance().SUBMIT_DATA())
                    .addParams("mtype", XxBaseInfo.gChannelId)
                    .addParams("dataType", userExtraData.getDataType() + "")
                    .addParams("serverID", userExtraData.getServerID())
                    .addParams("site_id", CommonFunctionUtils.getSiteId(XXSDKContext.getContext()))
                    .addParams("serverName", userExtraData.getServerName())
                    .addParams("roleID", userExtraData.getRoleID())
                    .addParams("roleName", URLEncoder.encode(userExtraData.getRoleName(), "utf-8"))
                    .addParams("roleLevel", userExtraData.getRoleLevel() + "")
                    .addParams("role_career", userExtraData.getProfession() + "")
                    .addParams("role_sex", userExtraData.getGender() + "")
                    .addParams("role_create_time", userExtraData.getRoleCreateTime() + "")
                    .addParams("fight", userExtraData.getPower() + "")
                    .addParams("vip_level", userExtraData.getVip() + "")
                    .addParams("event_type", userExtraData.getEventType() + "")
                    .addParams("additional_parameters", addPar)
                    .addParams("moneyNum", userExtraData.getMoneyNum())
                    .addParams("imei", imei)
                    .addParams("userid", XXSDK.getInstance().getUser() == null ? userExtraData.getUserId() + "" :
                            "" + XXSDK.getInstance().getUser().getUserID())
                    .addParams("uname", XXSDK.getInstance().getUser() == null ? "nologin" :
                            "" + XXSDK.getInstance().getUser().getUsername())
                    .build()
                    .execute();
        } catch (UnsupportedEncodingException e) {
            // This catch covers only URLEncoder; UTF-8 is a charset every Java platform must
            // support, so it is not expected to run.
            e.printStackTrace();
        }

        // Runs after the post is queued, and also after an encoding failure, since that exception
        // is caught above.
        LogReportUtils.getDefault().onSubmitExtendDataReport(userExtraData);
    }

    //显示活动弹窗
    private void showActDialog(final Activity activity, final XXUserExtraData userExtraData) {
        // Asks the activity-event endpoint whether an event applies to this role; nothing is shown
        // when the status is false.
        XxHttpUtils.getInstance().post()
                .url(BaseService.getInstance().GET_ACT_EVENT())
                .addParams("dataType", userExtraData.getDataType() + "")
                .addParams("role_id", userExtraData.getRoleID())
                .addParams("role_name", userExtraData.getRoleName())
                .build()
                .execute(new CallBackAdapter<ActivityBean>(ActivityBean.class) {
                    @Override
                    protected void onNext(final ActivityBean activityBean) {
                        // Catches failures such as missing data in the response, so a malformed
                        // reply only prints a stack trace.
                        try {
                            if (activityBean.getData().isStatus()) {
                                // The image load starts before the one-second delay below, so it
                                // can already be underway when the dialog shows the same URL.
                                Glide.with(activity).load(activityBean.getData().getImageUrl()).preload();
                                // The no-argument Handler uses the looper of the thread running
                                // onNext, and the dialog appears 1000 ms later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventDialog eventDialog = new EventDialog();
                                        Bundle bundle = new Bundle();
                                        StringBuilder sb = new StringBuilder();
                                        // Builds a query that is appended unencoded to the event
                                        // URL, e.g.
                                        // "?user_name=u&user_id=7&role_id=r1&role_name=n&server_id=s1".
                                        // It reads the logged-in user at the moment the runnable
                                        // runs.
                                        sb.append("?").append("user_name=").append(XXSDK.getInstance().getUser().getUsername())
                                                .append("&user_id=").append(XXSDK.getInstance().getUser().getUserID())
                                                .append("&role_id=").append(userExtraData.getRoleID())
                                                .append("&role_name=").append(userExtraData.getRoleName())
                                                .append("&server_id=").append(userExtraData.getServerID());
                                        bundle.putString("img_url", activityBean.getData().getImageUrl());
                                        bundle.putString("act_url", activityBean.getData().getUrl() + sb.toString());
                                        eventDialog.setArguments(bundle);
                                        eventDialog.show(activity.getFragmentManager(), "eventDialog");
                                    }
                                }, 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored, so a failed lookup shows no dialog.
                    @Override
                    protected void onError(int ret, String msg) {
                    }
                });
    }


    /**
     * 支付接口
     *
     * @param activity 上下文
     * @param params   支付参数
     */
    public void pay(Activity activity, final XXPayParams params) {
        XxConnectSDK.getInstance().sdkPay(activity, params);
    }


    /**
     * 获取账户名称
     *
     * @param context 上下文
     * @return 账户名称
     */
    public String getAccountName(Context context) {
        // Account name, session ID and user ID come from ControlCenter rather than XxConnectSDK.
        return ControlCenter.getInstance().getAccount(context);
    }

    @Keep
    public void setScreenOrientation(int state) {

    }

    /**
     * 获取Session接口
     * @param context context
     * @return sessionId
     */
    public String getSessionId(Context context) {
        return ControlCenter.getInstance().getSessionId(context);
    }

    public String getUid() {
        return ControlCenter.getInstance().getUserID();
    }

    /**
     * 打印sdk版本号
     */
    public void printVersion() {
        Log.i("version", XxBaseInfo.gVersion);
    }

    /**
     * Launcher hooks go to ChannelPluginFactory rather than XxConnectSDK.
     */
    public void onLauncherCreate(Activity activity) {
        ChannelPluginFactory.getDefault().onLauncherCreate(activity);
    }

    public void onLauncherNewIntent(Intent intent) {
        ChannelPluginFactory.getDefault().onLauncherNewIntent(intent);
    }

    /*              *************************生命周期列表****************************          */
    public void onStart() {
        XxConnectSDK.getInstance().onStart();

    }

    public void onPause() {
        XxConnectSDK.getInstance().onPause();

    }

    public void onResume() {
        XxConnectSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        XxConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        XxConnectSDK.getInstance().onStop();
    }

    public void onDestroy() {
        XxConnectSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        XxConnectSDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        XxConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        XxConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XxConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XxConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
    public void onWindowFocusChanged(boolean hasFocus) {
        XxConnectSDK.getInstance().onWindowFocusChanged(hasFocus);

    }

    /*              *************************检查权限相关****************************          */

    public final static int PERMISSIONS_REQUEST = 1010;

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        XxConnectSDK.getInstance().setAuthenticationCallBack(authenticationCallBack);
    }

    /**
     * 申请应用权限，距上次申请不足7天时不再申请
     *
     * @param activity 当前activity对象
     * @param perms    权限列表
     */
    public void requestPermissions(final Activity activity, final String[] perms, XxPermissionCallbackAdapter callback) {
        boolean isRequest = false;
        // Milliseconds since the last stored request. With no stored time the default is 0, which
        // makes the gap the whole epoch time, so the first call may request.
        long rTime = System.currentTimeMillis() - (Long) SPUtils.get(activity, "TIME_REQUEST_PERMISSION", 0l);
        // The window is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. isRequest becomes true when the
        // last request falls inside this window, and that blocks a new request.
        if (rTime > 7l * 24l * 60l * 60l * 1000l) {
            isRequest = false;
        } else {
            isRequest = true;
        }
        // All four conditions must hold before the user is asked. In every other case the
        // callback, if present, gets hasPermission() as though access were granted.
        if (!PermissionTools.isOldPermissionSystem(activity) && PermissionUtil.checkNeedPermission()
                && !XXHttpUtils.getBooleanFromMateData(activity, "XINXIN_CHANNEL_NOT_PERMISSION") && !isRequest) {
            String[] allPerms = initPerms(perms);
            checkPermission(activity, allPerms, callback);
        } else {
            if (callback != null) {
                callback.hasPermission();
            }
        }
    }

    public void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, final XxPermissionCallbackAdapter callbacks) {

    }

    /**
     * The request runs 200 ms later on the calling thread's looper, but the timestamp is saved at
     * once, so the 7-day window starts even if the user never answers.
     */
    private void checkPermission(Activity activity, final String[] perms, final XxPermissionCallback callback) {
        LogUtil.i("start request permission");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(perms),
                        new CheckRequestPermissionsListener() {
                            @Override
                            public void onAllPermissionOk(Permission[] allPermissions) {
                                if (callback != null) {
                                    callback.hasPermission();
                                }
                            }

                            @Override
                            public void onPermissionDenied(Permission[] refusedPermissions) {
                                // Without a callback the denial is dropped. Both branches report
                                // code 1 with the whole requested array, not only
                                // refusedPermissions.
                                if (callback == null) {
                                    return;
                                }
                                if (refusedPermissions[0].shouldRationale()) {
                                    callback.onPermissionsDenied(1, perms);

                                } else {
                                    callback.onPermissionsDenied(1, perms);
                                }
                            }
                        });
            }
        }, 200);
        SPUtils.put(activity, "TIME_REQUEST_PERMISSION", System.currentTimeMillis());
    }

    private void showDialog(Activity activity, String title, String msg, boolean isOneBtn,
                            DialogInterface.OnClickListener leftClickListener, DialogInterface.OnClickListener rightClickListener) {
        // The dialog is not cancelable, so the user must press a button. The left listener goes on
        // the positive 确认 button and the right listener on the negative 取消 button, which is left
        // out when isOneBtn is true.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);

        if (!isOneBtn) {
            builder.setNegativeButton("取消", rightClickListener);
        }
        builder.setPositiveButton("确认", leftClickListener);
        builder.show();
    }
}
