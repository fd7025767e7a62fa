/*
 * Hosts the login flow by swapping one child view at a time into a container: account login, phone
 * login or quick registration. Each swap also relabels the title and the two switch buttons.
 * initView registers with EventBus, binds the views, and builds the IClickCallback that child
 * views use to request a switch. It then calls showLoginView to pick the first child. The switch
 * buttons' label texts act as the state: onClick compares them to decide which child to show next.
 * A LoginEvent can close the dialog or force the phone view, and the dialog unregisters from
 * EventBus on dismiss and on destroy.
 */
package com.zennolio.skin.mx.dialog;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.login.inter.IClickCallback;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;

//用户账户登陆弹窗
public class LoginDialog_mx extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout mBaseChildView;
    private LinearLayout mx_xinxin_ll_register;
    private LinearLayout mx_xinxin_ll_phone;
    private TextView mPhoneLogin;
    private TextView mQuickRegister;
    private TextView xinxin_tv_title;

    @Override
    public void onStart() {
        super.onStart();
        try {

            if (getDialog() != null) {
                // Taps outside never close the dialog. When the manifest metadata flag
                // XINXIN_LOGINDIALOG is true, cancelling through the back key is blocked as well.
                // Any exception here is only logged.
                getDialog().setCanceledOnTouchOutside(false);
                if (mContext != null && XXHttpUtils.getBooleanFromMateData(mContext, "XINXIN_LOGINDIALOG")) {
                    getDialog().setCancelable(false);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // The container is cleared before anything else because every show method appends a child;
        // without this, views would stack up.
        mBaseChildView.removeAllViews();
        if (v == mx_xinxin_ll_phone) {
            // Each show method sets the two button labels to the two views not currently shown.
            // For example, with registration showing, the labels read phone login and account
            // login, so either button leads to one of the other two views.
            if (mPhoneLogin.getText().equals("手机登录")) {
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN_PHONE);
                showPhoneLoginView();
            } else if (mPhoneLogin.getText().equals("账号注册")) {
                showRegisterQuickView();
            } else if (mPhoneLogin.getText().equals("账号登录")) {
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_HAS_ACCOUNT);
                showAccountLoginView();

            }
        } else if (v == mx_xinxin_ll_register) {
            if (mQuickRegister.getText().equals("手机登录")) {
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN_PHONE);
                showPhoneLoginView();
            } else if (mQuickRegister.getText().equals("账号注册")) {
                showRegisterQuickView();
            } else if (mQuickRegister.getText().equals("账号登录")) {
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_HAS_ACCOUNT);
                showAccountLoginView();
            }

        }

    }

    private void showLoginView() {
        boolean is_yyb_guide = false;
        try{
            // The resource is looked up first so that a missing is_yyb_guide does not throw. Its
            // text is parsed with Boolean.valueOf, so anything other than "true", ignoring case,
            // counts as false.
            int resId = mContext.getResources().getIdentifier("is_yyb_guide","string",mContext.getPackageName());
            if(resId > 0){
                is_yyb_guide = Boolean.valueOf(mContext.getString(XxUtils.addRInfo("string","is_yyb_guide")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.i("xinxin","is_yyb_guide:"+is_yyb_guide);

        // Account login is shown when the flag is set or when login info saved on the SD card has
        // at least one entry. Otherwise the player starts on quick registration.
        if (is_yyb_guide || (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0)){
              showAccountLoginView();
        } else {
            showRegisterQuickView();
        }
    }

    /**
     * Assigned in initView before showLoginView runs, so every child view created by this dialog
     * receives a non-null callback.
     */
    private IClickCallback mIClickCallback;

    private void showAccountLoginView() {
        xinxin_tv_title.setText("账号登录");
        mPhoneLogin.setText("手机登录");
        mQuickRegister.setText("账号注册");
        LoginByAccountView v = new LoginByAccountView(mContext, mIClickCallback);
        // Account login and registration report their inflation with an identifier; the phone view
        // does not.
        addViewInflateFinishReport(v, "30");
        mBaseChildView.addView(v, getChildViewParams());
    }

    private void showPhoneLoginView() {
        LoginByPhoneNunView v = new LoginByPhoneNunView(mContext, mIClickCallback);
        xinxin_tv_title.setText("手机登录");
        mPhoneLogin.setText("账号登录");
        mQuickRegister.setText("账号注册");
        mBaseChildView.addView(v, getChildViewParams());
    }

    private void showRegisterQuickView() {
        RegisterQuickView v = new RegisterQuickView(mContext, mIClickCallback);
        addViewInflateFinishReport(v, "20");
        xinxin_tv_title.setText("账号注册");
        mPhoneLogin.setText("手机登录");
        mQuickRegister.setText("账号登录");
        mBaseChildView.addView(v, getChildViewParams());
    }



    /**
     * A new params object is made per child; children fill the container's width and wrap their
     * height.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_VIEW_CLOSE_LOGIN);
        // This call and the one in onDestroy stop LoginEvent delivery once the dialog has closed;
        // registration happens in initView.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The EventBus naming convention delivers this on the main thread, which is why it can touch
     * views directly. Code 1 dismisses the dialog. Code 2 toasts a request to check the SIM card
     * and SMS permission and puts in a fresh phone login view; only the container changes, and the
     * title and labels stay as they were.
     */
    public void onEventMainThread(LoginEvent event){
        if(event.getCode() == 1){
            dismiss();
        }else if(event.getCode() == 2){
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            mBaseChildView.addView(new LoginByPhoneNunView(mContext,mIClickCallback), getChildViewParams());
        }
    }

    @Override
    public String getLayoutId() {
        return "mx_xinxin_login_child";
    }

    @Override
    public void initView(View view) {
        // Registered before any child view exists, so events raised while the first view is shown
        // are received.
        EventBus.getDefault().register(this);
        mBaseChildView = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));
        mx_xinxin_ll_register = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_ll_register"));
        mx_xinxin_ll_phone = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_ll_phone"));
        mx_xinxin_ll_phone.setOnClickListener(this);
        mx_xinxin_ll_register.setOnClickListener(this);

        mPhoneLogin = (TextView) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_tv_phone"));
        mQuickRegister = (TextView) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_tv_register"));
        xinxin_tv_title = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_title"));
        // Each callback clears the container first for the same reason as onClick, then shows the
        // requested child, which also resets the title and labels.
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
        showLoginView();
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 15 dp at
     * density 1.5 gives 22.5 + 0.5 = 23.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
