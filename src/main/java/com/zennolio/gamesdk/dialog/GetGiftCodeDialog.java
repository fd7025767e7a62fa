/*
 * Shows a received gift code with a copy button, reading "code", "gift_name" and "usage" from the
 * arguments. For the logo settings listed in initView, it also looks up and fills the name and
 * usage views, which other logos never touch. The copy button puts the code on the clipboard and
 * closes the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 获取礼包码
 */
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_giftcode;
    /**
     * Stays "" when no arguments are passed, but when arguments exist without this key,
     * Bundle.getString returns null and overwrites it.
     */
    private String code = "";
    private String gift_name = "";
    private Button xinxin_getgiftcode_copy;
    private String usage = "";
    private TextView tv_gift_text;
    private TextView xinxin_giftname_detail;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_getgift_code";
    }

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_giftcode = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_giftcode"));
        if (getArguments() != null) {
            code = getArguments().getString("code");
            gift_name = getArguments().getString("gift_name");
            usage = getArguments().getString("usage");
        }
        // Only these logos look up tv_gift_text and xinxin_giftname_detail, so for any other logo
        // those fields stay null and must not be used.
        switch (XxBaseInfo.gXinxinLogo){
            case "rural":
            case "qiji":
            case "mori":
            case "maoxian":
            case "shiqi":
            case "qiji2":
                tv_gift_text = (TextView)view.findViewById(XxUtils.addRInfo("id","tv_gift_text"));
                xinxin_giftname_detail = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_giftname_detail"));
                xinxin_giftname_detail.setText(gift_name);
                tv_gift_text.setText(usage);
                break;
            default:
                break;
        }
        xinxin_tv_giftcode.setText(code);
        xinxin_getgiftcode_copy = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_getgiftcode_copy"));
        xinxin_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip holds only the code as plain text, and the first argument is just the
                // clip label.
                ClipData textCd = ClipData.newPlainText("kkk", code);
                clipboard.setPrimaryClip(textCd);
                ToastUtils.toastShow(getActivity(), "复制成功！");
                dismiss();
            }
        });
    }

    /**
     * Only the close icon is registered with this listener, so every call here closes the dialog;
     * the copy button has its own listener.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
