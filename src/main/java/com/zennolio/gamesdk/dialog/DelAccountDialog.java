/*
 * Shows a dialog that deletes ("注销") the logged-in account after the user proves ownership by real
 * name and ID card number, by an SMS code, or both, depending on flags read from the global
 * session when the view is built. `initView` sets the flags and calls `showTip` to hide the
 * sections that don't apply. `onClick` then checks the inputs and asks for confirmation through
 * `showTipDialog`; only that confirmation calls `delAccount`, which logs out on success. The
 * fragment is registered on EventBus between `initView` and `onDestroyView`, so a `BindPhoneEvent`
 * can change the phone flag while it is open.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.CustomEditText;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import com.zennolio.mobile.eventbus.BindPhoneEvent;
import de.greenrobot.event.EventBus;

/*****
 * 账号注销dialog
 */

public class DelAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView xinxin_iv_close_dia;
    private CountDownTimerButton xinxin_btn_get_code;
    private Button xinxin_btn_submit;
    private CustomEditText xinxin_et_name, xinxin_et_id_card, xinxin_et_input_code;
    private boolean isRealName = false;//是否实名认证
    private boolean isBindPhone = false;//是否绑定手机
    private TextView tv_tip;
    private LinearLayout ll_phone_code;
    /**
     * The most recent confirmation dialog from `showTipDialog`. Each call replaces it, and the
     * button listeners close it through this field, so they close whichever one was created last.
     */
    XxCommomDialog xxCommomDialog;

    @Override
    public String getLayoutId() {
        // A layout name string rather than an R id; `BaseDialogFragment` resolves it.
        return "xinxin_dialog_del_account";
    }

    @Override
    public void initView(View view) {
        // Must stay paired with the `unregister` in `onDestroyView`; otherwise the bus keeps a
        // reference to a destroyed fragment and keeps delivering `onEvent` to it.
        EventBus.getDefault().register(this);

        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        tv_tip = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_tip"));

        /**
         * id:ll_phone_code
         * 获取验证码的布局
         */
        ll_phone_code = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_phone_code"));

        /**
         * id:xinxin_et_name
         * 真实姓名
         */
        xinxin_et_name = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_name"));
        /**
         * id:xinxin_et_id_card
         * 身份证号
         */
        xinxin_et_id_card = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_id_card"));
        xinxin_et_input_code = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
        xinxin_btn_submit = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);

        xinxin_btn_get_code = (CountDownTimerButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        xinxin_btn_get_code.setOnClickListener(this);

        // Any nonzero adult value from the session counts as real-name verified. A null session
        // leaves both flags false.
        if (XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getAdult() != 0)
            isRealName = true;

        // Phone binding counts only when the session value is exactly the string "1"; any other
        // value, or empty, leaves the flag false.
        if (XxBaseInfo.gSessionObj != null
                && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getBindPhone())
                && XxBaseInfo.gSessionObj.getBindPhone().equals("1")) {
            isBindPhone = true;
        }

        showTip();
    }

    /**
     * Picks the hint text and hides the inputs the account can't be checked against. Visibility is
     * only ever set to `GONE` here, so a later call from `onEvent` can hide sections but never
     * show them again.
     */
    private void showTip() {
        String tips = "";
        if (isRealName && isBindPhone) {
            tips = "该账号已实名认证和绑定手机，请验证以下信息进行注销";
        } else if (isRealName) {
            // Real name only: the SMS code row is hidden, so submit sends whatever the code field
            // holds, normally empty.
            ll_phone_code.setVisibility(View.GONE);
            tips = "该账号已实名认证，请验证以下信息进行注销";
        } else if (isBindPhone) {
            // Phone only: name and ID card are hidden, and submit sends them as typed, normally
            // empty.
            xinxin_et_name.setVisibility(View.GONE);
            xinxin_et_id_card.setVisibility(View.GONE);
            tips = "该账号已绑定手机，请验证以下信息进行注销";
        }
        // With neither flag set, no branch matches, so the hint is blank and every input stays
        // visible.
        tv_tip.setText(tips);
    }

    @Override
    public void onClick(View view) {
        if (view == xinxin_iv_close_dia) {
            dismiss();
        } else if (view == xinxin_btn_submit) {
            // An account with neither proof cannot be deleted here. The user is offered the
            // bind-phone flow instead, with a null bundle, so `showBindPhone` treats the bind as
            // not forced.
            if (!isBindPhone && !isRealName) {
                showTipDialog(getActivity(), "您未绑定手机号码，为了账号安全，请先绑定号码再操作",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getDefault().showBindPhone(mContext, null);
                                xxCommomDialog.dismissAllowingStateLoss();
                            }
                        });
                return;
            }

            // All three fields are read every time, even hidden ones, so `delAccount` always
            // receives three strings.
            String realName = xinxin_et_name.getText().toString();
            String idCard = xinxin_et_id_card.getText().toString();
            String code = xinxin_et_input_code.getText().toString();
            // Each proof the account has must be filled in; an account with both needs name, ID
            // card and code. Only emptiness is checked, not format.
            if (isRealName) {
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.toastShow(getActivity(), "请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.toastShow(getActivity(), "请输入身份证号码");
                    return;
                }
            }

            if (isBindPhone) {
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toastShow(getActivity(), "请输入验证码");
                    return;
                }
            }

            // A second, irreversible-action confirmation; deletion runs only from its right
            // button, which then closes that confirmation.
            showTipDialog(getActivity(), "此操作为删除账号,不可恢复,请确认操作.", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delAccount(realName, idCard, code);
                    xxCommomDialog.dismissAllowingStateLoss();
                }
            });

        } else if (view == xinxin_btn_get_code) {
            // Same gate as submit, so no code is requested for an account with nothing to check
            // against.
            if (!isBindPhone && !isRealName) {
                showTipDialog(getActivity(), "您未绑定手机号码，为了账号安全，请先绑定号码再操作",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getDefault().showBindPhone(mContext, null);
                                xxCommomDialog.dismissAllowingStateLoss();
                            }
                        });
                return;
            }
            getPhoneCode();
        }
    }

    /**
     * 获取验证码
     */
    private void getPhoneCode() {
        // Only the session token is sent, with no phone number, so the code goes to whatever
        // number the server has for this session.
        String phpsessid = XXSDK.getInstance().getUser().getToken();
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("get_self_phone_code")
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phpsessid", phpsessid)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {

                             @Override
                             protected void onNext(BaseData baseData) {
                                 ToastUtils.toastShow(mContext, "验证码已发送");
                                 // The countdown starts only on a successful response; on error
                                 // the button stays usable and the server's message is shown.
                                 xinxin_btn_get_code.startTimer();
                             }

                             @Override
                             protected void onError(int ret, String msg) {
                                 ToastUtils.toastShow(mContext, msg);
                             }
                         }
                );
    }

    /**
     * Does nothing while the activity is null or finishing. The left button only closes the
     * prompt; `rightClick` decides what happens and must close the prompt itself.
     */
    private void showTipDialog(Activity mActivity, String content, View.OnClickListener rightClick) {
        if (mActivity == null || mActivity.isFinishing())
            return;
        xxCommomDialog = new XxCommomDialog();
        xxCommomDialog.setConfig("重要提醒", content, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xxCommomDialog.dismiss();
            }
        }, rightClick);

        xxCommomDialog.setCancelable(false);
        // The fragment is added through a manual transaction, only when it is not already attached
        // or tagged.
        if (!xxCommomDialog.isAdded() && !xxCommomDialog.isVisible() && !xxCommomDialog.isRemoving() && xxCommomDialog.getTag() == null) {
            FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
            // `commitAllowingStateLoss` lets this run after the activity has saved its state,
            // where a plain commit would throw.
            ft.add(xxCommomDialog, "showTipDialog");
            ft.commitAllowingStateLoss();
        }
    }

    //删除账号
    private void delAccount(String realName, String idCard, String code) {
        // The server checks the name, ID card and code against the account identified by `uid` and
        // the session token.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("destroySelf")
                .isShowprogressDia(true, getActivity(), "正在注销....")
                .addParams("true_name", realName)
                .addParams("id_card", idCard)
                .addParams("code", code)
                .addParams("uid", "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {

                    @Override
                    protected void onNext(BaseData baseData) {

                        // Logout, removal of the stored login for this username, closing the
                        // dialog, and the `AccountUpgradeEvent` broadcast with an empty string all
                        // happen only on success.
                        XxConnectSDK.getInstance().sdkLogout(getActivity());
                        LoginInfoUtils.delAccountFormSDCard(XXSDK.getInstance().getUser().getUsername());
                        dismissAllowingStateLoss();
                        EventBus.getDefault().post(new AccountUpgradeEvent(""));
                    }

                    @Override
                    protected void onError(int ret, String msg) {

                        // On failure the dialog stays open with its inputs kept, so the user can
                        // correct them and submit again.
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                });
    }

    /**
     * EventBus calls this by its `onEvent` name when a phone is bound elsewhere. Only the phone
     * flag is updated; `isRealName` is left as read at `initView`.
     */
    public void onEvent(BindPhoneEvent bindPhoneEvent) {

        if(bindPhoneEvent!=null){
            isBindPhone=bindPhoneEvent.isBindPhone();
            showTip();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
