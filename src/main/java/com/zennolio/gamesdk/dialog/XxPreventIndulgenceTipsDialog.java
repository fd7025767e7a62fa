/*
 * Shows an anti-addiction notice built from the HeartArrivedBean passed in the arguments, and lets
 * the player verify their real name, log out, quit the game or close the notice. initView reads
 * the bean's message and button keys and turns the keys into the labels, the submit action (type)
 * and the cancel action (btnCancelType). onClick later acts on those two fields alone. onStart
 * sizes the window once the dialog exists.
 */
package com.zennolio.gamesdk.dialog;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.model.HeartArrivedBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.skin.redpacket.constant.MethodConstant;

public class XxPreventIndulgenceTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button xinxin_btn_cancel;
    private Button xinxin_btn_submit;
    private HeartArrivedBean heartArrivedBean;
    /**
     * Button keys from the server; their count picks one of the two layouts in initView.
     */
    private String[] smBtns;
    private TextView tvTips;

    /**
     * 提交类型
     * 1. close_dialog 关闭弹窗
     * 2. logout 退出登录
     * 3. autonym 跳转实名
     * 4. quit 关闭游戏
     */
    private int type; // 提交的类型
    private String msg;// 中间弹窗信息
    /**
     * Possible values of type; 0 stays unused, so an unset type matches no case in onClick.
     */
    private final int TYPE_CLOSE_DIALOG = 0x20;
    private final int TYPE_LOGOUT = 0x21;
    public static final int TYPE_AUTHENTICATION = 0x22;
    public static final int TYPE_AUTHENTICATION_FORCE = 0x23;
    public static final int TYPE_QUIT_APP = 0x24;


    /**
     * Possible values of btnCancelType; the default 0 is CANCEL_TYPE_NOTHING, so the cancel button
     * only dismisses unless initView picks another value.
     */
    public static final int CANCEL_TYPE_NOTHING = 0;
    public static final int CANCEL_TYPE_LOGOUT = 1;
    public static final int CANCEL_TYPE_EXIT_APP = 2;

    // 取消按钮点击类型

    private int btnCancelType;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_authenticationtips";
    }

    @Override
    public void initView(View view) {
        // Back press and outside touch cannot dismiss the notice; only the buttons can.
        setCancelable(false);
        xinxin_btn_cancel = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        xinxin_btn_cancel.setOnClickListener(this);
        tvTips = view.findViewById(XxUtils.addRInfo("id", "tvTips"));
        tvTips.setMovementMethod(ScrollingMovementMethod.getInstance());
        xinxin_btn_submit = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);
        xinxin_btn_submit.setText("立即实名");

        // With no arguments, smBtns stays null, so the switch below is skipped and type stays 0.
        if (getArguments() != null) {
            heartArrivedBean = (HeartArrivedBean) getArguments().getSerializable("HeartArrivedBean");
            smBtns = heartArrivedBean.getInfo().getSm_buttons();
            msg = heartArrivedBean.getInfo().getSm_message();
            tvTips.setText("" + msg);
        }


        if (smBtns != null) {
            switch (smBtns.length) {
                // One key means a fixed action: cancel is hidden and the key alone sets the submit
                // label and type. An unknown key leaves type at 0, so submit then does nothing.
                case 1:
                    xinxin_btn_cancel.setVisibility(View.GONE);
                    switch (smBtns[0]) {
                        case "btn_autonym":
                            xinxin_btn_submit.setText("立即实名");
                            type = TYPE_AUTHENTICATION_FORCE;
                            break;
                        case "btn_submit_logout":
                            xinxin_btn_submit.setText("确认");
                            type = TYPE_LOGOUT;
                            break;
                        case "btn_submit_quit":
                            type = TYPE_QUIT_APP;
                            xinxin_btn_submit.setText("退出游戏");
                            break;
                        case "btn_submit_close_dialog":
                            xinxin_btn_submit.setText("确认");
                            type = TYPE_CLOSE_DIALOG;
                            break;
                    }
                    break;
                // Two keys mean cancel plus real-name verification, and the submit keeps the label
                // set above. A logout or quit key makes verification forced and gives cancel that
                // exit. For example, ["btn_autonym","btn_submit_quit"] gives type FORCE, cancel
                // "退出游戏" and CANCEL_TYPE_EXIT_APP. Any other count leaves both fields at their
                // defaults.
                case 2:
                    xinxin_btn_cancel.setVisibility(View.VISIBLE);
                    xinxin_btn_submit.setVisibility(View.VISIBLE);
                    type = TYPE_AUTHENTICATION;
                    for (String btn : smBtns) {
                        switch (btn) {
                            case "btn_submit_logout":
                                type = TYPE_AUTHENTICATION_FORCE;
                                xinxin_btn_cancel.setText("退出登录");
                                btnCancelType = CANCEL_TYPE_LOGOUT;
                                break;
                            case "btn_submit_quit":
                                type = TYPE_AUTHENTICATION_FORCE;
                                xinxin_btn_cancel.setText("退出游戏");
                                btnCancelType = CANCEL_TYPE_EXIT_APP;
                                break;
                            case "btn_wait_autonym":
                                xinxin_btn_cancel.setText("稍后实名");
                                btnCancelType = CANCEL_TYPE_NOTHING;
                                break;
                        }
                    }
                    break;
            }
        }
    }

    private void exitApp() {
        try {
            // If getActivity() fails, for example because the fragment is detached, the catch
            // still ends the process.
            getActivity().finish();
            System.exit(0);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private void logout() {
        // Logout is asynchronous. The notice stays open until it succeeds, and
        // dismissAllowingStateLoss allows the late callback to close it even after state was
        // saved. On failure the server message is toasted and the player can try again.
        ServicesUtil.unLogin(mContext, new UnLoginServiceCallback() {
            @Override
            public void onNext() {
                // 登出成功之后要返回给业务层
                XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(int ret, String msg) {
                ToastUtils.toastShow(mContext, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 如果smButtons只有一项的时候，type是确定的
        // 如果是俩项的时候，都需要一个取消和一个立即实名
        if (v == xinxin_btn_cancel) {
            // CANCEL_TYPE_NOTHING ("稍后实名") only closes the tip.
            if (btnCancelType == CANCEL_TYPE_LOGOUT) {
                logout();
            } else if (btnCancelType == CANCEL_TYPE_EXIT_APP) {
                exitApp();
            } else {
                dismiss();
            }
        } else if (v == xinxin_btn_submit) {
            switch (type) {
                case TYPE_AUTHENTICATION:
                case TYPE_AUTHENTICATION_FORCE:
                    // Both paths get the forced flag: the web page as mustAuth, the verify dialog
                    // through type. The verify dialog also gets exitType, so it can offer the same
                    // exit as this cancel button.
                    if ("redpacket".equals(XxBaseInfo.gXinxinLogo) || MethodConstant.MORI_SDK_URL()) {
                        boolean mustAuth = type == TYPE_AUTHENTICATION_FORCE;
                        XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, MethodConstant.REAL_NAME, mustAuth);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "130");
                        bundle.putInt("type", type);
                        bundle.putInt("exitType", btnCancelType);
                        DialogManager.getDefault().showVerifyDialog(mContext, bundle);
                    }
                    // The notice closes whichever verification screen opened.
                    dismiss();
                    break;
                case TYPE_CLOSE_DIALOG:
                    dismiss();
                    break;
                case TYPE_LOGOUT:
                    logout();
                    break;
                case TYPE_QUIT_APP:
                    exitApp();
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window can be resized only after super.onStart has created the dialog, which is why
        // this runs here and not in initView.
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        if (getDialog() == null || getDialog().getWindow() == null)
            return;
        //设置Dialog宽度为屏幕较短边的90%
        if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
            getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.9),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.9),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
