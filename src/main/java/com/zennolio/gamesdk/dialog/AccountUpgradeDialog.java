/*
 * Lets a player upgrade the current session's account to a named account with a password,
 * confirmed by a phone verification code. The get-code button checks the account and password
 * fields, posts an accountUpCode request and starts the button's countdown on success. The upgrade
 * button checks all three fields and posts an accountUp request. Both requests carry the SDK
 * user's token and the uid from the shared XxBaseInfo.gSessionObj. A successful upgrade rewrites
 * the stored login record, updates that session object, posts an AccountUpgradeEvent on the
 * default EventBus and closes the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.UpdaMobileCode;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;

/**
 * 类描述：账号升级对话框
 */
public class AccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_account_upgrade";
    }

    private ImageView xinxin_iv_close_dia;

    private EditText xinxin_account_input_account;
    private EditText xinxin_et_ungraccount_password;
    private EditText xinxin_verificationcode_input;

    private CountDownTimerButton xinxin_btn_getverificationcode;
    private Button xinxin_btn_upgrade_account;

    private CheckBox xinxin_cb_upgrade_hide_show;

    @Override
    public void initView(View inflate) {
        // Every view is found through XxUtils.addRInfo with the type "id" and the view's resource
        // name, not through a generated R field, so the layout must contain views with exactly
        // these names.
        xinxin_iv_close_dia = (ImageView) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_account_input_account = (EditText) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_account_input_account"));

        xinxin_et_ungraccount_password = (EditText) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_et_ungraccount_password"));
        xinxin_verificationcode_input = (EditText) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_verificationcode_input"));
        xinxin_btn_getverificationcode = (CountDownTimerButton) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_btn_getverificationcode"));
        xinxin_btn_getverificationcode.setOnClickListener(this);

        xinxin_btn_upgrade_account = (Button) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_btn_upgrade_account"));
        xinxin_btn_upgrade_account.setOnClickListener(this);

        xinxin_cb_upgrade_hide_show = (CheckBox) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_cb_upgrade_hide_show"));
        // When checked, the password is shown as plain text; when unchecked, it is masked again.
        xinxin_cb_upgrade_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    xinxin_et_ungraccount_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    xinxin_et_ungraccount_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so this puts it back
                // after the last character.
                xinxin_et_ungraccount_password.setSelection(xinxin_et_ungraccount_password.length());
            }
        });

        // With cancelable off, back presses and outside taps do nothing; the dialog closes only
        // through the close icon or a successful upgrade.
        setCancelable(false);
        // Hands the inflated view to the base class's inflate-finished report under the code
        // "230".
        addViewInflateFinishReport(inflate, "230");
    }

    /*升级账号*/
    private void setAccountUpgrade(final String uname, final String pwd, String code) {
        // Taps within 500 ms of the previous one are dropped, so neither the click report nor a
        // second upgrade request goes out.
        if (!Util.isFastDoubleClick(500)) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_ACCOUNT_UPGRADE_UPGRADE_ACCOUNT);
            // Sends the trimmed account, password and phone code, plus type "2", the session token
            // and uid, while a progress dialog reads "upgrading account".
            XxHttpUtils.getInstance()
                    .postBASE_URL()
                    .isShowprogressDia(true, mContext, "正在升级账号")
                    .addDo("accountUp")
                    .addParams("type", "2")
                    .addParams("uname", uname)
                    .addParams("pwd", pwd)
                    .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                    .addParams("phone_code", code)
                    .addParams("uid", XxBaseInfo.gSessionObj.getUid())
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onError(int ret, String msg) {
                            ToastUtils.toastShow(mContext, msg);
                        }

                        @Override
                        protected void onNext(BaseData t) {
                            // This must run before setUname below, because it removes the saved
                            // record under the old session name; after setUname that name would
                            // already be the new one.
                            LoginInfoUtils.delAccountFormSDCard(XxBaseInfo.gSessionObj.getUname());//删除玩家文件里的账号
                            // Saves the new account and password to the local login records in
                            // place of the removed entry.
                            LoginInfoUtils.addLoginInfoToSDCard(mContext, uname, pwd, true);
                            //更新用户信息里账号
                            XxBaseInfo.gSessionObj.setIs_account_up(1);
                            XxBaseInfo.gSessionObj.setUname(uname);
                            AccountUpgradeEvent accountUpgradeEvent = new AccountUpgradeEvent(uname);
                            EventBus.getDefault().post(accountUpgradeEvent);
                            // Allows state loss because the network callback can arrive after the
                            // host has saved its state, when a plain dismiss would fail.
                            dismissAllowingStateLoss();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_upgrade_account) {
            // Fields are checked in order (account, password, code); the first empty one shows its
            // prompt and stops. The checks use the raw text, but the values sent are trimmed.
            if (TextUtils.isEmpty(xinxin_account_input_account.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入账号");
            } else if (TextUtils.isEmpty(xinxin_et_ungraccount_password.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入密码");
            } else if (TextUtils.isEmpty(xinxin_verificationcode_input.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入手机验证码");
            } else {
                setAccountUpgrade(xinxin_account_input_account.getText().toString().trim(), xinxin_et_ungraccount_password.getText().toString().trim(), xinxin_verificationcode_input.getText().toString().trim());
            }
        } else if (v == xinxin_btn_getverificationcode) {
            // Here the 300 ms debounce runs before validation, while the upgrade path debounces
            // only after its fields pass.
            if (!Util.isFastDoubleClick(300)) {
                if (TextUtils.isEmpty(xinxin_account_input_account.getText())) {
                    ToastUtils.toastShow(getActivity(), "请输入账号");
                } else if (TextUtils.isEmpty(xinxin_et_ungraccount_password.getText())) {
                    ToastUtils.toastShow(getActivity(), "请输入密码");
                } else {
                    LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_ACCOUNT_UPGRADE_GET_AUTH_CODE);
                    doGetCode(xinxin_account_input_account.getText().toString().trim(), xinxin_et_ungraccount_password.getText().toString().trim());
                }
            }
        } else if (xinxin_iv_close_dia == v) {
            dismiss();
        }
    }


    /**
     * Asks the server to send a verification code for this account and password, with "log" set to
     * "14" and a progress dialog reading "getting verification code".
     */
    private void doGetCode(String uname, String pwd) {
        XxHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, mContext, "正在获取验证码")
                .addDo("accountUpCode")
                .addParams("log", "14")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("uid", XxBaseInfo.gSessionObj.getUid())
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .build()
                .execute(new Callback<UpdaMobileCode>(UpdaMobileCode.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(UpdaMobileCode t) {
                        // The countdown starts only after a successful response, so a failed
                        // request leaves the button ready to tap again.
                        xinxin_btn_getverificationcode.startTimer();
                    }
                });
    }
}
