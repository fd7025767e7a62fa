package com.zennolio.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.LoginDialog;
import com.zennolio.gamesdk.dialog.RegisterQuickDialog;
import com.zennolio.gamesdk.dialog.SwiAccountLoadingDialog;
import com.zennolio.gamesdk.dialog.callback.SwiAccountCallBack;
import com.zennolio.gamesdk.floatView.ActivityFloatView;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.OnlineChatUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.skin.mx.dialog.LoginDialog_mx;
import com.zennolio.skin.redpacket.XxLoginDialog_redpacket;
import com.zennolio.skin.redpacket.XxRegisterQuickDialog_redpacket;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.redpacket.constant.MethodConstant;
import com.zennolio.skin.rural.dialog.LoginDialog_ty;
import com.zennolio.skin.ss.dialog.LoginDialog_qudao_ss;
import com.zennolio.verify.listener.VerifyAfterListern;
import com.zennolio.verify.manager.VerificationCodeManager;

import org.json.JSONObject;

public class LoginControl {
    private static LoginControl mLoginControl = null;
    private static final String TAG = "XxLoginControl";
    private DialogFragment loginDialog;
    private Fragment prev;
    private boolean issavePsd  = true;
    private String uname = "", psd = "";
    private static SystemService mSystemService;
    private String mAgentId;
    private String mSiteId;
    private String mDeviceId;
    private XxRegisterQuickDialog_redpacket registerQuickDialog_redpacket;
    private boolean isautologin;

    private LoginControl() {
        mSystemService = new SystemService();
    }

    public static LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    /**
     * Completes a successful login: it stores credentials, loads the login config, shows the float
     * view and welcome toast, and reports the session to the SDK. It then prompts for forced phone
     * binding and the anti-addiction tip.
     */
    public void startFloatViewService(final Activity activity, String account, String password, boolean isSave) {
        mAgentId = CommonFunctionUtils.getAgentId(activity);
        mSiteId = CommonFunctionUtils.getSiteId(activity);
        mDeviceId = Util.getDeviceParams(activity);
        XxLoadingDialog.cancelDialogForLoading();
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // Saving the account and clearing the third-party keys needs both values to be non-empty.
        // After a normal login isThirdLogin then returns false, and later auto-logins use the
        // saved account.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            LoginInfoUtils.addLoginInfoToSDCard(activity, account,
                    password, isSave);
            SPUtils.remove(activity, "THIRDUSERNAME");
            SPUtils.remove(activity, "THIRDPWD");
        }
        //是否有新消息
        ServicesUtil.getChatUnRead();
        OnlineChatUtils.getUnReadTip();
        //初始化随机福利是否状态以及其他配置
        getConfig(new CallBackAdapter<LoginConfigBean>(LoginConfigBean.class) {

            @Override
            protected void onNext(LoginConfigBean loginConfigBean) {
                // The float view starts on both success and error, so a failed config request only
                // loses the saved LOGINDATA and the coupon icon.
                SPUtils.put(activity, "LOGINDATA", JsonUtils.toJson(loginConfigBean.getData()));
                FloatView.getInstance().startFloatView(activity);
                if (loginConfigBean.getData().isCouponHdState()) {
                    //优惠悬浮图标
                    ActivityFloatView.getInstance().startFloatView(activity, loginConfigBean.getData().getCouponHdUrl());
                }
            }

            @Override
            protected void onError(int ret, String msg) {
                FloatView.getInstance().startFloatView(activity);
                LogUtil.e("获取配置失败：" + msg);
            }
        });

        try {
            // The custom welcome toast is shown only on API 26 and above. Any failure building it
            // is caught so the rest of the login still runs.
            if (Build.VERSION.SDK_INT > 25) {
                final View view = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", "xinxin_dialog_swiaccountloading"), null);
                TextView xinxin_tv_loading_text = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"));
                String welcome = "亲爱的" + account + ",欢迎回来";
                xinxin_tv_loading_text.setText(welcome);
                Toast toast = new Toast(activity);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.setView(view);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The session reaches the game as JSON, e.g.
        // {"openid":"u1","sessionid":"s1","uuid":"d1","agent_id":"a1","site_id":"s2"}.
        String xinxinParam = getXinxinLoginParam(XxBaseInfo.gSessionObj.getUname(),
                XxBaseInfo.gSessionObj.getSessionid(),
                mDeviceId,
                mAgentId, mSiteId,
                "1");
        XXSDK.getInstance().onLoginResult(xinxinParam);
        if (XxBaseInfo.gSessionObj != null ) {
            //需要强制绑定
            if (XxBaseInfo.gSessionObj.getBps() == 1 && !"1".equals(XxBaseInfo.gSessionObj.getBindPhone())) {

                DialogManager.getDefault().showCommonDialog(activity,
                        "温馨提示",
                        activity.getString(XxUtils.addRInfo("string", "xinxin_bind_phone_hint")),
                        true,
                        false,
                        true,
                        new ClickCallback() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                Bundle extras = new Bundle();
                                extras.putBoolean("isForce", true);
                                DialogManager.getDefault().showBindPhone(activity, extras);
                            }
                        });

            }

            // executePendingTransactions flushes the quick-register dialog that startAutoLogin
            // commits just before calling this method, so findFragmentByTag can see it. While that
            // dialog is showing, the anti-addiction tip is skipped here; its dismiss callback
            // calls showSm instead. Any exception in this check is ignored and the tip is shown.
            try {
                FragmentManager fm = activity.getFragmentManager();
                fm.executePendingTransactions();
                Fragment registerQuickFragment = fm.findFragmentByTag("xxRegisterQuickDialog");
                if (registerQuickFragment != null){
                    DialogFragment registerQuickDialog = (DialogFragment) registerQuickFragment;
                    if (registerQuickDialog.getDialog().isShowing()){
                        return;
                    }
                }
            } catch (Exception e) {
            }
            showSm();
        }
    }

    private void showSm() {
        // The tip appears only when sm_s is present, its login value is 1 and is_sm_pop is 1.
        if (XxBaseInfo.gSessionObj.getSm_s() != null){
            int ys =XxBaseInfo.gSessionObj.getSm_s().getLogin();
            if (ys == 1 &&  XxBaseInfo.gSessionObj.getIs_sm_pop() == 1){
                DialogManager.getDefault().showPreventIndulgenceTipsDialog(XxBaseInfo.gSessionObj.getSm_buttons(),
                        XxBaseInfo.gSessionObj.getSm_message());
            }
        }
    }

    private String getXinxinLoginParam(String userName, String sessionId, String deviceid, String agentId, String siteId, String xinxinFlg) {
        // JSONObject.put with a null value removes the key, so a null field is left out of the
        // result rather than written as null.
        JSONObject ext = new JSONObject();
        try {
            ext.put("openid", userName);
            ext.put("sessionid", sessionId);
            ext.put("uuid", deviceid);
            ext.put("agent_id", agentId);
            ext.put("site_id", siteId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

    public void startAutoLogin(final Context context, final String account, final String password, final String sessionid, final boolean isInput) {
        try {
            int isMd5 = 1;
            // A password of exactly 32 characters is sent as type 2. Any other length, including
            // empty, is sent as type 1. A null password throws here, and the catch below swallows
            // it, so no request is made.
            if (password.length() == 32) {
                isMd5 = 2;
            }
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("wx_app_id", XXHttpUtils.getStringFromMateData(XXSDKContext.getContext(), "XX_WX_APPID"))
                    .addParams("pwd", password)
                    .addParams("phpsessid", sessionid)
                    .addParams("type", isMd5+"")
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(final LoginReturn results) {
                    XxBaseInfo.gSessionObj = results;
                    LogUtil.i("LoginReturn:" + results.toString());
                    // Without isInput only the session is stored. No quick-register dialog, float
                    // view or redirect follows.
                    if (!isInput){
                        return;
                    }
                    RegisterQuickDialog registerQuickDialog = new RegisterQuickDialog();
                    registerQuickDialog.setData(XXSDKContext.getContext(), account, password);
                    registerQuickDialog.setCancelCallback(new RegisterQuickDialog.CancelCallback() {
                        @Override
                        public void dismissCallback() {
                            LogReportUtils.getDefault().onLoginReport(results);
                            showSm();
                        }
                    });
                    FragmentManager fm = XXSDKContext.getCurrentActivity().getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // The tag "xxRegisterQuickDialog" is what startFloatViewService looks up to
                    // hold back the anti-addiction tip.
                    ft.add(registerQuickDialog, "xxRegisterQuickDialog");
                    ft.commitAllowingStateLoss();
                    // The savepsd preference decides whether the password is kept, and defaults to
                    // true.
                    LoginControl.this.startFloatViewService(XXSDKContext.getCurrentActivity(), account, password,
                            (Boolean) SPUtils.get(XXSDKContext.getContext(), "savepsd", true));
                    if ("redpacket".equals(XxBaseInfo.gXinxinLogo) || MethodConstant.MORI_SDK_URL()) {
                        if (!TextUtils.isEmpty(results.getNext_step())) {
                            // Each known next_step opens the web page for that section. Unknown
                            // values do nothing.
                            switch (results.getNext_step()) {
                                case "red_packet":
                                    XxWebActivity_redpacket.startAct(XXSDKContext.getContext(), XxBaseInfo.MIXED_SDK_URL, MethodConstant.REDPACKET);
                                    break;
                                case "announcement":
                                    XxWebActivity_redpacket.startAct(XXSDKContext.getContext(), XxBaseInfo.MIXED_SDK_URL, MethodConstant.NOTIC);
                                    break;
                                case "gift_bag":
                                    XxWebActivity_redpacket.startAct(XXSDKContext.getContext(), XxBaseInfo.MIXED_SDK_URL, MethodConstant.GIFTBAG);
                                    break;
                                case "":
                                    break;
                            }
                        }
                    }
                }

                @Override
                protected void onError(int ret, String msg) {
                    XxLoadingDialog.cancelDialogForLoading();
                    ToastUtils.toastShow(XXSDKContext.getContext(), msg);
                }

                @Override
                public void onErrorBySm(LoginReturn loginReturn) {
                    // The tip is shown only when the response sets is_sm_pop to 1.
                    if (loginReturn.getIs_sm_pop() == 1){
                        DialogManager.getDefault().showPreventIndulgenceTipsDialog(loginReturn.getSm_buttons(),
                                loginReturn.getSm_message());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("NewApi")
    public void login(final Activity activity, boolean isControlCenter, String account) {
        FloatView.getInstance().onDestroyFloatView();
        /**
         * 获取是否自动登录，是不是第三方登录账号
         * 自动登录获取之前保存的登录信息
         */
        if (((Boolean) SPUtils.get(activity, "isautologin", true) &&
                !TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_account")) &&
                !TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_password")) &&
                //账号没有删除
                LoginInfoUtils.isHaveAccountFormSDCard(XxUtils.getStringKeyForValue(activity, "xinxin_account")))
                || ((boolean) SPUtils.get(activity, "isautologin", true) && isThirdLogin(activity))) {
            initAutoLogin(activity);
        } else {
            FragmentManager fm = activity.getFragmentManager();
            if (loginDialog == null) {
                // gXinxinLogo must not be null here, because a switch on a null String throws
                // NullPointerException. The skin is chosen once, and the same dialog instance is
                // reused on later calls because this class is a singleton.
                switch (XxBaseInfo.gXinxinLogo){
                    case "mori":
                        //渠道版登录界面
                        loginDialog = new LoginDialog_qudao_ss();
                        break;
                    case "redpacket":
                        // The redpacket skin picks between the register and login dialogs itself,
                        // so nothing further is done here.
                        showRedpacketLoginView(activity);
                        return;
                    case "rural":
                        loginDialog = new LoginDialog_ty();//田园皮肤
                        break;
                    case "maoxian":
                        loginDialog = new LoginDialog_mx();//冒险皮肤
                        break;
                    default:
                        loginDialog = new LoginDialog();
                        break;
                }
            }
            if (loginDialog != null) {
                // The dialog is added only if this instance has never been added or tagged, so the
                // same fragment is not added twice. commitAllowingStateLoss lets this run after
                // the activity has saved its state instead of throwing.
                if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null) {
                    fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * 自动登录
     */
    private void initAutoLogin(final Activity activity) {
        // The third-party username takes priority over the saved account for the name the loading
        // dialog shows.
        String uname = "" + SPUtils.get(activity, "THIRDUSERNAME", "");
        if (TextUtils.isEmpty(uname)) {
            uname = XxUtils.getStringKeyForValue(activity, "xinxin_account");
        }
        SwiAccountLoadingDialog swiAccountLoadingDialog = new SwiAccountLoadingDialog();
        swiAccountLoadingDialog.setSwiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                // Runs when the loading dialog calls timeOutLogin. If a verification code is
                // required, login starts only after it succeeds. On failure nothing happens, and
                // the player has no session.
                if (VerificationCodeManager.getDefault().needVerifyByLogin()) {
                    //需要验证码才能登录
                    VerificationCodeManager.getDefault().initVerification(activity, new VerifyAfterListern() {
                        @Override
                        public void verifySuccessfully() {
                            authLogin(activity);
                        }

                        @Override
                        public void verificationFailed() {

                        }
                    });
                } else {
                    authLogin(activity);
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void swiAccount() {
                FloatView.getInstance().onDestroyFloatView();
                FragmentManager fm = activity.getFragmentManager();
                if (loginDialog == null) {
                    switch (XxBaseInfo.gXinxinLogo){
                        case "mori":
                            //渠道版登录界面
                            loginDialog = new LoginDialog_qudao_ss();
                            break;
                        case "redpacket":
                            showRedpacketLoginView(activity);
                            return;
                        case "rural":
                            loginDialog = new LoginDialog_ty();//田园皮肤
                            break;
                        case "maoxian":
                            loginDialog = new LoginDialog_mx();//冒险皮肤
                            break;
                        default:
                            loginDialog = new LoginDialog();
                            break;
                    }
                }
                if (loginDialog != null) {
                    if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null) {
                        fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                    }
                }
            }
        }, uname);
        if (!swiAccountLoadingDialog.isAdded() && !swiAccountLoadingDialog.isVisible() && !swiAccountLoadingDialog.isRemoving()
                && swiAccountLoadingDialog.getTag() == null) {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(swiAccountLoadingDialog, activity.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 是否是第三方登录
     */
    public boolean isThirdLogin(Activity activity) {
        if (!TextUtils.isEmpty(("" + SPUtils.get(activity, "THIRDUSERNAME", ""))) &&
                !TextUtils.isEmpty("" + SPUtils.get(activity, "THIRDPWD", ""))) {
            return true;
        }
        return false;
    }

    /**
     * 自动登录过滤
     */
    private void authLogin(Activity activity) {
        // The credentials go into fields because the response callback passes uname and psd on to
        // startFloatViewService.
        if (isThirdLogin(activity)) {
            uname = "" + SPUtils.get(activity, "THIRDUSERNAME", "");
            psd = "" + SPUtils.get(activity, "THIRDPWD", "");
        } else {
            uname = XxUtils.getStringKeyForValue(activity, "xinxin_account");
            psd = XxUtils.getStringKeyForValue(activity, "xinxin_password");
        }
        int isMd5 = 1;
        // Same rule as in startAutoLogin: 32 characters gives type 2, anything else gives type 1.
        if (psd.length() == 32) {
            isMd5 = 2;
        }
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("wx_app_id", XXHttpUtils.getStringFromMateData(activity, "XX_WX_APPID"))
                .addParams("uname", uname)
                .addParams("pwd", psd)
                .addParams("type", isMd5+"")
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(final LoginReturn results) {
                XxBaseInfo.gSessionObj = results;
                LogUtil.i("LoginReturn:" + results.toString());
                // For a third-party login the password is blanked before startFloatViewService.
                // That way the account is not written to the SD-card list and
                // THIRDUSERNAME/THIRDPWD are kept, so the next launch still auto-logs in as
                // third-party.
                if (isThirdLogin(activity)) {
                    psd = "";
                }
                LoginControl.getInstance().startFloatViewService(activity,uname,psd,true);
                LogReportUtils.getDefault().onLoginReport(results);
                //登录后的跳转
                if ("redpacket".equals(XxBaseInfo.gXinxinLogo) || MethodConstant.MORI_SDK_URL()) {
                    if (!TextUtils.isEmpty(results.getNext_step())) {
                        switch (results.getNext_step()) {
                            case "red_packet":
                                XxWebActivity_redpacket.startAct(activity, XxBaseInfo.MIXED_SDK_URL, MethodConstant.REDPACKET);
                                break;
                            case "announcement":
                                XxWebActivity_redpacket.startAct(activity, XxBaseInfo.MIXED_SDK_URL, MethodConstant.NOTIC);
                                break;
                            case "gift_bag":
                                XxWebActivity_redpacket.startAct(activity, XxBaseInfo.MIXED_SDK_URL, MethodConstant.GIFTBAG);
                                break;
                            case "":
                                break;
                        }
                    }
                }
            }

            @Override
            protected void onError(int ret, String msg) {
                XxLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(activity, msg);
            }
            @Override
            public void onErrorBySm(LoginReturn loginReturn) {
                if (loginReturn.getIs_sm_pop() == 1){
                    DialogManager.getDefault().showPreventIndulgenceTipsDialog(loginReturn.getSm_buttons(),
                            loginReturn.getSm_message());
                }
            }

        });

    }

    /**
     * 登录时获取配置
     */
    private void getConfig(final CommomCallBack callBack) {
        XxHttpUtils.getInstance().postDATAS_URL()
                .addDo("loginInitConfig")
                .addParams("uname",XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getUname()!=null ? XxBaseInfo.gSessionObj.getUname() : "")
                .build()
                .execute(callBack);
    }

    /**
     * 转发弹窗，默认登录界面或注册界面
     */
    private void showRedpacketLoginView(Activity activity) {
        boolean isYybGuide = false;
        try {
            //是否是应用宝渠道
            int resId = activity.getResources().getIdentifier("is_yyb_guide", "string", activity.getPackageName());
            // getIdentifier returns 0 when the string resource is absent, so only a defined
            // is_yyb_guide is read. Boolean.valueOf yields true only for "true", ignoring case.
            if (resId > 0) {
                isYybGuide = Boolean.valueOf(activity.getString(XxUtils.addRInfo("string", "is_yyb_guide")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            isYybGuide = false;
        }
        Log.i("xinxin", "is_yyb_guide:" + isYybGuide);
        // The quick-register dialog opens only when this is not the is_yyb_guide build and no
        // account is saved on the SD card. Otherwise the redpacket login dialog is used.
        if (!isYybGuide && (LoginInfoUtils.getLoginInfoFormSDCard() == null || LoginInfoUtils.getLoginInfoFormSDCard().size() <= 0)) {
            if (registerQuickDialog_redpacket == null) {
                registerQuickDialog_redpacket = new XxRegisterQuickDialog_redpacket();
            }
            FragmentManager fm = activity.getFragmentManager();
            if (!registerQuickDialog_redpacket.isAdded() && !registerQuickDialog_redpacket.isVisible() && !registerQuickDialog_redpacket.isRemoving()
                    && registerQuickDialog_redpacket.getTag() == null) {
                fm.beginTransaction().add(registerQuickDialog_redpacket, "registerdialog").commitAllowingStateLoss();
            }
        } else {
            if (loginDialog == null) {
                loginDialog = new XxLoginDialog_redpacket();
            }
            FragmentManager fm = activity.getFragmentManager();
            if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null) {
                fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            }
        }

    }

}
