/*
 * A gift dialog with two tabs that share one content area: the gift list and the list of codes
 * already claimed. Both tabs are child fragments added to the same container, and tab clicks only
 * switch which one is visible, so each fragment keeps its own state. Along with the fragment swap,
 * each click switches which underline view is visible and which title image is shown. initFragment
 * sets up the two fragment references that onClick later hides and shows.
 */
package com.zennolio.skin.comic.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.GiftBagFragment;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;

public class GiftBagDialog_ecy extends BaseDialogFragment implements View.OnClickListener {
    private ImageView xinxin_iv_close_dia;
    private FrameLayout xinxin_fl_gift_content;
    /**
     * Clickable areas for the two tabs: fl_lb for the gift list and fl_chx for the claimed codes.
     */
    private FrameLayout fl_lb, fl_chx;
    private GiftBagFragment giftBagFragment;
    private NumberCaseFrgment_ecy numberCaseFrgment;
    /**
     * Tab indicators; each click handler leaves exactly one of them visible.
     */
    private View v_lb, v_chx;
    private ImageView xinxin_tv_top_title;
    @Override
    public String getLayoutId() {
        return "ecy_xinxin_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {
        fl_lb = view.findViewById(XxUtils.addRInfo("id", "fl_lb"));
        fl_chx = view.findViewById(XxUtils.addRInfo("id", "fl_chx"));
        v_lb = view.findViewById(XxUtils.addRInfo("id", "v_lb"));
        v_chx = view.findViewById(XxUtils.addRInfo("id", "v_chx"));
        // The first tab starts out selected, which matches the gift fragment being shown in
        // initFragment.
        v_lb.setVisibility(View.VISIBLE);
        v_chx.setVisibility(View.GONE);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_tv_top_title = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title"));
        xinxin_iv_close_dia.setOnClickListener(this);
        fl_lb.setOnClickListener(this);
        fl_chx.setOnClickListener(this);
        xinxin_fl_gift_content = (FrameLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_fl_gift_content"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();

        // When state is restored, the child manager has already re-added both fragments under
        // their tags, so they are looked up by tag. Adding them again would stack duplicate copies
        // in the container.
        if (savedInstanceState != null) {
            // 内存重新启动
            giftBagFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("xxGiftBagFragment");
            numberCaseFrgment = (NumberCaseFrgment_ecy) getChildFragmentManager().findFragmentByTag("xxNumberCaseFrgment");
        } else {
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment_ecy();

            // Both fragments go into the same container, with the gift list shown and the
            // claimed-codes list hidden. Tab switches then toggle visibility instead of replacing
            // fragments, so a list that has loaded is not fetched again.
            fragmentTransaction.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), giftBagFragment, "xxGiftBagFragment")
                    .show(giftBagFragment);
            fragmentTransaction.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), numberCaseFrgment, "xxNumberCaseFrgment")
                    .hide(numberCaseFrgment);
        }
        // Runs in both branches; on the restore path the transaction holds no operations.
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_iv_close_dia) {
            dismiss();
        } else if (v == fl_lb) {
            FragmentManager childFragmentManager;
            childFragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.hide(numberCaseFrgment);
            fragmentTransaction.show(giftBagFragment);
            // commitAllowingStateLoss lets a tap that lands after the state has been saved go
            // through without an exception; at worst this visibility change is not kept.
            fragmentTransaction.commitAllowingStateLoss();

            v_lb.setVisibility(View.VISIBLE);
            v_chx.setVisibility(View.GONE);
            //切换字体图片
            xinxin_tv_top_title.setImageResource(XxUtils.addRInfo("drawable", "xinxin_lb_text"));

        } else if (v == fl_chx) {
            // Sent on every tap of this tab, including when it is already selected.
            LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_GIFT_BAG_SAVE);


            FragmentManager childFragmentManager;
            childFragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.show(numberCaseFrgment);
            fragmentTransaction.hide(giftBagFragment);
            fragmentTransaction.commitAllowingStateLoss();

            v_lb.setVisibility(View.GONE);
            v_chx.setVisibility(View.VISIBLE);
            //切换字体图片
            xinxin_tv_top_title.setImageResource(XxUtils.addRInfo("drawable", "xinxin_chx_text"));
        }
    }

}
