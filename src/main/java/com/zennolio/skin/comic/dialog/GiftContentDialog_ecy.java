/*
 * Shows the details of one gift, passed in as the serializable "giftDatas" argument, and lets the
 * user claim it. The claim button's text and whether it responds to taps depend on the gift's
 * claimed flag and remaining count. A claim posts a "get_gamecode" request built from the current
 * user token and session values. On success, the gift is posted on EventBus so
 * NumberCaseFrgment_ecy refetches its list, the returned code opens the code dialog, and this
 * dialog closes.
 */
package com.zennolio.skin.comic.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.defineview.XxRoundCornerImageView;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GiftCodeJBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.XxUtils;
import de.greenrobot.event.EventBus;
import com.bumptech.glide.Glide;

public class GiftContentDialog_ecy extends BaseDialogFragment implements View.OnClickListener {
    private ImageView xinxin_iv_close_dia;
    private XxRoundCornerImageView xinxin_gift_gameicon_detail;
    private TextView xinxin_tv_gift_name_detail;
    private TextView xinxin_tv_gift_surplus_detail;
    private TextView xinxin_tv_gift_deadline_detail;
    private TextView xinxin_tv_gift_getgift_detail;
    private TextView xinxin_tv_gift_content_detail;
    private Button xinxin_getgiftcode_copy;
    /**
     * Read from the "giftDatas" argument in initView; every label and the claim request take their
     * values from it.
     */
    private GiftDatas giftDatas;
    @Override
    public String getLayoutId() {
        return "ecy_xinxin_dialog_gift_content";
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            giftDatas = (GiftDatas) bundle.getSerializable("giftDatas");
        }
        xinxin_gift_gameicon_detail = (XxRoundCornerImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_gift_gameicon_detail"));
        Glide.with(mContext).load(giftDatas.getImg()).into(xinxin_gift_gameicon_detail);

         xinxin_tv_gift_name_detail = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gift_name_detail"));

         xinxin_tv_gift_name_detail.setText(giftDatas.getName());

         xinxin_tv_gift_surplus_detail = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gift_surplus_detail"));
         xinxin_tv_gift_surplus_detail.setText(giftDatas.getNum()+"");

         xinxin_tv_gift_deadline_detail = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gift_deadline_detail"));
         xinxin_tv_gift_deadline_detail.setText("截止日期:" + giftDatas.getE_date());
         xinxin_tv_gift_content_detail = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gift_content_detail"));
         xinxin_tv_gift_content_detail.setText(giftDatas.getContent());
         xinxin_getgiftcode_copy = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_getgiftcode_copy"));
         // The cases are checked in order: a claimed gift (had == 1) comes first, then a remaining
         // count of "0", and otherwise the gift can be claimed. Only the last case sets a click
         // listener. For example, had 0 with num "0" shows the all-gone text and the button does
         // nothing when tapped.
         if (giftDatas.getHad() == 1) {//判断已领取
            xinxin_getgiftcode_copy.setText("已领取");
        } else if ("0".equals(giftDatas.getNum())) {
            xinxin_getgiftcode_copy.setText("已领完");
        } else {
            xinxin_getgiftcode_copy.setText("领取礼包");
            xinxin_getgiftcode_copy.setOnClickListener(this);
        }
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_iv_close_dia) {
            dismiss();
        } else if(v == xinxin_getgiftcode_copy) {
            getGiftCode(giftDatas);
        }
    }

    private void getGiftCode(GiftDatas giftDatas) {
        // Each value stays an empty string unless its source exists and is non-empty, so the
        // request is still sent with blank fields when there is no user or session.
        String userid = "", uname = "", phpsessid = "";
        if(XXSDK.getInstance().getUser() != null){
            if(!TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())){
                phpsessid = XXSDK.getInstance().getUser().getToken();
            }
        }
        // The uid and uname come from the shared static session object, not from the user that
        // supplied the token.
        if (null != XxBaseInfo.gSessionObj) {
            if(!TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())){
                userid = XxBaseInfo.gSessionObj.getUid();
            }
        }
        if (null != XxBaseInfo.gSessionObj) {
            if(!TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())){
                uname = XxBaseInfo.gSessionObj.getUname();
            }
        }
        XxHttpUtils.getInstance()
                .postDATAS_URL()
                .addDo("get_gamecode")
                .addParams("uname", uname)
                .isShowprogressDia(true, getActivity())
                .addParams("phpsessid", phpsessid)
                .addParams("hd", giftDatas.getHd())
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", userid)
                .build().execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
            @Override
            protected void onError(int ret, String msg) {
                // On failure the server message is shown as a toast and the dialog stays open, so
                // the user can tap claim again.
                ToastUtils.toastShow(mContext, msg);
            }

            @Override
            protected void onNext(GiftCodeJBean t) {
                // NumberCaseFrgment_ecy.onEventMainThread(GiftDatas) receives this and reloads the
                // claimed-codes list. The list refreshes only because of this post.
                EventBus.getDefault().post(giftDatas);
                Bundle bundle = new Bundle();
                // The code comes from the claim reply; the list item has none before the claim.
                bundle.putString("code", t.getCode());
                DialogManager.getDefault().showGetGiftCodeDialog(bundle);
                // The reply arrives later, possibly after the host has saved its state, so a
                // dismiss that tolerates state loss is used.
                dismissAllowingStateLoss();
            }
        });
    }
}
