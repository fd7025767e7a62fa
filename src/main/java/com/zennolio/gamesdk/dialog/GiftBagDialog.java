/*
 * Hosts two child fragments in one container, a gift list (GiftBagFragment) and a redeem-code page
 * (NumberCaseFrgment), and switches between them with a two-button radio group. onCreate adds both
 * fragments under fixed tags, or finds them again by those tags after a restore. onCheckedChanged
 * shows one fragment and hides the other, and the close icon dismisses the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;

/**
 * 礼包及兑换码
 */
public class GiftBagDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioGroup xinxin_rg_select_gift;
    private RadioButton xinxin_rb_select_gift, xinxin_rb_select_case_number;
    private FrameLayout xinxin_fl_gift_content;
    /**
     * Set in onCreate so that onCheckedChanged can hide and show the fragments through these
     * references.
     */
    private GiftBagFragment giftBagFragment;
    private NumberCaseFrgment numberCaseFrgment;
    private ImageView xinxin_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {
        xinxin_rg_select_gift = (RadioGroup) view.findViewById(XxUtils.addRInfo("id", "xinxin_rg_select_gift"));
        // The listener is attached before the gift button is checked, so checking it fires
        // onCheckedChanged and hides the redeem-code page; if the layout already has that button
        // checked, no change event fires.
        xinxin_rg_select_gift.setOnCheckedChangeListener(this);
        xinxin_rb_select_gift = (RadioButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_rb_select_gift"));
        xinxin_rb_select_gift.setChecked(true);
        xinxin_rb_select_case_number = (RadioButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_rb_select_case_number"));
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_fl_gift_content = (FrameLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_fl_gift_content"));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    /**
     * After a restore, the child fragment manager has already recreated both fragments, so they
     * are only looked up by tag; adding them again would put duplicates in the container.
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (savedInstanceState != null) {
            giftBagFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("xxGiftBagFragment");
            numberCaseFrgment = (NumberCaseFrgment) getChildFragmentManager().findFragmentByTag("xxNumberCaseFrgment");
        } else {
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment();
            // Both fragments go into the same container and neither is hidden here, so which one
            // is visible is left to onCheckedChanged.
            ft.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), giftBagFragment, "xxGiftBagFragment");
            ft.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), numberCaseFrgment, "xxNumberCaseFrgment");
        }
        // On the restore path the transaction is empty, so this commit changes nothing.
        ft.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Only switching to the redeem-code page sends a report; returning to the gift list does
        // not.
        if (checkedId == xinxin_rb_select_gift.getId()) {
            // 选择游戏礼包
            ft.hide(numberCaseFrgment);//隐藏兑换码Fragment
            ft.show(giftBagFragment);//让礼包fragment显示出来
            // Allowing state loss keeps a tab switch made after the state is saved from throwing,
            // but that hide or show may be lost on restore.
            ft.commitAllowingStateLoss();

        } else if (checkedId == xinxin_rb_select_case_number.getId()) {
            // 选择兑换码
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_GIFT_BAG_SAVE);
            ft.show(numberCaseFrgment);//显示兑换码Fragment
            ft.hide(giftBagFragment);//隐藏礼包Fragment
            ft.commitAllowingStateLoss();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener.
        if (v == xinxin_iv_close_dia) {
            dismiss();
        }
    }
}
