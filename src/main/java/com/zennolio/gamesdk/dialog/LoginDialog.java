/*
 * Login dialog that shows one of three child screens, account login, phone login or quick
 * registration, inside a single container. initView finds the views, builds an IClickCallback that
 * each child calls to switch screens (clearing the container before adding the new screen), then
 * showLoginView picks the first screen. onStart stops the dialog from closing on an outside touch,
 * and also makes it not cancelable when the boolean XINXIN_LOGINDIALOG is true. Dismissal ignores
 * saved state, and each dismissal reports a close action.
 */
package com.zennolio.gamesdk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.login.inter.IClickCallback;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import de.greenrobot.event.EventBus;

/**
 * 登陆的页面布局
 */
public class LoginDialog extends BaseDialogFragment {

    //把登陆界面放到baseView里面
    private LinearLayout mBaseChildView;
    /**
     * Created in initView before the first screen is shown and passed to every child view, so it
     * must exist before any show method runs.
     */
    private IClickCallback mIClickCallback;
    private ImageView xinxin_iv_title; //左上角的标题头像
    private TextView xinxin_tv_title;
    private TextView xinxin_tv_version_code;// 版本号

    private final String MSGLOGIN = "短信登录";
    private final String PHONELOGIN = "手机登录";

    public LoginDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any exception while configuring the dialog or reading the flag is only printed, and the
        // dialog stays open with its default settings.
        try {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);

                // When mContext is null the flag is not read, and the dialog stays cancelable by
                // the back key.
                if (mContext != null && XXHttpUtils.getBooleanFromMateData(mContext,
                        "XINXIN_LOGINDIALOG")) { // if true ,cann't cancelable
                    getDialog().setCancelable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示账号登陆的页面
     */
    private void showAccountLoginView() {
        LoginByAccountView view = new LoginByAccountView(mContext, mIClickCallback);
        // The account screen passes "30" to addViewInflateFinishReport, the register screen passes
        // "20", and the phone screen passes nothing.
        addViewInflateFinishReport(view, "30");
        xinxin_tv_title.setText("账号登录");
        // Each child screen fills the width of the container and wraps its content height.
        mBaseChildView.addView(view, getChildViewParams());
    }

    //第一次登陆的时候得到的界面
    private void showLoginView() {
        // The boolean read under XXCode.XINXIN_IS_YYB_GUIDE is one of the three conditions below
        // that lead to the account screen.
        boolean isYybGuide = XXHttpUtils.getBooleanFromMateData(mContext, XXCode.XINXIN_IS_YYB_GUIDE);
        LogUtil.i("XINXIN_IS_YYB_GUIDE:" + isYybGuide);
        //登录平台标记为1且不是信薪平台、应用宝引导或本地已有登录记录时显示账号登录，否则显示注册
        if ((XxConnectSDK.getInstance().mLoginPlatformFlag.equals("1") && !XxConnectSDK.getInstance().isXinXin())
                || isYybGuide
                || (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0)) {
            showAccountLoginView();
        } else {
            // For example, with a platform flag other than "1", the guide flag false and no saved
            // login records, the register screen is shown first.
            showRegisterQuickView();
        }
    }

    private void showPhoneLoginView() {
        View view = new LoginByPhoneNunView(mContext, mIClickCallback);
        xinxin_tv_title.setText(PHONELOGIN);
        mBaseChildView.addView(view, getChildViewParams());
    }

    private void showRegisterQuickView() {
        //显示注册界面
        RegisterQuickView view = new RegisterQuickView(mContext, mIClickCallback);
        addViewInflateFinishReport(view, "20");
        xinxin_tv_title.setText("账号注册");
        mBaseChildView.addView(view, getChildViewParams());
    }

    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss does not throw when the host activity has already saved its
        // state, so the dialog can be closed at any point.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss also runs after a cancel, so the close report is sent however the dialog goes
        // away.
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
        return "xinxin_login_child";
    }

    @Override
    public void initView(View view) {
        xinxin_tv_title = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_title"));
        mBaseChildView = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));
        xinxin_tv_version_code = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_version_code"));

        // A layout without the version view is still accepted; the version text is only set when
        // the view exists.
        if (xinxin_tv_version_code != null) {
            xinxin_tv_version_code.setText(XxBaseInfo.gVersion);
        }

        mIClickCallback = new IClickCallback() {
            @Override
            public void onClickRegister() {
                //移除所有的view
                mBaseChildView.removeAllViews();
                showRegisterQuickView();
            }

            @Override
            public void onClickPhoneLogin() {
                //移除所有的view
                mBaseChildView.removeAllViews();
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGIN_PHONE);
                showPhoneLoginView();
            }

            @Override
            public void onClickAcountLogin() {
                //移除所有的view
                mBaseChildView.removeAllViews();
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_HAS_ACCOUNT);
                showAccountLoginView();
            }
        };

        // The first screen is chosen only after mIClickCallback is set, because every child view
        // receives it.
        showLoginView();
    }

    public int dip2px(float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values, e.g. 10 dp
        // at a density of 2.75 gives 27.5 + 0.5 = 28.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
