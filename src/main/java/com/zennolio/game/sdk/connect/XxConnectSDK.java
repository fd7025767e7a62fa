/*
 * Singleton facade that the game calls for init, login, payment, exit, logout and Activity
 * lifecycle forwarding. initSDK clears the user, registers mSDKListener with XXSDK and restores
 * the saved domain, then chains asynchronously: getDomain fetches the config with domain failover,
 * checkAgreement may show the agreement, newRequestPermission asks for permissions, and sdkInit
 * fetches the login type and starts initData and/or the channel SDK init. Results coming back from
 * XXSDK pass through mSDKListener, which updates state and forwards them to the game's static
 * XxSDKCallBack. Payment runs sdkPay, getOrder, onGetOrder, doPay, then either the channel pay
 * plugin or ControlCenter. The flags isGetLoginType, isLoginAfter and isGetOreder, configBean and
 * the static XxBaseInfo fields hold the state these steps share.
 */
package com.zennolio.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.welrinex.permission.NbxPermissionUtils;
import com.welrinex.permission.NbxStyle;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.XXSDKListener;
import com.zennolio.game.sdk.XXSDKTools;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.order.Order;
import com.zennolio.game.sdk.plugin.XinxinPay;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.AgreementCheckCallBack;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.callback.SafeManagerCallback;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.callback.VerifiedInfoCallback;
import com.zennolio.gamesdk.callback.XxExitListener;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.NoticeBeforeLoginDialog;
import com.zennolio.gamesdk.dialog.XxPermissionTipDialog;
import com.zennolio.gamesdk.floatView.ActivityFloatView;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.ConfigBean;
import com.zennolio.gamesdk.net.model.ExtensionBean;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.model.LoginType;
import com.zennolio.gamesdk.net.model.ShowPopImgData;
import com.zennolio.gamesdk.net.model.UserInfo;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.service.DomainUtils;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XXRSAUtils;
import com.zennolio.gamesdk.utils.XinxinManage;
import com.zennolio.gamesdk.utils.XxClassInvokeUtils;
import com.zennolio.gamesdk.utils.permissions.PermissionUtil;
import com.zennolio.gamesdk.versionupdate.versionupdates.VersionUpdateManager;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.redpacket.constant.MethodConstant;
import com.xx.commom.gid.DeviceUtils;
import com.xx.commom.gid.IGetter;
import com.zeda.crash.CrashConfig;
import com.zeda.crash.HandleExceptionCallback;
import com.zeda.crash.ZDCrash;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class XxConnectSDK {
    /**
     * Built from the runtime class's toString(), so it reads like "class
     * com.zennolio.game.sdk.connect.XxConnectSDK"; used as the tag for server-side error uploads.
     */
    private final String TAG = "" + this.getClass().toString();
    private final String THIRDPLATFORM = "0";
    private final String XXPLATFORM = "1";
    /**
     * Platform value from the last login-type response; the value "1" (XXPLATFORM) makes
     * isXinxin() return true, while isXinXin() ignores this field.
     */
    public String mLoginPlatformFlag = "0";
    /**
     * True while an order request is in flight; sdkPay refuses a second order until a getOrder
     * callback, the getOrder catch block or a null onGetOrder clears it.
     */
    private boolean isGetOreder = false;
    /**
     * Last pay parameters, written by sdkPay and again by doPay after onGetOrder has filled in the
     * order fields.
     */
    private XXPayParams mPayParams;
    private static XxConnectSDK mInstance;
    /**
     * Set once the login platform is known, either by getLoginType success or by xxLogin; sdkLogin
     * defers the login while this is false.
     */
    private boolean isGetLoginType = false;
    /**
     * Read from manifest metadata in sdkInit; when true on a channel where isXinXin() is false,
     * the channel SDK initialises before initData, and initData waits for the init result in
     * mSDKListener.
     */
    private boolean isInitChannelSDKFirst;
    /**
     * Remembers a login requested before the login type was known, so getLoginType or xxLogin can
     * replay it.
     */
    private boolean isLoginAfter = false;
    /**
     * Position in the deduplicated domain list during getDomain failover; it only ever increases
     * in this class.
     */
    private int DOMAINS_CURRENT_INDEX = 0;
    /**
     * The game's callback, set in initSDK; mSDKListener calls it without a null check, so initSDK
     * must run before XXSDK reports any result.
     */
    private static XxSDKCallBack mSDKCallBack;
    private AuthenticationCallBack authenticationCallBack;
    private BindPhoneCallBack bindPhoneCallBack;

    /**
     * Config from the "update" request; stays null until a getDomain request succeeds, and
     * checkAgreement and sdkLogin then treat the agreement as not required.
     */
    private ConfigBean configBean;

    private XxConnectSDK() {

    }

    public XXPayParams getPayParams() {
        return mPayParams;
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized XxConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new XxConnectSDK();
        }
        return mInstance;
    }


    /**
     * True only when isXinxin() holds, the code is pay success, cancel or fail, and
     * Constants.ISPAYCALLBACK is already set; mSDKListener then drops the result.
     * CODE_PLACE_ORDER_FAIL is not in this list, so it is always forwarded.
     */
    private boolean isXinxinPayCallBack(int responseCode) {
        return isXinxin() && (responseCode == XXCode.CODE_PAY_SUCCESS || responseCode == XXCode.CODE_PAY_CANCEL || responseCode == XXCode.CODE_PAY_FAIL) && Constants.ISPAYCALLBACK;
    }

    /**
     * 初始化SDK
     *
     * @param activity
     * @param bundle
     */
    public void initSDK(Activity activity, Bundle bundle, XxSDKCallBack xxSDKCallBack) {
        //初始化用户对象
        setUserInfoNull();
        // Stored before the listener is registered and before onCreate, so any result XXSDK
        // reports from then on can reach the game.
        mSDKCallBack = xxSDKCallBack;
        XXSDK.getInstance().setSDKListener(mSDKListener);
        onCreate(bundle);
        // DOMAIN_ONLINE is written by getDomain when the server sends a domain list with
        // domain_status other than 1; when it is empty, the first built-in domain is used.
        String domain = (String) SPUtils.get(activity, "DOMAIN_ONLINE", "");
        if (TextUtils.isEmpty(domain)){
            BaseService.getInstance().DOMAIN = BaseService.getInstance().getDOMAINS().get(0);
        }else {
            BaseService.getInstance().DOMAIN = domain;
        }

        // Starts the asynchronous chain; the game learns of init success later, through
        // mSDKListener's CODE_INIT_SUCCESS handling.
        getDomain(activity, bundle);
        Log.i("xinxin", "sdkversion: 3.8.0");
    }

    /**
     * Asynchronous lookup; on success the id goes into the global XxBaseInfo.gOAId, and on failure
     * it is only logged, so gOAId keeps its previous value.
     */
    private void getOaid(Activity activity) {
        DeviceUtils.getOAUID(activity, new IGetter() {
            @Override
            public void onOAUIDGetSuccess(String s) {
                XxBaseInfo.gOAId = s;
                Log.e("xinxin", "onOAUIDGetSuccess: "+s);
            }

            @Override
            public void onOAUIDGetFail(Exception e) {
               LogUtil.e("onOAUIDGetFail:"+e.getMessage());
            }
        });
    }

    /**
     * Runs from the permission callback. getLoginType receives isXinxin() as the second addDo
     * argument for its "login" request.
     */
    private void sdkInit(Activity activity, Bundle bundle) {
        getLoginType(activity, isXinxin());

        isInitChannelSDKFirst = XXHttpUtils.getBooleanFromMateData(XXSDKContext.getContext(), "XINXIN_CHANNEL_INIT_SDK");

        // Channel-first order: the channel SDK starts now and initData runs only when its init
        // result reaches mSDKListener; every other case runs initData immediately.
        if (!isXinXin() && isInitChannelSDKFirst) {
            initChannelSDK(activity);
        } else {
            initData(activity, bundle);
        }
    }

    private void initData(Activity activity, Bundle bundle) {
        // getOaid completes asynchronously, so the ZDCrash.setOaid call below passes whatever
        // gOAId holds at that moment.
        getOaid(activity);
        //初始化崩溃日志收集
        CrashConfig crashConfig = new CrashConfig.Builder()
                .showLog(true)
                .setExceptionCallback(new HandleExceptionCallback() {
                    @Override
                    public void onHandleException(Throwable throwable) {
                    }
                })
                .setSleepSecond(3)
                .setPlatform(2)
                .setSdkVersion(XxBaseInfo.gVersion).build();
        ZDCrash.getInstance().init(activity, crashConfig);
        ZDCrash.getInstance().setOaid(XxBaseInfo.gOAId);

        // Saves the server's domain list for DomainUtils, which getDomain's error branch falls
        // back to on a later failed request.
        if (configBean != null){
            DomainUtils.setDomainUrls(activity,configBean.getDomain_list());
        }

        // Passes no callback; initSafeManager still fills XxBaseInfo.gDes and calls updataLog when
        // the environment reports completion.
        initSafeManager(activity, null);
        XinxinManage.getInstance().activateGame(activity);
        LogReportUtils.getDefault().onCreateReport(activity, bundle);
        initHeartConfig();
        // 公告弹框
        startAnnouncementDia();
        //检查版本更新
        VersionUpdateManager.getDefault().checkVersion(activity);
        // Last step: channel SDK init, unless sdkInit already did it, or, when isXinXin() holds,
        // xxLogin, which reports init success straight away.
        if (!isXinXin()) {
            if (!isInitChannelSDKFirst) {
                initChannelSDK(activity);
            }
        } else {
            xxLogin(activity);
        }
    }

    private void initChannelSDK(Activity activity) {
        XXSDK.getInstance().init(activity);
    }

    private void checkAgreement(Activity activity, Bundle bundle){
        // The agreement is required only when the server sets gamenotice to 1 and INSTALL_TREATY
        // has never been stored; permission handling then continues only after the user agrees.
        // Nothing in this class writes INSTALL_TREATY.
        if (configBean != null && configBean.getGamenotice() == 1
                && TextUtils.isEmpty((String) SPUtils.get(activity, "INSTALL_TREATY", ""))) {

            DialogManager.getDefault().showAgreementDialog(activity, false, configBean.getGamedict(), new AgreementCheckCallBack() {
                @Override
                public void agreeClick() {
                    newRequestPermission(activity, bundle, true);
                }
            });
        } else {
            // No dialog is needed here, but isAgreementShow still becomes true whenever gamenotice
            // is 1, so the permission request uses a description style.
            newRequestPermission(activity, bundle, configBean != null && configBean.getGamenotice() == 1);
        }
    }

    /**
     * Shows the agreement again for reading only (second argument true) with a callback that does
     * nothing; it does nothing when the config or its gamedict has not loaded.
     */
    public void showAgreementDialog(){
        if (configBean != null && configBean.getGamedict() != null){
            DialogManager.getDefault().showAgreementDialog(XXSDKContext.getCurrentActivity(), true, configBean.getGamedict(), new AgreementCheckCallBack() {
                @Override
                public void agreeClick() {

                }
            });
        }
    }

    public void showPrivacyDialog(final Activity activity, final AgreementCheckCallBack agreementCheckCallBack){
        // Makes its own "update" request and does not touch the configBean field. The caller's
        // callback runs at once when no agreement is needed or the request fails; otherwise it
        // runs only when the user agrees in the dialog.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("update",false)
                .build().execute(new CallBackAdapter<ConfigBean>(ConfigBean.class) {
            @Override
            protected void onNext(ConfigBean configBean) {
                if (configBean != null && configBean.getGamenotice() == 1
                        && TextUtils.isEmpty((String) SPUtils.get(activity, "INSTALL_TREATY", ""))) {
                    DialogManager.getDefault().showAgreementDialog(activity, false, configBean.getGamedict(), agreementCheckCallBack);
                }else {
                    if (agreementCheckCallBack != null){
                        agreementCheckCallBack.agreeClick();
                    }
                }
            }

            @Override
            protected void onError(int ret, String message) {
                LogUtil.e(ret+message);
                if (agreementCheckCallBack != null){
                    agreementCheckCallBack.agreeClick();
                }
            }
        });
    }

    private void showPermissionTipDialog(Activity context, List<LoginType.ListsBean> listsBeans){
        XxPermissionTipDialog tipDialog = new XxPermissionTipDialog();
        Bundle bundle = new Bundle();
        // The cast requires the list the caller passes to be Serializable (an ArrayList is), or
        // the cast throws.
        bundle.putSerializable("permission", (Serializable) listsBeans);
        tipDialog.setArguments(bundle);
        FragmentManager fm = context.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.add(tipDialog,"XxPermissionTipDialog");
        // commitAllowingStateLoss lets the dialog be added even after the Activity has saved its
        // state, where commit() would throw.
        ft.commitAllowingStateLoss();

    }

    private void getDomain(final Activity context, final Bundle bundle) {
        // With no network, the dialog's OK button finishes the Activity and exits the process; no
        // request is made.
        if (!XXSDKTools.isNetworkAvailable(context)) {
            showErrorDialog(context, "温馨提示", "网络异常，请检查网络");
        } else {
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("update",false)
                    .build().execute(new CallBackAdapter<ConfigBean>(ConfigBean.class) {

                @Override
                protected void onNext(ConfigBean loginConfigBean) {
                    configBean = loginConfigBean;
                    SPUtils.put(context, "INITDATA", JsonUtils.toJson(loginConfigBean));
                    if (loginConfigBean.getDomain_list() != null) {
                        // domain_status 1 accepts the current domain and continues to the
                        // agreement step. Any other value switches to the first listed domain,
                        // persists it and requests the config again from there, repeating until a
                        // response carries status 1.
                        if (loginConfigBean.getDomain_status() == 1) {
                            checkAgreement(context, bundle);
                        } else {
                            SPUtils.put(context, "DOMAIN_ONLINE", loginConfigBean.getDomain_list().get(0));
                            BaseService.getInstance().DOMAIN = loginConfigBean.getDomain_list().get(0);
                            getDomain(context, bundle);
                        }
                        // Runs right after the recursive call has only been queued, so the list is
                        // saved on every response that carries one.
                        SPUtils.putList(context, "DOMAIN_LIST", loginConfigBean.getDomain_list());
                    } else {
                        checkAgreement(context, bundle);
                    }

                    // These globals are written on every successful response, including ones that
                    // only led to a domain switch.
                    XxBaseInfo.MIXED_SDK_URL = loginConfigBean.getMixed_sdk_url();
                    XxBaseInfo.gAgreementChecked = loginConfigBean.getAgreement_checked();
                    if (!TextUtils.isEmpty(loginConfigBean.getAgreement_url())) {
                        BaseService.USER_AGREEMENTURL = loginConfigBean.getAgreement_url();
                    }
                }

                @Override
                protected void onError(int ret, String message) {

                    //已保存的域名
                    if (SPUtils.getList(context, "DOMAIN_LIST") != null &&
                            SPUtils.getList(context, "DOMAIN_LIST").size() > 0) {
                        // Appends to the live list returned by getDOMAINS(), so repeated failures
                        // keep adding the same entries; the deduplication below keeps the walk
                        // order stable.
                        BaseService.getInstance().getDOMAINS().addAll(SPUtils.getList(context, "DOMAIN_LIST"));
                    } else {
                        if (DomainUtils.getDomainUrls(context) != null && DomainUtils.getDomainUrls(context).size() > 0){
                            BaseService.getInstance().getDOMAINS().addAll(DomainUtils.getDomainUrls(context));
                        }
                    }

                    // Failover example: built-in [A, B] plus saved [B, C] dedupes to [A, B, C].
                    // Index 0 moves to 1 and tries B; if that fails, index 2 tries C; if C fails,
                    // 2 is not below 2, so the chain continues with checkAgreement.
                    List<String> doMainUrls = BaseService.getInstance().getDOMAINS();
                    //去重复
                    LinkedHashSet<String> set = new LinkedHashSet<String>(doMainUrls);
                    ArrayList<String> listWithoutDuplicates = new ArrayList<String>(set);

                    // Comparing against size - 1 keeps the incremented index inside the list.
                    if (listWithoutDuplicates != null && listWithoutDuplicates.size() > 0 && DOMAINS_CURRENT_INDEX < listWithoutDuplicates.size() - 1) {
                        DOMAINS_CURRENT_INDEX++;
                        BaseService.getInstance().DOMAIN = listWithoutDuplicates.get(DOMAINS_CURRENT_INDEX);
                        getDomain(context, bundle);
                        LogUtil.e("doMainUrls:" + listWithoutDuplicates.get(DOMAINS_CURRENT_INDEX));
                    } else {
                        // Every candidate has failed; setup continues with configBean as it
                        // stands, null unless an earlier request succeeded.
                        checkAgreement(context, bundle);
                    }
                }
            });
        }
    }


    private void initHeartConfig(){
        try {
            if (configBean != null){
                // Session heartbeat reporting is switched on whenever use_heart is anything but 1.
                boolean sessionSwitch = configBean.getUse_heart() != 1 ? true : false;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SDK_SESSION_SWITCH",sessionSwitch);
                // heart_time is multiplied by 1000 as a long, so 60 becomes 60000, with no int
                // overflow.
                jsonObject.put("SDK_SESSION_TIME",configBean.getHeart_time()*1000L);
                LogReportUtils.getDefault().onReport("SDK_SESSION_SWITCH",jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showErrorDialog(final Activity context, String title, String msg) {
        // The dialog keeps AlertDialog's default cancelable setting; only the OK button finishes
        // the Activity and calls System.exit(0).
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.finish();
                System.exit(0);
            }
        }).show();
    }

    /**
     * 初始化SafeManager
     */
    public void initSafeManager(final Context context, final SafeManagerCallback callback) {
        try {
            // env receives an InvocationHandler, used as a dynamic proxy; only a call named
            // onComplete is handled, and every call returns null.
            XxClassInvokeUtils.env(context, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method != null && "onComplete".equals(method.getName())) {
                        if (args != null) {
                            try {
                                LogUtil.i("gdes:" + args[0].toString());
                                // The first argument is RSA-encrypted with the default key and
                                // URL-encoded as UTF-8 into XxBaseInfo.gDes; any failure here is
                                // only printed, and then the callback does not get onSuccess.
                                XxBaseInfo.gDes = URLEncoder.encode(XXRSAUtils.encryptWithDefault(args[0].toString()), "utf-8");
                                XinxinManage.getInstance().updataLog(context);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                    return null;
                }
            }, this.getClass().getClassLoader());

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }

    }

    private void newRequestPermission(final Activity activity, final Bundle bundle, boolean isAgreementShow) {
        boolean needRequestPermission = false;
        boolean isChannelNotPermission = XXHttpUtils.getBooleanFromMateData(activity, "XINXIN_CHANNEL_NOT_PERMISSION");
        // Permissions are requested only on API 23 or higher, and only when
        // XINXIN_CHANNEL_NOT_PERMISSION metadata is false.
        if (!isChannelNotPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRequestPermission = true;
        }
        LogUtil.d("xinxin request permission:" + needRequestPermission );
        NbxStyle style = NbxStyle.NoDesc;
        // Style choice: NoDesc when no agreement applies. Otherwise SingleDialogDesc, switched to
        // AddedDesc only when NBX_PERMISSION_DESC_STYLE is 2; a value of 1, 0 or anything else
        // keeps SingleDialogDesc.
        if(isAgreementShow) {
            style = NbxStyle.SingleDialogDesc;
            int desStyle = XXHttpUtils.getIntFromMateData(activity,"NBX_PERMISSION_DESC_STYLE");
            if (desStyle == 1) {
                style = NbxStyle.SingleDialogDesc;
            }else if (desStyle == 2) {
                style = NbxStyle.AddedDesc;
            }
        }
        NbxPermissionUtils.getInstance().requestPermission(activity, needRequestPermission,
                style, new NbxPermissionUtils.RequestPermissionCallback() {
                    @Override
                    public void onRequestPermissionCallback() {
                        // The next init step runs from this callback; as far as this code shows,
                        // sdkInit is reached only here.
                        sdkInit(activity, bundle);
                    }
                });
    }

    /**
     * Called after a successful login when isXinXin() is false; the uname parameter is an empty
     * string when there is no session or it has no name.
     */
    private void getConfig(final Activity activity) {
        if (activity != null) {
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("loginInitConfig")
                    .addParams("uname", XxBaseInfo.gSessionObj != null ? XxBaseInfo.gSessionObj.getUname() != null ? XxBaseInfo.gSessionObj.getUname() : "" : "")
                    .build().execute(new CallBackAdapter<LoginConfigBean>(LoginConfigBean.class) {

                @Override
                protected void onNext(LoginConfigBean loginConfigBean) {
                    // When the float window is enabled, the old float view is destroyed before
                    // restarting, so repeated logins do not stack views. The login data is stored
                    // first, under LOGINDATA. Errors are ignored.
                    if (loginConfigBean.getData().getFloat_window() == 1) {
                        FloatView.getInstance().onDestroyFloatView();
                        SPUtils.put(activity, "LOGINDATA", JsonUtils.toJson(loginConfigBean.getData()));
                        FloatView.getInstance().startFloatView(activity);
                    }
                }

                @Override
                protected void onError(int ret, String message) {

                }
            });
        }
    }

    /**
     * Called from initData and again after each successful login; the token and user name go as
     * empty strings when there is no user or the field is empty.
     */
    private void startAnnouncementDia() {
        //显示公告
        XxHttpUtils.getInstance().postDATAS_URL().addDo("news")
                .addParams("phpsessid", XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken()) ? XXSDK.getInstance().getUser().getToken() : "")
                .addParams("userName", XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getUsername()) ? XXSDK.getInstance().getUser().getUsername() : "")
                .addParams("device_id", Util.getDeviceParams(XXSDKContext.getContext()))
                .build().execute(new CallBackAdapter<ShowPopImgData>(ShowPopImgData.class) {

            @Override
            protected void onNext(ShowPopImgData results) {
                if (results.getShow() == 1) {
                    // Shown only when show is 1: a web activity with the mixed URL when the logo
                    // is "redpacket" or MORI_SDK_URL() is true, otherwise a dialog on the current
                    // Activity using the returned URL.
                    if ("redpacket".equals(XxBaseInfo.gXinxinLogo) || MethodConstant.MORI_SDK_URL()) {
                        XxWebActivity_redpacket.startAct(XXSDKContext.getContext(), XxBaseInfo.MIXED_SDK_URL, MethodConstant.NOTIC);
                    } else {
                        NoticeBeforeLoginDialog xxNoticeDialog = new NoticeBeforeLoginDialog();
                        xxNoticeDialog.show(XXSDKContext.getCurrentActivity().getFragmentManager(), results.getUrl());
                    }
                }
            }
        });
    }

    private void getLoginType(final Activity activity, boolean isNeedSend) {
        int yyb = 0;
        // yyb is 1 only for channel "5005" with isYsdk set; doPay builds the same flag.
        if ("5005".equals(XxBaseInfo.gChannelId) && XxBaseInfo.isYsdk) {
            yyb = 1;
        }
        XxHttpUtils.getInstance().post().url(BaseService.getInstance().Login_Pay_Type())
                .addDo("login", isNeedSend)
                .addParams("json", "1")
                .addParams("yyb", yyb + "")
                .addParams("platform", XxBaseInfo.gChannelId)
                .build().execute(new CallBackAdapter<LoginType>(LoginType.class) {

            @Override
            protected void onNext(LoginType result) {
                isGetLoginType = true;
                mLoginPlatformFlag = result.getPlatform();
                // a channel initialised first reports init success itself (its result runs initData)
                if ((!TextUtils.isEmpty(mLoginPlatformFlag) && mLoginPlatformFlag.equals(XXPLATFORM) || isXinxin())
                        && (isXinXin() || !isInitChannelSDKFirst)) {
                    XXSDK.getInstance().onResult(XXCode.CODE_INIT_SUCCESS, "init success");
                }
               if (isLoginAfter) {
                    // Resets the fast-click timer so the replayed sdkLogin is not rejected as a
                    // double tap; sdkLogin clears isLoginAfter once it proceeds.
                    IsFastClickUtils.lastClickTime = 0;
                    sdkLogin(activity);
                }
            }

            @Override
            protected void onError(int ret, String message) {
                // Logins stay deferred; this code shows a tip and uploads the error but does not
                // retry the request.
                isGetLoginType = false;
                showTipDialog(activity, message);
                SystemService.getInstance().upInfoToServerThread(TAG, "getlogin type fail" + message);
            }
        });
    }


    /**
     * Own-login path: marks the login type as known with platform "1", reports init success and
     * replays any deferred login, clearing isLoginAfter afterwards.
     */
    private void xxLogin(final Activity activity) {
        isGetLoginType = true;
        mLoginPlatformFlag = XXPLATFORM;
        XXSDK.getInstance().onResult(XXCode.CODE_INIT_SUCCESS, "init success");
        if (isLoginAfter) {
            sdkLogin(activity);
            isLoginAfter = false;
        }
    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        this.authenticationCallBack = authenticationCallBack;
    }

    public AuthenticationCallBack getAuthenticationCallBack() {
        return authenticationCallBack;
    }

    /**
     * Forwards to the last registered callback; does nothing when none is set. The callback is not
     * cleared after use.
     */
    public void setAuthenticationSucc(int status, String cm) {
        if (authenticationCallBack != null) {
            authenticationCallBack.realNameAuthenticatSucc(status, cm);
        }
    }

    public void setAuthenticationCancel() {
        if (authenticationCallBack != null) {
            authenticationCallBack.realNameAuthenticatCancel();
        }
    }

    public void setAuthenticationFail(int status, String cm) {
        if (authenticationCallBack != null) {
            authenticationCallBack.realNameAuthenticatError(status, cm);
        }
    }

    public void setBindPhoneCallBack(BindPhoneCallBack bindPhoneCallBack) {
        this.bindPhoneCallBack = bindPhoneCallBack;
    }

    public BindPhoneCallBack getBindPhoneCallBack() {
        return bindPhoneCallBack;
    }

    /**
     * Bind results reach the callback registered by sdkBindPhone; they are dropped when none is
     * set.
     */
    public void setBindPhoneSucc(int status,String cm) {
        if (bindPhoneCallBack != null) {
            bindPhoneCallBack.bindPhoneSucc(status, cm);
        }
    }

    public void setBindPhoneFail(int status,String cm) {
        if (bindPhoneCallBack != null) {
            bindPhoneCallBack.bindPhoneError(status, cm);
        }
    }

    /**
     * 绑定手机号
     *
     * @param activity
     */
    public void sdkBindPhone(Activity activity, BindPhoneCallBack bindPhoneCallBack) {
        // isXinxin() chooses the SDK's own bind dialog; otherwise the channel plugin handles
        // binding. In both cases results come back through setBindPhoneSucc or setBindPhoneFail.
        if (isXinxin()) {
            DialogManager.getDefault().showBindPhone(activity, null);
        } else {
            XinxinUser.getInstance().bindPhone();
        }
        setBindPhoneCallBack(bindPhoneCallBack);

    }

    /**
     * 强制认证
     */
    public void sdkForceVerify(Activity activity, AuthenticationCallBack authenticationCallBack) {
        // Same split as sdkBindPhone; results come back through setAuthenticationSucc,
        // setAuthenticationCancel or setAuthenticationFail.
        if (isXinxin()) {
            DialogManager.getDefault().showVerifyDialog(activity, null);
        } else {
            XinxinUser.getInstance().forceVerify();
        }
        setAuthenticationCallBack(authenticationCallBack);
    }

    /**
     * 设置防沉迷游戏开始
     **/
    public void setAntiAddictGameStart() {
        // Only sends a SDK_SESSION_START report; no state in this class changes.
        LogReportUtils.getDefault().onReport("SDK_SESSION_START", null);
    }

    /**
     * 查询认证
     *
     * @param verifiedInfoCallback
     */
    public void getUserInfo(final VerifiedInfoCallback verifiedInfoCallback) {
        // The user name goes as the "session" parameter (empty without a user); the result goes
        // straight to the given callback, not through mSDKListener.
        XxHttpUtils.getInstance().postDATAS_URL()
                .addDo("getLoginStatus")
                .addParams("session", XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getUsername()) ? XXSDK.getInstance().getUser().getUsername() : "")
                .build().execute(new CallBackAdapter<UserInfo>(UserInfo.class) {

            @Override
            protected void onNext(UserInfo results) {
                if (verifiedInfoCallback != null) {
                    verifiedInfoCallback.onSuccess(results);
                }
            }

            @Override
            protected void onError(int ret, String message) {
                if (verifiedInfoCallback != null) {
                    verifiedInfoCallback.onFailure(ret, message);
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param activity 当前上下文
     */
    public void sdkLogin(Activity activity) {
        // Guard order: taps within 300 ms are dropped, then an unaccepted agreement ends the call
        // silently, then a login with no known login type is deferred.
        if (IsFastClickUtils.isFastClick(300)) {//防止多次点击
            LogUtil.e("多次点击，返回...................");
            return;
        }
        //检查协议
        if (configBean != null && configBean.getGamenotice() == 1
                && TextUtils.isEmpty((String) SPUtils.get(activity, "INSTALL_TREATY", ""))) {

            // Returns without a toast, and isLoginAfter is left as it was.
            return;
        }
        if (!isGetLoginType) {//防止未初始化就登录
            ToastUtils.toastShow(activity, "初始化中,请稍等...");
            // getLoginType or xxLogin replays the login once the platform is known.
            isLoginAfter = true;
            return;
        }
        // isXinxin() decides between the channel plugin login and LoginControl's own login UI; the
        // result arrives through mSDKListener.onAuthResult.
        if (!isXinxin()) {//调用渠道SDK登录
            XinxinUser.getInstance().login();
        } else {//调用信信登录
            LoginControl.getInstance().login(activity, false, "");
        }
        isLoginAfter = false;
    }


    /**
     * 支付
     *
     * @param activity  当前上下文
     * @param payParams 支付参数东西
     */
    public void sdkPay(Activity activity, XXPayParams payParams) {
        // Requires a logged-in user with a token, then applies a 1000 ms fast-click guard, then
        // allows only one order request at a time.
        if (XXSDK.getInstance().getUser() == null || TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            ToastUtils.toastShow(activity, "用户未登录，请重新登录");
            return;
        }
        if (IsFastClickUtils.isFastClick(1000)) {//防止多次点击
            LogUtil.e("多次点击，返回...................");
            return;
        }
        if (!isGetOreder) {
            this.mPayParams = payParams;
            isGetOreder = true;
            getOrder(activity, payParams);
        } else {
            ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
        }
    }


    public void getOrder(final Activity activity, final XXPayParams payParams) {
        try {
            long time = System.currentTimeMillis();
            // Signature is the MD5 of gAppKey followed by the millisecond time, e.g. key "k" and
            // time 123 hash the string "k123"; the same time value is sent as "time".
            String sing = MD5.getMD5String(XxBaseInfo.gAppKey + time);
            XxHttpUtils.getInstance().postURL_ORDER_URL()
                    .addParams("op", "get_oi")
                    .addParams("time", time + "")
                    .addParams("os", "android")
                    .addParams("gmi", XxBaseInfo.gAppId)
                    .addParams("agi", CommonFunctionUtils.getAgentId(activity))
                    .addParams("sti", CommonFunctionUtils.getSiteId(activity))
                    .addParams("oiM", payParams.getPrice() + "")
                    .addParams("uri", XXSDK.getInstance().getUser().getUserID() + "")
                    .addParams("urN", XXSDK.getInstance().getUser().getUsername() + "")
                    .addParams("rli", payParams.getRoleId())
                    .addParams("rlN", URLEncoder.encode(payParams.getRoleName(), "utf-8"))
                    .addParams("srvri", payParams.getServerId())
                    .addParams("srvrN", payParams.getServerName())
                    .addParams("ext", payParams.getExtension())
                    .addParams("prdti", payParams.getProductId())
                    .addParams("prdtN", payParams.getProductName())
                    .addParams("prdtD", payParams.getProductDesc())
                    .addParams("lyi", XxBaseInfo.gChannelId)
                    .addParams("lyUri", XXSDK.getInstance().getUser().getSdkUserID())
                    .addParams("ratio", XXHttpUtils.getIntFromMateData(activity, "XINXIN_RATIO") + "")
                    .addParams("sign", sing)
                    .build().execute(new Callback<Order>(Order.class) {

                @Override
                protected void onError(int state, String message) {
                    isGetOreder = false;
                    try {
                        // The toast is posted through runOnUiThread so it works whichever thread
                        // delivers the error; the game also receives CODE_PLACE_ORDER_FAIL.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.toastShow(activity, "下单失败，请重试:" + message);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XXSDK.getInstance().onResult(XXCode.CODE_PLACE_ORDER_FAIL, "get order fail");
                    SystemService.getInstance().upErrorToServer(TAG, "get order failed. the state is " + state);
                }

                @Override
                protected void onNext(Order t) {
                    isGetOreder = false;
                    // With is_sm_pop 1 on the isXinxin() path, the anti-addiction tips dialog
                    // replaces payment and no pay result is sent to the game; otherwise the order
                    // data goes to onGetOrder.
                    if (t.getData().getIs_sm_pop() == 1 && isXinxin()){
                        DialogManager.getDefault().showPreventIndulgenceTipsDialog(t.getData().getSm_buttons(),t.getData().getSm_message());
                    }else {
                        onGetOrder(activity, payParams, t.getData());
                    }
                }

                @Override
                public void onErrorBySm(Order t) {
                    isGetOreder = false;
                    // Unlike onNext, this path always reports CODE_PLACE_ORDER_FAIL before showing
                    // either the tips dialog or a toast with the fixed code -100002.
                    XXSDK.getInstance().onResult(XXCode.CODE_PLACE_ORDER_FAIL, "get order fail");
                    if (t.getData().getIs_sm_pop() == 1 && isXinxin()){
                        DialogManager.getDefault().showPreventIndulgenceTipsDialog(t.getData().getSm_buttons(),t.getData().getSm_message());
                    }else {
                        ToastUtils.toastShow(activity, "下单异常:" + -100002 + "，请联系客服!");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("getOrder::" + e.getMessage());
            isGetOreder = false;
            XXSDK.getInstance().onResult(XXCode.CODE_PLACE_ORDER_FAIL, "get order fail");
        }
    }

    public void onGetOrder(final Activity activity, final XXPayParams payParams, Order.OrderResult orderResult) {
        // Copies order id, show object, notify URL and discount into the caller's XXPayParams
        // object, then starts doPay on the UI thread.
        if (orderResult != null) {
            payParams.setOrderID(orderResult.getOi());
            payParams.setShowObj(orderResult.getShowObj());
            payParams.setNtfUrl(orderResult.getNtfUrl());
            payParams.setDiscount(orderResult.getDiscount());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doPay(activity, payParams);
                }
            });
        } else {
            // A null order result only clears the in-flight flag; no result is reported to the
            // game.
            isGetOreder = false;
        }

    }

    private void doPay(final Activity activity, final XXPayParams payParams) {
        this.mPayParams = payParams;
        int yyb = 0;
        if ("5005".equals(XxBaseInfo.gChannelId) && XxBaseInfo.isYsdk) {
            yyb = 1;
        }

        // The loading dialog is shown before the pay-type request.
        XxLoadingDialog.showDialogForLoading(activity, "下单成功，正在启动支付", true);

        // A second Login_Pay_Type request, this time with do "pay", decides the payment route; a
        // failed request only shows a toast and reports no pay result.
        XxHttpUtils.getInstance().post().url(BaseService.getInstance().Login_Pay_Type())
                .addDo("pay")
                .addParams("json", "1")
                .addParams("yyb", yyb + "")
                .addParams("uname", XXSDK.getInstance().getUser().getUsername())
                .addParams("platform", XxBaseInfo.gChannelId)
                .build().execute(new CallBackAdapter<LoginType>(LoginType.class) {

            @Override
            protected void onError(int ret, String message) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toastShow(activity, message);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onNext(LoginType result) {
                // Route example: isXinxin() false and platform "0" goes to the channel plugin's
                // pay. Platform "1" or "4", or isXinxin() true, goes to ControlCenter with that
                // platform string. Both inner branches make the same call.
                if (!isXinxin() && !XXPLATFORM.equals(result.getPlatform()) && !"4".equals(result.getPlatform())) {
                    //渠道
                    if (!XxConnectSDK.getInstance().isXinxin()) {
                        XinxinPay.getInstance().pay(payParams);
                    } else {
                        XinxinPay.getInstance().pay(payParams);
                    }
                } else {
                    XxConnectSDK.getInstance().xinxinPay(activity, result.getPlatform(), payParams);
                }
            }
        });

    }

    private void xinxinPay(Activity activity, String platform, XXPayParams xxPayParams) {
        ControlCenter.getInstance().pay(activity, platform, xxPayParams);
    }

    /**
     * 退出
     *
     * @param activity 当前上下文
     */
    public void sdkExit(Activity activity) {
        LogUtil.i("exit");
        // isSupportExit() is false whenever isXinxin() is true, so this branch runs exactly when
        // isXinxin() holds; otherwise the channel plugin handles exit.
        if (isXinxin() && !isSupportExit()) {
            LogUtil.i("onResultExit");
            LogUtil.i("XINXIN_SHOW_EXIT_DIALOG:" + XXHttpUtils.getBooleanFromMateData(activity, "XINXIN_SHOW_EXIT_DIALOG"));
            // XINXIN_SHOW_EXIT_DIALOG metadata chooses between the SDK's exit confirmation and an
            // immediate CODE_EXIT_SUCCESS.
            if (XXHttpUtils.getBooleanFromMateData(activity, "XINXIN_SHOW_EXIT_DIALOG")) {
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_EXIT_SDK);
                XxAPI.getInstance().exit(activity, new XxExitListener() {
                    @Override
                    public void exitSuccess(int responseCode) {
                        XXSDK.getInstance().onResult(XXCode.CODE_EXIT_SUCCESS, "exit success");
                    }
                });
            } else {
                XXSDK.getInstance().onResult(XXCode.CODE_EXIT_SUCCESS, "exit success");
            }
        } else {
            LogUtil.i("isSupportExit");
            XinxinUser.getInstance().exit();
        }
    }

    /**
     * 注销登录
     *
     * @param activity 当前上下文
     */
    public void sdkLogout(final Activity activity) {
        LogUtil.i("logout");
        if (!isXinxin()) {
            XinxinUser.getInstance().logout();
        } else {
            // On success the logout code goes through XXSDK to mSDKListener, which clears
            // auto-login, float views and user data before telling the game; an error only shows a
            // toast.
            ServicesUtil.unLogin(activity, new UnLoginServiceCallback() {
                @Override
                public void onNext() {
                    XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
                }

                @Override
                public void onError(int ret,String msg) {
                    ToastUtils.toastShow(activity,msg);
                }
            });
        }
    }


    private boolean isSupportExit() {
        // Asks the channel plugin whether it supports exit only when isXinxin() is false;
        // otherwise the answer is false.
        return !isXinxin() ? XinxinUser.getInstance().isSupport("exit") : false;
    }

    public void setUserInfoNull() {
        // Blanks each field of the current user object before XXSDK drops it, so any other holder
        // of that same XxUser object also sees empty values.
        SPUtils.remove(XXSDKContext.getContext(), "XINXIN_REDPACKET_USERDATA");
        if (XXSDK.getInstance().getUser() != null) {
            XXSDK.getInstance().getUser().setExtension(null);
            XXSDK.getInstance().getUser().setSdkUserID(null);
            XXSDK.getInstance().getUser().setSdkUsername(null);
            XXSDK.getInstance().getUser().setSuc(false);
            XXSDK.getInstance().getUser().setToken(null);
            XXSDK.getInstance().getUser().setUserID(0);
            XXSDK.getInstance().getUser().setUsername(null);
            XXSDK.getInstance().setUserNull();
        }
    }


    public boolean isXinxin() {
        //fix the channel
        if (TextUtils.isEmpty(XxBaseInfo.gChannelId)) {
            int channelId = XXHttpUtils.getIntFromMateData(XXSDKContext.getContext(), "XINXIN_CHANNELID");
            if (channelId == 0) {
                channelId = 67;
            }
            XxBaseInfo.gChannelId = Integer.toString(channelId);
        }
        // && binds tighter than ||, so "5005" counts only without isYsdk. Example: "5005" with
        // isYsdk, platform flag "0" and no metadata gives false, and it becomes true once
        // getLoginType stores platform "1".
        return (XxBaseInfo.gChannelId.equals("1") || XxBaseInfo.gChannelId.equals("67") || XxBaseInfo.gChannelId.equals("5005") && !XxBaseInfo.isYsdk)
                || ("1").equals(mLoginPlatformFlag) || XXHttpUtils.getBooleanFromMateData(XXSDKContext.getContext(),"CHANNEL_SDK_USE_XINXIN");
    }

    /**
     * Same test as isXinxin() without mLoginPlatformFlag, so its answer does not change when the
     * login-type response arrives; init ordering and post-login config use it.
     */
    public boolean isXinXin() {
        if (TextUtils.isEmpty(XxBaseInfo.gChannelId)) {
            int channelId = XXHttpUtils.getIntFromMateData(XXSDKContext.getContext(), "XINXIN_CHANNELID");
            if (channelId == 0) {
                channelId = 67;
            }
            XxBaseInfo.gChannelId = Integer.toString(channelId);
        }
        return (XxBaseInfo.gChannelId.equals("1") || XxBaseInfo.gChannelId.equals("67") || XxBaseInfo.gChannelId.equals("5005") && !XxBaseInfo.isYsdk)
                || XXHttpUtils.getBooleanFromMateData(XXSDKContext.getContext(),"CHANNEL_SDK_USE_XINXIN");
    }

    /**
     * Single listener registered with XXSDK in initSDK; it turns channel and own-login results
     * into state changes and calls to the game's mSDKCallBack.
     */
    private XXSDKListener mSDKListener = new XXSDKListener() {

        @Override
        public void onResult(int responseCode, String resultMsg) {
            LogUtil.i("code : " + responseCode + ",message : " + resultMsg);
            // Drops repeat pay results on the isXinxin() path once one has already been forwarded.
            if (isXinxinPayCallBack(responseCode)) return;
            switch (responseCode) {
                case XXCode.CODE_INIT_SUCCESS://初始化成功
                case XXCode.CODE_INIT_FAIL:
                    // Both init success and init failure start the deferred initData in the
                    // channel-first case, using the current Activity and an empty Bundle, before
                    // the game hears the code.
                    if (!isXinXin() && isInitChannelSDKFirst) {
                        initData(XXSDKContext.getCurrentActivity(), new Bundle());
                    }
                    mSDKCallBack.onInitResult(responseCode);
                    break;
                case XXCode.CODE_LOGOUT_SUCCESS://注销成功
                    // Logout clears auto-login, both float views and the stored user before the
                    // game is told.
                    SPUtils.put(XXSDKContext.getContext(), "isautologin", false);
                    FloatView.getInstance().onDestroyFloatView();
                    ActivityFloatView.getInstance().onDestroyFloatView();
                    LogReportUtils.getDefault().onLogoutResult();
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(responseCode);
                    break;
                case XXCode.CODE_PAY_SUCCESS:
                case XXCode.CODE_PAY_CANCEL:
                case XXCode.CODE_PAY_FAIL:
                case XXCode.CODE_PLACE_ORDER_FAIL:
                    // Every pay outcome, including order failure, sets the flag that
                    // isXinxinPayCallBack checks against later results.
                    Constants.ISPAYCALLBACK = true;
                    mSDKCallBack.onPayResult(responseCode);
                    break;
                case XXCode.CODE_EXIT_SUCCESS://退出成功
                    // Exceptions from the game's exit handler are caught and logged so they do not
                    // escape the listener.
                    try {
                        mSDKCallBack.onExitResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("退出异常");
                    }
                    break;
                case XXCode.CODE_PRIVILEGE:
                    // Extension results carry the channel id with the message; codes not listed in
                    // this switch are ignored.
                    mSDKCallBack.onExtension(new ExtensionBean(XxBaseInfo.gChannelId, resultMsg));
                    break;
            }
        }

        @Override
        public void onAuthResult(XxUser authResult) {
            // Success shows the announcement, passes the user to the game and, when isXinXin() is
            // false, loads the float-window config; a failure is only uploaded, and the game gets
            // no login callback.
            if (authResult.isSuc()) {
                startAnnouncementDia();
                mSDKCallBack.onLoginResult(authResult);
                if (!isXinXin()) {
                    getConfig(XXSDKContext.getCurrentActivity());
                }
            } else {
                SystemService.getInstance().upErrorToServerThread(TAG, "onAuthResult(final XXUToken authResult) get Token fail !");
            }
        }
    };


    public void onCreate(Bundle savedInstanceState) {
        // initSDK also calls this, passing its own bundle.
        XXSDK.getInstance().onCreate(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK's own pay result is parsed before XXSDK forwards the result.
        payActivityResult(requestCode, resultCode, data);
        XXSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public void onStart() {
        XXSDK.getInstance().onStart();
    }


    public void onPause() {
        XXSDK.getInstance().onPause();
        LogReportUtils.getDefault().onPauseReport();
    }

    public void onResume() {
        if (XXSDKContext.getCurrentActivity() != null) {
            // Sets keep-screen-on on the current Activity at every resume.
            XXSDKContext.getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        XXSDK.getInstance().onResume();
        LogReportUtils.getDefault().onResumeReport();
    }

    public void onNewIntent(Intent intent) {
        XXSDK.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onStop() {
        XXSDK.getInstance().onStop();
        LogReportUtils.getDefault().onStopReport();
    }

    public void onDestroy() {
        XXSDK.getInstance().onDestroy();
        LogReportUtils.getDefault().onDestroyReport();
    }

    public void onRestart() {
        XXSDK.getInstance().onRestart();
        LogReportUtils.getDefault().onRestartReport();
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogReportUtils.getDefault().onRequestPermissionsResultReport(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        //恢复浮点显示的位置
        XXSDK.getInstance().onConfigurationChanged(newConfig);
        // Only the isXinxin() path restores its float view after a configuration change.
        if (isXinxin()) {
            FloatView.getInstance().resumePop();
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        XXSDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        XXSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    private void showPermissionRequestDialog(final Activity activity) {
        // The right button opens this app's system settings page and then calls System.exit(0) at
        // once; the left button does nothing.
        DialogManager.getDefault().showCommonDialog(activity, "缺少权限", PermissionUtil.getPermissionDes(), true, false, true, new ClickCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, 200);
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void showTipDialog(Activity activity, String message) {

        // Skips the dialog when the Activity is null or finishing; both buttons only close it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogManager.getDefault().showCommonDialog(activity, "登录提示", message, true, false, true, new ClickCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {


            }
        });
    }

    /**
     * 支付回调处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only while the SDK pay dialog flag is set on the isXinxin() path; a null Intent
        // returns without posting any event.
        if (Constants.XXPAYDIALOGSHOWING && XxConnectSDK.getInstance().isXinxin()) {
            String respCode = "";
            int status = 10033;
            String extraMessage = "";
            if (data == null) {
                LogUtil.e("data == null");
                return;
            } else {
                // A missing extras Bundle becomes an empty one, so the reads below return null
                // instead of throwing.
                Bundle extras = data.getExtras() == null ? new Bundle() : data.getExtras();
                respCode = extras.getString("resultCode");
                LogUtil.i("requestCode : " + requestCode);
                LogUtil.i("resultCode : " + resultCode);
                LogUtil.i("respCode : " + respCode);

                if (TextUtils.isEmpty(respCode)) {
                    // Falls back to the "pay_result" extra when "resultCode" is missing or empty.
                    respCode = extras.getString("pay_result");
                }
                if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                    extraMessage = "支付成功";
                    status = 10;
                    XXSDK.getInstance().onResult(XXCode.CODE_PAY_SUCCESS, "pay success");
                } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel")
                        || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
                    XXSDK.getInstance().onResult(XXCode.CODE_PAY_CANCEL, "pay cancel");
                    status = 33;
                    extraMessage = "支付取消";
                } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                    XXSDK.getInstance().onResult(XXCode.CODE_PAY_FAIL, "pay fail");
                    status = 11;
                    extraMessage = "支付失败";
                }
            }
            // The EventBus event is posted for every non-null Intent, with status 10, 33, 11 or
            // 10033.
            EventBus.getDefault().post(new PayResultEvent(status, extraMessage));
        }
    }


}
