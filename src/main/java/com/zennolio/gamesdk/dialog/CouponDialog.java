/*
 * Switches between two child fragments, one for unused coupons and one for used coupons, that
 * share one container in a dialog fragment, using a radio group. onCreate calls initFragment,
 * which either creates and adds both children under fixed tags or, after a restore, finds them
 * again by those tags. It also forwards the pay arguments to the unused-coupon child and installs
 * a callback on it. When that callback fires, the dialog posts a PayCouponEvent and dismisses
 * itself. onCheckedChanged hides one child and shows the other.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolio.gamesdk.callback.CouponCallback;
import com.zennolio.gamesdk.fragment.CouponUnUsedFragment;
import com.zennolio.gamesdk.fragment.CouponUsedFragment;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.PayCouponEvent;
import de.greenrobot.event.EventBus;

public class CouponDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    private RadioGroup xinxin_rg_select_gift;
    private RadioButton xinxin_rb_select_gift;
    private RadioButton xinxin_rb_select_case_number;
    private ImageView xinxin_iv_close_dia;

    /**
     * Both children are assigned in initFragment during onCreate, before initView can trigger
     * onCheckedChanged.
     */
    private CouponUnUsedFragment couponUnUsedFragment;
    private CouponUsedFragment couponUsedFragment;
    /**
     * Stays 0f, like isFromPay stays false, when the dialog has no arguments.
     */
    private float payPrice;
    private boolean isFromPay;
    private TextView xinxin_tv_top_title_slg;
    private RadioGroup rg;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_coupon";
    }

    @Override
    public void initView(View myView) {

        xinxin_rg_select_gift = (RadioGroup) myView.findViewById(XxUtils.addRInfo("id", "xinxin_rg_select_gift"));
        // The listener is set before the button is checked, so the setChecked call below fires
        // onCheckedChanged and hides the used-coupon child, which would otherwise sit on top.
        xinxin_rg_select_gift.setOnCheckedChangeListener(this);

        xinxin_rb_select_gift = (RadioButton) myView.findViewById(XxUtils.addRInfo("id", "xinxin_rb_select_gift"));
        xinxin_rb_select_gift.setChecked(true);

        xinxin_rb_select_case_number = (RadioButton) myView.findViewById(XxUtils.addRInfo("id", "xinxin_rb_select_case_number"));

        xinxin_iv_close_dia = (ImageView) myView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {

        if (getArguments() != null) {
            isFromPay = getArguments().getBoolean("isFromPay");
            payPrice = getArguments().getFloat("payPrice");
        }
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        if (savedInstanceState != null) {
            // After a restore the child FragmentManager has already recreated both children, so
            // they are looked up by the tags used when adding. Adding them again would duplicate
            // them, and the tags must match the add calls below.
            couponUnUsedFragment = (CouponUnUsedFragment) getChildFragmentManager().findFragmentByTag("xxGiftBagFragment");
            couponUsedFragment = (CouponUsedFragment)  getChildFragmentManager().findFragmentByTag("xxNumberCaseFrgment");
        } else {
            couponUnUsedFragment = new CouponUnUsedFragment();
            couponUsedFragment = new CouponUsedFragment();
            // Both children go into the same container, and the used-coupon one is added last.
            beginTransaction.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), couponUnUsedFragment, "xxGiftBagFragment");
            beginTransaction.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), couponUsedFragment, "xxNumberCaseFrgment");
        }

        // Arguments go to new fragments only: restored ones keep theirs, and an active fragment
        // refuses new arguments. The callback is set on every creation, since it is not saved
        // with state.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromPay", isFromPay);
            bundle.putFloat("payPrice", payPrice);
            couponUnUsedFragment.setArguments(bundle);
        }
        couponUnUsedFragment.setCouponCallback(new CouponCallback() {
            @Override
            public void finish(String couponId, float minus) {
                // The discount comes first in the event's constructor and the coupon id second.
                EventBus.getDefault().post(new PayCouponEvent(minus, couponId));
                // Allowing state loss keeps the dismissal from throwing if state has already been
                // saved.
                CouponDialog.this.dismissAllowingStateLoss();
            }
        });
        // After a restore this transaction is empty, but it is still committed.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A fresh transaction is built for each change. A checkedId that matches neither button
        // leaves it uncommitted.
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        if (checkedId == xinxin_rb_select_gift.getId()) {
            beginTransaction.hide(couponUsedFragment);
            beginTransaction.show(couponUnUsedFragment);
            beginTransaction.commitAllowingStateLoss();
        } else if (checkedId == xinxin_rb_select_case_number.getId()) {
            beginTransaction.show(couponUsedFragment);
            beginTransaction.hide(couponUnUsedFragment);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == xinxin_iv_close_dia) {
            dismiss();
        }
    }

}
