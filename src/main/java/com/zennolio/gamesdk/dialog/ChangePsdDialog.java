/*
 * Shows a change-password dialog with fields for the old password, the new one and a repeat, plus
 * a close button. onClick checks each field in turn for emptiness, then checks that the new
 * password equals the repeat. It then filters fast double clicks before posting the "password"
 * request with the session user name, both passwords and the XXSDK user token. On success it turns
 * off auto-login, saves the user name with the new password through LoginInfoUtils, logs out via
 * XxAPI, posts an AccountChangeEvent and dismisses. On failure it only shows the server message.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CustomEditText;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.AccountChangeEvent;
import de.greenrobot.event.EventBus;

public class ChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText xinxin_old_psd;
    private CustomEditText xinxin_new_psd;
    private CustomEditText xinxin_again_new_psd;
    private Button xinxin_btn_login_account;
    private ImageView xinxin_iv_close_dia;


    @Override
    public String getLayoutId() {

        return "xinxin_dialog_changepsd";
    }


    @Override
    public void initView(View view) {
        xinxin_old_psd = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_old_psd"));
        xinxin_new_psd = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_new_psd"));
        xinxin_again_new_psd = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_again_new_psd"));
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));//取消对话框
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_btn_login_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
        xinxin_btn_login_account.setOnClickListener(this);
        addViewInflateFinishReport(view, "280");
        // Touches outside the dialog and the back key do not dismiss it, which leaves the close
        // button or a successful change.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {

        if (v == xinxin_btn_login_account) {
            // The fields are checked in order, and the hint of the first empty one is shown as the
            // prompt.
            if (TextUtils.isEmpty(xinxin_old_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_old_psd.getHint().toString());
            } else if (TextUtils.isEmpty(xinxin_new_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_new_psd.getHint().toString());
            } else if (TextUtils.isEmpty(xinxin_again_new_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_again_new_psd.getHint().toString());
            } else {
                // Values are trimmed before the comparison, so "abc " and "abc" count as matching.
                final String oldpwd = xinxin_old_psd.getText().toString().trim();
                final String newpwd = xinxin_new_psd.getText().toString().trim();
                String confirmpwd = xinxin_again_new_psd.getText().toString().trim();
                // 两次密码是否输入一致
                if (!newpwd.equals(confirmpwd)) {
                    ToastUtils.toastShow(getActivity(), "您两次输入的密码不一致!");
                } else if (!Util.isFastDoubleClick(300L)) {
                    LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_OK_MODITY_PASSWORD);
                    XxHttpUtils.getInstance().postBASE_URL()
                            .addDo("password")
                            .isShowprogressDia(true, getActivity(), "密码修改中...")
                            .addParams("uname", XxBaseInfo.gSessionObj.getUname())
                            .addParams("pwd", oldpwd)
                            .addParams("newpwd", newpwd)
                            .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                            .build()
                            .execute(new Callback<BaseData>(BaseData.class) {
                                @Override
                                protected void onNext(BaseData data) {
                                    ToastUtils.toastShow(getActivity(), "修改密码成功,请重新登录");
                                    // Auto-login is cleared and the new password is written to
                                    // storage before the logout call runs.
                                    SPUtils.put(mContext, "isautologin", false);
                                    LoginInfoUtils.addLoginInfoToSDCard(mContext,
                                            XxBaseInfo.gSessionObj.getUname(), newpwd, true);
                                    XxAPI.getInstance().logout(XXSDKContext.getCurrentActivity()); // 修改密码成功后退出登录
                                    // The null check covers a session object that is absent at
                                    // this point, in which case the event carries an empty name.
                                    AccountChangeEvent accountChangeEvent = new AccountChangeEvent(XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname());
                                    EventBus.getDefault().post(accountChangeEvent);
                                    dismissAllowingStateLoss();
                                }

                                @Override
                                protected void onError(int ret, String msg) {
                                    ToastUtils.toastShow(getActivity(), msg);
                                }
                            });
                }
            }
        } else if (xinxin_iv_close_dia == v) {
            // The close path uses plain dismiss, while the success path uses
            // dismissAllowingStateLoss.
            dismiss();
        }
    }
}
