/*
 * Runs a quick-registration dialog that asks the server for a ready-made account with a
 * "get_reg_user" request and fills the username and password fields, showing a loading dialog
 * until the answer comes back. The refresh icon repeats that fetch. The register button checks
 * both fields and the agreement box, then sends "reg" with the current field values. On success it
 * hands the credentials and session id to ControlCenter, reports the event, posts
 * "close_login_dialog" on EventBus and dismisses itself. The close icon dismisses this dialog, and
 * first opens the login dialog when the login list read from SD card exists and is empty. onStart
 * sizes the window from the screen's shorter side.
 */
package com.zennolio.skin.redpacket;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.FastRegResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.EventString;
import de.greenrobot.event.EventBus;

/**
 * 快速注册账号登录框
 */
public class XxRegisterQuickDialog_redpacket extends BaseDialogFragment implements View.OnClickListener {

    private TextView tvAgreement;
    private ImageView xinxin_iv_close_dia;
    private EditText mEtaccount_login_account;             // 账号
    private EditText mEtAccountLoginPassword;              // 密码
    private Button mBtnAccountLoginRe;                     // 立即注册
    private ImageView iv_login_refurbish;
    private View mView;
    private CheckBox xinxin_cb_register_agreement;//服务协议
    /**
     * Created the first time the close icon is clicked and reused afterwards, so later closes test
     * the same fragment instead of building a new one.
     */
    private XxLoginDialog_redpacket loginDialog_redpacket;

    @Override
    public String getLayoutId() {
        return "redpacket_xinxin_register_quick_account";
    }

    @Override
    public void initView(View view) {
        // mView must be set before initView(), which finds every widget through it. initData()
        // runs after it because its callbacks write into the EditTexts found there.
        mView = view;
        initView();
        initData();
    }

    /**
     * 获取注册账号密码
     */
    private void initData() {
        XxLoadingDialog.showDialogForLoading(mContext, "账号获取中", true);
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("get_reg_user")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult t) {
                        // The loading dialog is cancelled on both the success and error paths, so
                        // it does not stay on screen after either outcome.
                        XxLoadingDialog.cancelDialogForLoading();
                        Log.i("xinxin", t.toString());
                        mEtaccount_login_account.setText(t.getUname());
                        mEtAccountLoginPassword.setText(t.getPwd());
                        // The password is shown as plain text so the player can read the generated
                        // password before registering.
                        mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mContext, msg);
                    }

                });
    }


    /**
     * 初始化视图
     */
    private void initView() {
        // 关闭按钮
        xinxin_iv_close_dia = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        // 获取账号
        mEtaccount_login_account = (EditText) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        // 获取密码
        mEtAccountLoginPassword = (EditText) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
        // 注册
        mBtnAccountLoginRe = (Button) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRegister();
            }
        });
        //刷新按钮
        iv_login_refurbish = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "iv_login_refurbish"));
        iv_login_refurbish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_RANDOM_ACCOUNT);
                // Fetching again overwrites both fields with a new pair, replacing anything the
                // player typed.
                initData();
            }
        });
        //查看协议
        tvAgreement = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tvAgreement"));
        //给我们加一个字体画线
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("xinxin", "url:" + BaseService.USER_AGREEMENTURL);
                mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class)
                        .putExtra("url", BaseService.USER_AGREEMENTURL));
            }
        });
        //服务协议
        xinxin_cb_register_agreement = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));
        // The box is only set here when the global flag is 0. For any other value the checkbox
        // keeps the state its layout gives it.
        if (XxBaseInfo.gAgreementChecked == 0) {
            xinxin_cb_register_agreement.setChecked(false);
        }
        addViewInflateFinishReport(mView, "20");
    }

    /**
     * 注册
     */
    protected void initRegister() {
        // The checks run in order (account, then password, then agreement), so only the first
        // failure is shown. The request is sent only when all three pass.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mContext, "未获取账号");
        } else if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mContext, "未获取密码");
        } else if (!xinxin_cb_register_agreement.isChecked()) {
            ToastUtils.toastShow(mContext, "请先同意协议");
        } else {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_REGISTER);
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("reg")
                    .addParams("uname", mEtaccount_login_account.getText().toString())
                    .addParams("pwd", mEtAccountLoginPassword.getText().toString())
                    .isShowprogressDia(true, mContext)
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn regResult) {
                            // The fields are read again when the response arrives, not when the
                            // request was sent, so edits made while the request runs are what get
                            // passed on.
                            ControlCenter.getInstance().registerSuccess(mContext, mEtaccount_login_account.getText().toString(),
                                    mEtAccountLoginPassword.getText().toString(), regResult.getSessionid(), true);
                            LogReportUtils.getDefault().onRegisterSuccReport(regResult);
                            EventBus.getDefault().post(new EventString("close_login_dialog"));
                            dismissAllowingStateLoss();
                        }

                        @Override
                        protected void onError(int ret, String msg) {
                            ToastUtils.toastShow(mContext, msg);
                        }

                        @Override
                        public void onFailWithTip(int code, String msg) {
                            super.onFailWithTip(code, msg);
                            // The tip dialog needs a live activity, so nothing is shown when the
                            // context is gone or finishing.
                            if (mContext == null || mContext.isFinishing()) {
                                return;
                            }
                            // For example, code 1001 and msg "busy" give three lines: the
                            // greeting, "错误码：1001", then "busy".
                            String shoeMsg = "亲爱的玩家，您好！注册异常，如有需要请联系客服\n错误码：" + code + "\n" + msg;
                            DialogManager.getDefault().showCommonDialog(mContext, "登录提示", shoeMsg, true, true, true,
                                    new ClickCallback() {
                                        // Both button callbacks are empty, so neither button adds
                                        // any action of its own.
                                        @Override
                                        public void onLeftClick() {
                                        }

                                        @Override
                                        public void onRightClick() {
                                        }
                                    });
                        }


                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_iv_close_dia) {
            // The login dialog is added only when the stored list is non-null and has size 0. In
            // every other case the click just dismisses this dialog.
            if (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() == 0) {
                if (loginDialog_redpacket == null) {
                    loginDialog_redpacket = new XxLoginDialog_redpacket();
                }
                FragmentManager fragmentManager = mContext.getFragmentManager();
                // Together these checks keep the same fragment from being added twice. A tag is
                // only set once it has been added under "logindialog".
                if (!loginDialog_redpacket.isAdded()
                        && !loginDialog_redpacket.isVisible()
                        && !loginDialog_redpacket.isRemoving()
                        && loginDialog_redpacket.getTag() == null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity has saved its state, at the cost that it may be lost if that state
                    // is restored.
                    transaction.add(loginDialog_redpacket, "logindialog").commitAllowingStateLoss();
                }
            }
            // Runs for every close click, whether or not the login dialog was opened.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The catch also covers getActivity() returning null when the fragment is detached. In
        // that case sizing is skipped and only the stack trace is printed.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Both branches size the window from the shorter screen side. On a 1920x1080
                // landscape screen the size is 1080*0.85=918 wide by 1080*0.9=972 high. A
                // 1080x1920 portrait screen gives the same 918x972.
                if (dm.widthPixels > dm.heightPixels) {
                    getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85),
                            (int) (dm.heightPixels * 0.9));
                } else {
                    getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85),
                            (int) (dm.widthPixels * 0.9));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
