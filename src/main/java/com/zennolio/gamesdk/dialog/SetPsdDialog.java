/*
 * Shows a form for entering a new password twice and submits it to the server as a password reset
 * for one account. The caller first passes the account name, a session id and an optional success
 * callback through setChangePsdCallBack. initView binds the two inputs, the submit button and the
 * close icon, and onClick checks the inputs before toChangePsd sends the request. A successful
 * response notifies the callback and closes the dialog, while an error keeps it open so the user
 * can retry. For the "redpacket" skin, onStart also resizes the window relative to the screen.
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
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CustomEditText;

public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button xinxin_btn_set_psd;
    private EditText xinxin_input_newpsd;
    private EditText xinxin_input_newpsd_again;
    private ImageView xinxin_iv_close_dia;
    private String uname;
    private String sessionid;
    private ChangePsdCallBack psdCallBack;

    /**
     * Call this before the submit button is pressed, because toChangePsd sends these values as
     * they are stored; psdCallBack may be null.
     */
    public void setChangePsdCallBack(String uname, String sessionid, ChangePsdCallBack psdCallBack) {
        this.uname = uname;
        this.sessionid = sessionid;
        this.psdCallBack = psdCallBack;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_set_psd";
    }

    @Override
    public void initView(View view) {
        xinxin_input_newpsd = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_newpsd"));
        xinxin_input_newpsd_again = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_newpsd_again"));
        xinxin_btn_set_psd = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_set_psd"));
        xinxin_btn_set_psd.setOnClickListener(this);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == xinxin_btn_set_psd) {
            // Emptiness is tested on the untrimmed text, while the comparison below and the
            // request use the trimmed text.
            if (TextUtils.isEmpty(xinxin_input_newpsd.getText())) {
                // The input's hint text doubles as the prompt shown to the user.
                ToastUtils.toastShow(getActivity(), xinxin_input_newpsd.getHint().toString());
            } else if (TextUtils.isEmpty(xinxin_input_newpsd_again.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_input_newpsd_again.getHint().toString());
            } else {
                String newpwd = xinxin_input_newpsd.getText().toString().trim();
                String confirmpwd = xinxin_input_newpsd_again.getText().toString().trim();
                // A mismatch shows a toast saying the two entries differ, and no request is sent.
                if (!newpwd.equals(confirmpwd)) {
                    ToastUtils.toastShow(getActivity(), "您两次输入的密码不一致!");
                } else {
                    toChangePsd();
                }
            }
        } else if (view == xinxin_iv_close_dia) {
            dismiss();
        }
    }

    private void toChangePsd() {
        // Posts the account name, the trimmed new password and the session id with the action
        // "getpwd_mobile_reset", and shows a progress dialog while the request runs.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("getpwd_mobile_reset")
                .addParams("uname", uname)
                .addParams("newpwd", xinxin_input_newpsd.getText().toString().trim())
                .addParams("phpsessid", sessionid)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        ToastUtils.toastShow(getActivity(), "密码重置成功");
                        if (psdCallBack != null) {
                            psdCallBack.changePsdSucceed();
                        }
                        dismiss();
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // Shows the server's message and leaves the dialog open for another try.
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        if ("redpacket".equals(XxBaseInfo.gXinxinLogo)) {
            // A failure while measuring or resizing is printed, and the window keeps its default
            // size.
            try {
                DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);

                if (getDialog() != null && getDialog().getWindow() != null) {
                    // Both branches size from the shorter screen side, at 85% for width and 90%
                    // for height. For example, a 1080×2340 portrait or a 2340×1080 landscape
                    // screen both give a 918×972 window.
                    if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                        getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.85), (int) (dmDisplayMetrics.heightPixels * 0.9));
                    } else {
                        getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.85), (int) (dmDisplayMetrics.widthPixels * 0.9));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
