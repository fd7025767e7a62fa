/*
 * Prompts the player to upgrade their account. The upgrade button opens the bind-phone dialog
 * through DialogManager and then closes this one, while the close icon only closes it. Turning off
 * cancelable means back presses and outside taps leave it open.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 类描述：账号升级提醒对话框
 */
public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_account_upgrade_hint";
    }

    private Button xinxin_btn_upgrade_account;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_hint;

    @Override
    public void initView(View inflate) {
        xinxin_btn_upgrade_account = (Button) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_btn_upgrade_account"));
        xinxin_btn_upgrade_account.setOnClickListener(this);

        xinxin_iv_close_dia = (ImageView) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_tv_hint = (TextView) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_tv_hint"));

        setCancelable(false);
        addViewInflateFinishReport(inflate, "220");
    }


    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_upgrade_account) {
            // Passes mContext and null to showBindPhone, then dismisses this hint so only the
            // bind-phone dialog stays on screen.
            DialogManager.getDefault().showBindPhone(mContext, null);
            dismiss();
        } else if (v == xinxin_iv_close_dia) {
            dismiss();
        }
    }
}
