/*
 * Shows an event notice as a dialog whose picture comes from the "img_url" argument and whose tap
 * target comes from "act_url". initView reads both arguments and loads the picture with Glide,
 * onStart sizes the window from the screen metrics, and onClick opens the event page in
 * XxCommonWebActivity before dismissing.
 */
package com.zennolio.gamesdk.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.utils.XxUtils;
import com.bumptech.glide.Glide;

/**
 * 活动公告
 */

public class EventDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView xinxin_iv_close, xinxin_iv_act;
    private String imgUrl, actUrl;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_event";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches do not close the notice, so the close icon and the
        // picture are the only ways to leave it.
        setCancelable(false);
        xinxin_iv_close = view.findViewById(XxUtils.addRInfo(mContext,"id","xinxin_iv_close"));
        xinxin_iv_close.setOnClickListener(this);
        xinxin_iv_act = view.findViewById(XxUtils.addRInfo(mContext,"id","xinxin_iv_act"));
        xinxin_iv_act.setOnClickListener(this);
        Bundle bundle = getArguments();
        if(bundle != null){
            actUrl = bundle.getString("act_url");
            imgUrl = bundle.getString("img_url");
        }
        Glide.with(mContext).load(imgUrl).into(xinxin_iv_act);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            double width;
            double height;
            // Landscape uses each side of the screen, so 1920x1080 gives a 1056x972 window;
            // portrait takes both sides from the width, so 1080x1920 gives 1026x972.
            if (dm.widthPixels > dm.heightPixels) {
                width = dm.widthPixels*0.55;
                height = dm.heightPixels*0.9;
            } else {
                width = dm.widthPixels*0.95;
                height = dm.widthPixels*0.9;
            }
            getDialog().getWindow().setLayout((int) width, (int) height);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == xinxin_iv_act){
            if(!TextUtils.isEmpty(actUrl)){
                mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url",actUrl));
            }
        }
        // This runs for both views, so tapping the picture closes the notice even when actUrl is
        // empty; allowing state loss lets the dismiss go through after the state is saved.
        dismissAllowingStateLoss();
    }
}
