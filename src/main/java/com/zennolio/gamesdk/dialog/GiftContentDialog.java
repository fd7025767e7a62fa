/*
 * Shows the details of one gift pack in a dialog whose layout name BaseDialogFragment gets from
 * getLayoutId. initView reads the GiftDatas passed under "giftDatas", the key GiftBagFragment uses
 * when a row is tapped, and fills the icon, name, remaining count, deadline, content and usage
 * text. The close icon dismisses the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.defineview.XxRoundCornerImageView;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.utils.XxUtils;
import com.bumptech.glide.Glide;

/**
 * 礼包详情的对话框
 */
public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {

    private GiftDatas giftDatas;    //获取传入的值

    //礼包的名字
    private TextView xinxin_tv_gift_name_detail;
    //礼包的数量
    private TextView xinxin_tv_gift_surplus_detail;
    //礼包的截止时间
    private TextView xinxin_tv_gift_deadline_detail;
    //礼包的内容
    private TextView xinxin_tv_gift_content_detail;
    //礼包怎么领取
    private TextView xinxin_tv_gift_getgift_detail;
    //礼包的icon
    private XxRoundCornerImageView xinxin_gift_gameicon_detail;
    //关闭该弹出框的按钮
    private ImageView xinxin_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_gift_content";
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            // Every view below reads giftDatas, so the dialog must be shown with a bundle that
            // holds this key.
            giftDatas = (GiftDatas) getArguments().getSerializable("giftDatas");
        }
        //礼包的ICON
        xinxin_gift_gameicon_detail = (XxRoundCornerImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_gift_gameicon_detail"));
        // Glide loads the icon from the pack's image address in the background.
        Glide.with(mContext).load(giftDatas.getImg())
                .into(xinxin_gift_gameicon_detail);
        //礼包的标题
        xinxin_tv_gift_name_detail = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gift_name_detail"));
        xinxin_tv_gift_name_detail.setText(giftDatas.getName());
        //剩余礼包的量
        xinxin_tv_gift_surplus_detail = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gift_surplus_detail"));
        // The concatenation turns the count into a string; a null count would show as "null".
        xinxin_tv_gift_surplus_detail.setText("" + giftDatas.getNum());
        //礼包的截止时间
        xinxin_tv_gift_deadline_detail = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gift_deadline_detail"));
        xinxin_tv_gift_deadline_detail.setText(giftDatas.getE_date());
        //礼包的内容
        xinxin_tv_gift_content_detail = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gift_content_detail"));
        xinxin_tv_gift_content_detail.setText(giftDatas.getContent());
        //领取礼包的流程
        xinxin_tv_gift_getgift_detail = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gift_getgift_detail"));
        xinxin_tv_gift_getgift_detail.setText(giftDatas.getUsage());
        //关闭弹出框的方法
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view that has this listener.
        if (v == xinxin_iv_close_dia) {
            dismiss();
        }
    }

}
