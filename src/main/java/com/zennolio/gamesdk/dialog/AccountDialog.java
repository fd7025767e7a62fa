/*
 * Dialog fragment that shows the signed-in username and a set of account actions: change password,
 * bind phone, real-name check, logout, account upgrade, delete account and agreement. initView
 * sets each entry's visibility from the global session object, DataUtil settings, login type and
 * channel. onClick routes taps to DialogManager dialogs, log reports, logout or a web page. The
 * dialog registers on the default EventBus in initView and unregisters in onDestroyView; while
 * registered, upgrade, authentication, phone-binding and account-change events refresh entries or
 * close the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CheckBindPhonesBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.mobile.eventbus.AccountChangeEvent;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import com.zennolio.mobile.eventbus.AuthenticationEvent;
import com.zennolio.mobile.eventbus.BindPhoneEvent;
import de.greenrobot.event.EventBus;

/**
 * 显示个人账号信息的弹窗
 */

public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView xinxin_tv_account;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_change_psd;
    private TextView xinxin_tv_binding_phone;
    private TextView xinxin_tv_registration;
    private TextView xinxin_tv_unsubscribe;
    private TextView xinxin_tv_top_title;
    private TextView xinxin_tv_agreement;
    private TextView xinxin_tv_del_account;
    /**
     * Counts taps on the top title. At 5 it resets to 0 and runs simulatePayReport.
     */
    private int downTime;
    /**
     * Called after a successful server logout in onClick.
     */
    private LogOutListern logOutListern;
    private TextView xinxin_tv_account_upgrade;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public AccountDialog() {
    }

    @SuppressLint("ValidFragment")
    public AccountDialog(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        // Returned as a layout resource name, not an id.
        return "xinxin_dialog_account";
    }

    @Override
    public void initView(View view) {
        // Paired with unregister in onDestroyView so that the onEvent handlers stop once the views
        // are gone.
        EventBus.getDefault().register(this);
        xinxin_change_psd = view.findViewById(XxUtils.addRInfo("id", "xinxin_change_psd"));
        xinxin_change_psd.setOnClickListener(this);
        xinxin_tv_top_title = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title"));
        xinxin_tv_top_title.setOnClickListener(this);
        xinxin_tv_binding_phone = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_binding_phone"));
        xinxin_tv_binding_phone.setOnClickListener(this);
        xinxin_tv_registration = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_registration"));
        xinxin_tv_registration.setOnClickListener(this);
        xinxin_tv_unsubscribe = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_unsubscribe"));
        xinxin_tv_unsubscribe.setOnClickListener(this);
        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_account_upgrade = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account_upgrade"));
        xinxin_tv_account_upgrade.setOnClickListener(this);
        xinxin_tv_del_account = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_del_account"));
        xinxin_tv_del_account.setOnClickListener(this);
        xinxin_tv_account = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account"));
        xinxin_tv_agreement = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_agreement"));
        if (xinxin_tv_account != null) {
            // Shows an empty string when there is no user or no username.
            xinxin_tv_account.setText((XXSDK.getInstance().getUser() != null && XXSDK.getInstance().getUser().getUsername() != null) ?
                    XXSDK.getInstance().getUser().getUsername() : "");
        }
        if (xinxin_tv_agreement != null && DataUtil.getInstance().isShowAgreement()) {
            xinxin_tv_agreement.setVisibility(View.VISIBLE);
            xinxin_tv_agreement.setOnClickListener(this);
        }
        // The logout entry is made visible only for these logo values; otherwise the layout's own
        // visibility stays in effect.
        if ("rural".equals(XxBaseInfo.gXinxinLogo) || "ecy".equals(XxBaseInfo.gXinxinLogo)||"qiji".equals(XxBaseInfo.gXinxinLogo)) {
            xinxin_tv_unsubscribe.setVisibility(View.VISIBLE);
        }
        // The upgrade entry is shown only when the session's upgrade flag is 0 and the login was
        // not a third-party one.
        if (XxBaseInfo.gSessionObj.getIs_account_up() == 0 && !LoginControl.getInstance().isThirdLogin(mContext)) {//为0时显示
            xinxin_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_account_upgrade.setVisibility(View.GONE);
        }
        // The real-name entry is hidden once the adult value is nonzero, and shown when there is
        // no session.
        if (XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getAdult() != 0) {
            xinxin_tv_registration.setVisibility(View.GONE);
        } else {
            xinxin_tv_registration.setVisibility(View.VISIBLE);
        }
        // The bind-phone entry is hidden only when the session value is exactly "1"; an empty
        // value or any other value shows it.
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getBindPhone())) {
            if (XxBaseInfo.gSessionObj.getBindPhone().equals("1")) {
                xinxin_tv_binding_phone.setVisibility(View.GONE);
            } else {
                xinxin_tv_binding_phone.setVisibility(View.VISIBLE);
            }
        } else {
            xinxin_tv_binding_phone.setVisibility(View.VISIBLE);
        }
        // The delete-account entry appears only when that setting equals 1.
        if (DataUtil.getInstance().DELETE_ACCOUNT() == 1) {
            xinxin_tv_del_account.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_del_account.setVisibility(View.GONE);
        }
        // Runs after the checks above so that it overrides them: off the Xinxin channel, these
        // four entries are always hidden.
        if (!XxConnectSDK.getInstance().isXinxin()) {
            xinxin_change_psd.setVisibility(View.GONE);
            xinxin_tv_binding_phone.setVisibility(View.GONE);
            xinxin_tv_registration.setVisibility(View.GONE);
            xinxin_tv_account_upgrade.setVisibility(View.GONE);
        }
        addViewInflateFinishReport(view, "200");
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields that initView assigned.
        if (xinxin_change_psd == v) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_MODITY_PASSWORD);
            DialogManager.getDefault().showChangePsdDialog();
        } else if (xinxin_iv_close_dia == v) {
            dismiss();
        } else if (v == xinxin_tv_binding_phone) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_BIND_PHONE);
            DialogManager.getDefault().showBindPhone(mContext, null);
        } else if (v == xinxin_tv_registration) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_REALNAME);
            Bundle bundle = new Bundle();
            bundle.putString("action", "350");
            DialogManager.getDefault().showVerifyDialog(mContext, bundle);
        } else if (v == xinxin_tv_unsubscribe) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_LOGOUT);
            // On the Xinxin channel, logout goes through the server. On success it reports the
            // logout result, notifies the listener, turns off auto-login and closes the dialog; on
            // error it only shows a toast and leaves the dialog open. Other channels log out
            // through XinxinUser and close the dialog at once.
            if (XxConnectSDK.getInstance().isXinxin()) {
                ServicesUtil.unLogin(mContext, new UnLoginServiceCallback() {
                    @Override
                    public void onNext() {
                        XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
                        // logOutListern is only set by the one-argument constructor; a dialog the
                        // system recreated through the no-arg constructor has none.
                        if (logOutListern != null) {
                            logOutListern.logOut();
                        }
                        SPUtils.put(mContext, "isautologin", false);
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(int code, String error) {
                        ToastUtils.toastShow(mContext, error);
                    }
                });
            } else {
                XinxinUser.getInstance().logout();
                dismissAllowingStateLoss();
            }
        } else if (v == xinxin_tv_account_upgrade) {
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_ACCOUNT_UPGRADE);
            chackAccountUpgrade();
        } else if (v == xinxin_tv_top_title) {
            // For example, five taps in a row run simulatePayReport once, and a sixth starts the
            // count again from 1.
            downTime++;
            if (downTime >= 5) {
                downTime = 0;
                simulatePayReport();
            }
        } else if (v == xinxin_tv_del_account) {
            // The delete dialog is opened first; this dialog then closes without waiting on it.
            DialogManager.getDefault().showDelAccountDialog();
            dismissAllowingStateLoss();
        } else if (v == xinxin_tv_agreement) {
            mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url", DataUtil.getInstance().getAgreementUrl()));
        }
    }

    private void simulatePayReport() {
        String deviceId;
        // From Android Q onward the OAID from XxBaseInfo is used as the device id; earlier
        // versions ask Util.getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = XxBaseInfo.gOAId;
        } else {
            deviceId = Util.getDeviceId(mContext);
        }
        Log.i("xinxin", "deviceId: " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.toastShow(mContext, "获取设备id失败");
        } else {
            String[] ids = DataUtil.getInstance().WHITELIST_IMEIS();
            // If the whitelist is null or empty, the method ends with no report and no toast.
            if (ids != null && ids.length > 0) {
                String toutiaoId = "";
                try {
                    // The TOUTIAO_ID meta-data value is used only when positive. For example, 1234
                    // becomes "1234", while 0 or a read failure leaves the string empty and leads
                    // to the toast below.
                    int id = XXHttpUtils.getIntFromMateData(mContext, "TOUTIAO_ID");
                    if (id > 0) {
                        toutiaoId += id;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(toutiaoId)) {
                    for (int i = 0; i < ids.length; i++) {
                        // Matches by substring: the first whitelist entry contained in the device
                        // id sends the report and returns. If nothing matches, a toast is shown.
                        if (deviceId.contains(ids[i])) {
                            LogReportUtils.getDefault().onSimulatePayReport(deviceId, true);
                            return;
                        }
                    }
                    ToastUtils.toastShow(mContext, "没有匹配到设备id");
                } else {
                    ToastUtils.toastShow(mContext, "获取头条id失败");
                }
            }
        }
    }

    private void chackAccountUpgrade() {
        isBingPhone();
    }

    private void isBingPhone() {
        // The loading dialog is shown before the request, and the request needs both a current
        // user token and a session uid.
        XxLoadingDialog.showDialogForLoading(mContext, "正在加载", false);
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("checkBindPhones")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("uid", XxBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<CheckBindPhonesBean>(CheckBindPhonesBean.class) {
                    @Override
                    protected void onError(int code, String error) {
                        // Code -16, whether it arrives as an error or in a response, means no
                        // phone is bound. The prompt's right button opens phone binding, and the
                        // left button has no action of its own.
                        if (code == -16) {
                            DialogManager.getDefault().showCommonDialog(mContext, "账号升级", "您尚未绑定手机,\n为了账户安全,请绑定后再进行账号升级", true, true, true, new ClickCallback() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    DialogManager.getDefault().showBindPhone(mContext, null);
                                }
                            });
                        } else {
                            ToastUtils.toastShow(getActivity(), error);
                        }

                    }

                    @Override
                    protected void onNext(CheckBindPhonesBean t) {
                        // Code 1 opens the upgrade dialog; any other code shows the server
                        // message.
                        if (t.getCode() == 1) {
                            DialogManager.getDefault().showAccountUpgradeDialog();
                        } else if (t.getCode() == -16) {
                            DialogManager.getDefault().showCommonDialog(mContext, "账号升级", "您尚未绑定手机,\n为了账户安全,请绑定后再进行账号升级", true, true, true, new ClickCallback() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    DialogManager.getDefault().showBindPhone(mContext, null);
                                }
                            });
                        } else {
                            ToastUtils.toastShow(getActivity(), t.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes the upgrade entry, then logs the user out and closes the dialog, since the
     * upgraded account has to sign in again. It is delivered on the poster's thread, and these
     * view updates need that to be the main thread.
     */
    public void onEvent(AccountUpgradeEvent event) {
        if (XxBaseInfo.gSessionObj.getIs_account_up() == 0) {//为0时显示
            xinxin_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_account_upgrade.setVisibility(View.GONE);
        }
        ToastUtils.toastShow(mContext, "账号升级成功，请重新登录");
        XxAPI.getInstance().logout(mContext);
        dismissAllowingStateLoss();
    }

    /**
     * Applies the same real-name rule as initView after authentication changes.
     */
    public void onEvent(AuthenticationEvent event) {
        if (XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getAdult() != 0) {
            xinxin_tv_registration.setVisibility(View.GONE);
        } else {
            xinxin_tv_registration.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread. dismiss can throw once the fragment's state has been saved, so
     * the exception is caught and logged.
     */
    public void onEventMainThread(AccountChangeEvent event) {
        //关闭
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(BindPhoneEvent event) {
        // Only hides the entry; an event with the flag unset leaves the current visibility alone.
        if (event != null && event.isBindPhone()) {
            xinxin_tv_binding_phone.setVisibility(View.GONE);
        }
    }
}
