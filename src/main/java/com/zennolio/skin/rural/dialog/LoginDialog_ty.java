/*
 * Hosts a login dialog fragment that swaps one child form (quick register, account login or phone
 * login) into a container and offers optional QQ and WeChat sign-in. initView finds the views and
 * builds the shared click callback. It then sets up third-party login if both app ids are
 * configured, and finally picks the first page. The top buttons and the links inside each child
 * form both go through the same clear-then-show steps. A third-party OAuth result is posted to the
 * server through thirdLogin, whose success handler stores the session and starts the float view
 * service.
 */
package com.zennolio.skin.rural.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXActivityCallback;
import com.zennolio.game.sdk.XXActivityCallbackAdapter;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.login.inter.IClickCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import de.greenrobot.event.EventBus;
import com.zennolio.thirdlogin.OauthAPICallback;
import com.zennolio.thirdlogin.OauthApi;
import com.zennolio.thirdlogin.pojo.AuthRespBean;

/**
 * 类描述:田野皮肤登录弹框
 */


public class LoginDialog_ty extends BaseDialogFragment implements View.OnClickListener {

    private Button ty_btn_account_register;//账号注册
    private Button ty_btn_account_login, ty_btn_account_login_right;//账号登录
    private Button ty_btn_phone_login;//手机登录
    /**
     * Holds at most one child form at a time: every page switch calls removeAllViews before a show
     * method adds the new form.
     */
    private LinearLayout mBaseChildView;//显示区域
    /**
     * Passed into every child form so links inside a form switch pages the same way as the top
     * buttons; it must be assigned before any show method runs.
     */
    private IClickCallback mIClickCallback;
    private TextView ss_xinxin_tv_title;//标题
    /**
     * Assigned only when both app ids are present; otherwise they stay null and the QQ and WeChat
     * branches in onClick never match a clicked view.
     */
    private Button ty_xinxin_btn_qq_login;
    private Button ty_xinxin_btn_wx_login;
    private String wxappid, qqAppId;

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
                // Outside touches are always ignored; when the XINXIN_LOGINDIALOG metadata flag is
                // true, setCancelable(false) also stops the back key from closing the dialog.
                if (mContext != null && XXHttpUtils.getBooleanFromMateData(mContext, "XINXIN_LOGINDIALOG"))
                    getDialog().setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    @Override
    public void dismiss() {
        //允许状态丢失地关闭弹框
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports the close action before leaving EventBus; onDestroy unregisters as well, so both
        // teardown paths end unregistered.
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_VIEW_CLOSE_LOGIN);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public String getLayoutId() {
        return "ty_xinxin_login_child";
    }

    @Override
    public void initView(View view) {
        // Ids are resolved by name at runtime through XxUtils.addRInfo with a type and a name
        // rather than through generated R fields.
        ss_xinxin_tv_title = (TextView) view.findViewById(XxUtils.addRInfo("id", "ty_iv_title"));
        ty_btn_account_register = (Button) view.findViewById(XxUtils.addRInfo("id", "ty_btn_account_register"));
        ty_btn_account_login = (Button) view.findViewById(XxUtils.addRInfo("id", "ty_btn_account_login"));
        ty_btn_account_login_right = (Button) view.findViewById(XxUtils.addRInfo("id", "ty_btn_account_login_right"));
        ty_btn_phone_login = (Button) view.findViewById(XxUtils.addRInfo("id", "ty_btn_phone_login"));

        ty_btn_account_register.setOnClickListener(this);
        ty_btn_account_login.setOnClickListener(this);
        ty_btn_account_login_right.setOnClickListener(this);
        ty_btn_phone_login.setOnClickListener(this);


        mBaseChildView = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));

        // Mirrors the onClick branches, including the same report actions; the register path sends
        // no report in either place.
        mIClickCallback = new IClickCallback() {

            @Override
            public void onClickRegister() {
                mBaseChildView.removeAllViews();
                showRegisterQuickView();
            }

            @Override
            public void onClickPhoneLogin() {
                mBaseChildView.removeAllViews();
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN_PHONE);
                showPhoneLoginView();
            }

            @Override
            public void onClickAcountLogin() {
                mBaseChildView.removeAllViews();
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_HAS_ACCOUNT);
                showAccountLoginView();
            }


        };
        // Third-party buttons are prepared before the first page is chosen, and both need the
        // views passed in here.
        initTencent(view);
        showLoginView();
    }

    /**
     * 第三方登录
     *
     * @param view
     */
    private void initTencent(View view) {

        wxappid = XXHttpUtils.getStringFromMateData(mContext, "XX_WX_APPID");

        // Concatenating with "" turns a missing value into the text "null", which is why the check
        // below also rejects the string "null" for both ids.
        qqAppId = XXHttpUtils.getObjectFromMateData(mContext, "XX_QQ_APPID") + "";
        if (TextUtils.isEmpty(wxappid) || TextUtils.isEmpty(qqAppId) || "null".equals(wxappid) || "null".equals(qqAppId)) {
            Log.e("xinxin", "initTencent id is null");
            return;
        } else {
            Log.e("xinxin", "initTencent: " + wxappid + "...." + qqAppId);
        }
        ty_xinxin_btn_qq_login = (Button) view.findViewById(XxUtils.addRInfo("id", "ty_xinxin_btn_qq_login"));
        ty_xinxin_btn_wx_login = (Button) view.findViewById(XxUtils.addRInfo("id", "ty_xinxin_btn_wx_login"));
        ty_xinxin_btn_qq_login.setVisibility(View.VISIBLE);
        ty_xinxin_btn_wx_login.setVisibility(View.VISIBLE);
        ty_xinxin_btn_wx_login.setOnClickListener(this);
        ty_xinxin_btn_qq_login.setOnClickListener(this);
        // The OAuth SDK is initialised with both ids, and the host's activity results are routed
        // to it through XXSDK so that it receives the login reply.
        OauthApi.initialize(mContext, wxappid, qqAppId);
        XXSDK.getInstance().setActivityCallback(activityCallback);
    }

    //监听第三方登录结果
    XXActivityCallback activityCallback = new XXActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            OauthApi.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * 显示账号登录页面
     */
    private void showAccountLoginView() {
        // Each show method sets all four navigation buttons: the current page's button is hidden
        // and the others are shown. Here both account-login buttons are hidden.
        ty_btn_account_register.setVisibility(View.VISIBLE);
        ty_btn_phone_login.setVisibility(View.VISIBLE);
        ty_btn_account_login.setVisibility(View.GONE);
        ty_btn_account_login_right.setVisibility(View.GONE);
        ss_xinxin_tv_title.setText("账号登录");
        LoginByAccountView loginByAccountView = new LoginByAccountView(mContext, mIClickCallback);
        // The account form is tagged "30" for its inflate-finish report and the register form
        // "20"; the phone form sends no such report.
        addViewInflateFinishReport(loginByAccountView, "30");
        mBaseChildView.addView(loginByAccountView, getChildViewParams());
    }

    /**
     * 显示页面逻辑
     */
    private void showLoginView() {
        // Opens account login when the platform flag is "1" and isXinXin() is false, or the guide
        // metadata flag is set, or saved login records exist on storage. Otherwise it opens quick
        // register. For example, on a device with no saved records, flag "0" and guide false, the
        // register page is shown.
        boolean isYybGuide = XXHttpUtils.getBooleanFromMateData(mContext, XXCode.XINXIN_IS_YYB_GUIDE);
        LogUtil.i("XINXIN_IS_YYB_GUIDE:" + isYybGuide);
        if ((XxConnectSDK.getInstance().mLoginPlatformFlag.equals("1") && !XxConnectSDK.getInstance().isXinXin()) ||
                isYybGuide ||
                (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0)) {
            //直接进行账号登录
            showAccountLoginView();
        } else {
            //否则进入注册页面
            showRegisterQuickView();

        }
    }

    private void showPhoneLoginView() {
        // On the phone page, account login is offered through the right-hand button instead of the
        // left one.
        ty_btn_account_login.setVisibility(View.GONE);
        ty_btn_phone_login.setVisibility(View.GONE);
        ty_btn_account_register.setVisibility(View.VISIBLE);
        ty_btn_account_login_right.setVisibility(View.VISIBLE);
        ss_xinxin_tv_title.setText("手机登录");
        View loginByPhoneNunView = new LoginByPhoneNunView(mContext, mIClickCallback);
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    /**
     * 显示注册界面
     */
    private void showRegisterQuickView() {
        // The register page shows the left account-login button and the phone button, and hides
        // register and the right-hand account button.
        ty_btn_account_register.setVisibility(View.GONE);
        ty_btn_account_login_right.setVisibility(View.GONE);
        ty_btn_account_login.setVisibility(View.VISIBLE);
        ty_btn_phone_login.setVisibility(View.VISIBLE);
        ss_xinxin_tv_title.setText("账号注册");
        RegisterQuickView registerQuickView = new RegisterQuickView(mContext, mIClickCallback);
        addViewInflateFinishReport(registerQuickView, "20");
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    /**
     * 设置子控件布局params
     *
     * @return
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        // Child forms fill the container's width and size their own height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return params;
    }

    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {

        // Page-switch buttons form one else-if chain; the QQ and WeChat checks below are separate
        // ifs, but a view matches at most one of them.
        if (v == ty_btn_account_register) {
            mBaseChildView.removeAllViews();
            showRegisterQuickView();
        } else if (v == ty_btn_account_login || v == ty_btn_account_login_right) {
            mBaseChildView.removeAllViews();
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_HAS_ACCOUNT);
            showAccountLoginView();
        } else if (v == ty_btn_phone_login) {

            mBaseChildView.removeAllViews();
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN_PHONE);
            showPhoneLoginView();
        }

        if (v == ty_xinxin_btn_qq_login) {
            // The QQ reply supplies both the open id and an access token for the server call.
            OauthApi.getInstance().loginWithQQ(new OauthAPICallback() {
                public void onOauthCallback(AuthRespBean oauthResp) {
                    thirdLogin(oauthResp.getOpenId(), oauthResp.getAccessToken(), "qq", "thirdQQLogin");
                }
            });
        }
        if (v == ty_xinxin_btn_wx_login) {

            // For WeChat the value from getOpenId() is sent as the wx_code parameter, and the
            // token argument is empty.
            OauthApi.getInstance().loginWithWXByRespCode(new OauthAPICallback() {
                public void onOauthCallback(AuthRespBean oauthResp) {
                    thirdLogin(oauthResp.getOpenId(), "", "wx", "thirdWeChatLogin");
                }
            });
        }
    }


    private void thirdLogin(String openId, String qq_token, final String loginType, final String doType) {

        String param;
        // Any loginType other than "qq" selects "wx_code", so only the exact string "qq" sends
        // "qq_openid".
        if (loginType.equals("qq")) {
            param = "qq_openid";
        } else {
            param = "wx_code";
        }
        // Posts to the base URL with doType as the action, and always includes qq_token, which is
        // empty for WeChat.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo(doType)
                .addParams(param, openId)
                .addParams("qq_token", qq_token)
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {

                        // The session is kept in a global field and auto-login and password saving
                        // are switched on. The returned name and p value are stored under the
                        // THIRD keys, then the float view service starts with that name and an
                        // empty password, and the login is reported last.
                        XxBaseInfo.gSessionObj = results;
                        SPUtils.put(mContext, "isautologin", true);
                        SPUtils.put(mContext, "savepsd", true);
                        SPUtils.put(mContext, "THIRDUSERNAME", results.getUname());
                        SPUtils.put(mContext, "THIRDPWD", results.getP());

                        LoginControl.getInstance().startFloatViewService(mContext,results.getUname(),"",true);

                        LogReportUtils.getDefault().onLoginReport(results);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // Closes any loading dialog shown through XxLoadingDialog before showing
                        // the server message as a toast.
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    public void onFailWithTip(int code, String msg) {
                        super.onFailWithTip(code, msg);
                        // The tip dialog is shown only while the activity is still running. Its
                        // text joins a fixed greeting, the error code and the server message on
                        // separate lines, and both of its click handlers are empty.
                        if (mContext != null && !mContext.isFinishing()) {
                            String shoeMsg = "亲爱的玩家，您好！登录异常，" + "如有需要请联系客服\n" + "错误码：" + code + "\n" + msg;
                            DialogManager.getDefault().showCommonDialog(mContext, "登录提示", shoeMsg, true, true, true, new ClickCallback() {
                                @Override
                                public void onRightClick() {
                                }

                                @Override
                                public void onLeftClick() {
                                }
                            });
                        }
                    }

                    @Override
                    public void onErrorBySm(LoginReturn loginReturn) {
                        // The indulgence tips dialog appears only when getIs_sm_pop() returns
                        // exactly 1; any other value ends this handler with nothing shown.
                        if (loginReturn.getIs_sm_pop() == 1) {
                            DialogManager.getDefault().showPreventIndulgenceTipsDialog(loginReturn.getSm_buttons(), loginReturn.getSm_message());
                        }
                    }
                });
    }


}
