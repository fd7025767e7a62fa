/*
 * Drives a two-step forgotten-password flow: the user requests a verification code for an account
 * and phone number, then submits the code to have it checked, and on success a SetPsdDialog takes
 * over to set the new password. The "getpwd_mobile_code" reply carries a session id that is kept
 * in sessionid, sent as "phpsessid" with the check and passed to SetPsdDialog, so a code request
 * must succeed before the check can pair with it. This dialog closes itself only when SetPsdDialog
 * reports success or when the close icon is tapped.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennolio.gamesdk.dialog.callback.ChangePsdCallBack;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.CustomEditText;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;

/**
 * 忘记密码
 */
public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText xinxin_input_account, xinxin_et_input_code, xinxin_input_phone;
    private CountDownTimerButton xinxin_btn_get_code;
    private Button xinxin_btn_bind_phone;
    private ImageView xinxin_iv_close_dia;
    /**
     * Null until a code request succeeds in this dialog instance; each later successful request
     * replaces it.
     */
    private String sessionid;
    @Override
    public String getLayoutId() {
        return "xinxin_dialog_forget_psd";
    }

    @Override
    public void initView(View view) {

        // The casts require the layout to declare these inputs as CustomEditText, although only
        // EditText behavior is used here.
        xinxin_input_account = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_account"));
        xinxin_input_phone = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_phone"));
        xinxin_et_input_code = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
        xinxin_btn_get_code = (CountDownTimerButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        xinxin_btn_get_code.setOnClickListener(this);
        xinxin_btn_bind_phone = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_bind_phone"));
        xinxin_btn_bind_phone.setOnClickListener(this);
        xinxin_iv_close_dia=(ImageView)view.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both buttons check the fields in order and toast only the first missing one; a code
        // request needs the account and phone, and the check also needs the code.
        if (xinxin_btn_get_code == v) {
            if (TextUtils.isEmpty(xinxin_input_account.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入用户名");
            } else if (TextUtils.isEmpty(xinxin_input_phone.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号");
            } else {
                // Values are trimmed only when sent, so input made only of spaces passes the
                // emptiness check and goes out as an empty string.
                toGetCode(xinxin_input_account.getText().toString().trim(), xinxin_input_phone.getText().toString().trim());
            }
        } else if (xinxin_btn_bind_phone == v) {
            if (TextUtils.isEmpty(xinxin_input_account.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入用户名");
            } else if (TextUtils.isEmpty(xinxin_input_phone.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号");
            } else if (TextUtils.isEmpty(xinxin_et_input_code.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
            } else {
                toChangePsd();
            }
        } else if (v == xinxin_iv_close_dia) {
            //关闭dialog
            dismiss();
        }
    }

    private void toChangePsd() {
        // The confirm click is logged before the request, so the event is reported even when the
        // check fails.
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_OK_FORGET_PASSWORD);
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getpwd_mobile_check")
                .addParams("uname", xinxin_input_account.getText().toString().trim())
                .addParams("code", xinxin_et_input_code.getText().toString().trim())
                .addParams("phone", xinxin_input_phone.getText().toString().trim())
                .addParams("phpsessid",sessionid )
                .isShowprogressDia(true, mContext)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData response) {
                        // Only a successful check opens SetPsdDialog, and this dialog stays open
                        // underneath it.
                        actChangePsd();
                    }
                    @Override
                    protected void onError(int ret, String msg) {
                        // The server message is shown as it is, and the user stays on this form to
                        // correct the input or request a new code.
                        ToastUtils.toastShow(getActivity(),msg);
                    }
                });
    }

    private void actChangePsd() {
        SetPsdDialog setPsdDialog = new SetPsdDialog();
        // The account and session id are handed over, and the callback closes this dialog once the
        // new password is set, so the user does not come back to the form.
        setPsdDialog.setChangePsdCallBack(xinxin_input_account.getText().toString().trim(), sessionid, new ChangePsdCallBack() {
            @Override
            public void changePsdSucceed() {
                dismiss();
            }
        });
        setPsdDialog.show(getFragmentManager(), "xxSetPsdDialog");
    }

    private void toGetCode(String uname, String phone) {
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getpwd_mobile_code")
                .addParams("uname", uname)
                .addParams("phone", phone)
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .build()
                .execute(new Callback<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(getActivity(),msg);
                    }
                    @Override
                    protected void onNext(CommenHttpResult response) {
                        ToastUtils.toastShow(getActivity(),"验证码发送成功");
                        // The countdown starts only after the server accepts the request, so after
                        // a failed request the button can be pressed again at once.
                        xinxin_btn_get_code.startTimer();
                        sessionid = response.getSessionid();
                    }
                });

    }


    @Override
    public void onStart() {
        super.onStart();
        //取屏幕宽度
        if ("redpacket".equals(XxBaseInfo.gXinxinLogo)) {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (getDialog() != null && getDialog().getWindow() != null) {
                    // Both orientations size the window from the shorter side, so 1920x1080 and
                    // 1080x1920 both give a 918x972 window.
                    if (dm.widthPixels > dm.heightPixels) {
                        getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.9));
                    } else {
                        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), (int) (dm.widthPixels * 0.9));
                    }
                }
            } catch (Exception e) {
                // A failure while reading the metrics or resizing is printed, and the dialog keeps
                // its current size.
                e.printStackTrace();
            }
        }
    }
}
