/*
 * Shows a gift code passed in through fragment arguments, together with the gift's name and usage
 * text, and lets the player copy the code to the clipboard. initView reads the arguments, fills
 * the three text views and wires both buttons. The close image uses the class's own onClick, and
 * the copy button uses an inline listener that copies the same code field that was displayed.
 * onStart then sizes the window once the dialog exists.
 */
package com.zennolio.skin.female;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

// 女的礼包弹窗
public class GetGiftCodeDialog_female extends BaseDialogFragment implements View.OnClickListener{

    @Override
    public String getLayoutId() {
        return "female_xinxin_dialog_getgift_code";
    }

    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_giftcode;
    private TextView tv_gift_text;
    private Button xinxin_getgiftcode_copy;
    private TextView xinxin_giftname_detail;
    /**
     * These fields start empty so the views show nothing when no arguments were set. If arguments
     * exist but a key is missing, getString gives null, and null is what gets shown and copied.
     */
    private String code = "";
    private String gift_name = "";
    private String usage = "";

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia")) ;
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_giftcode = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_tv_giftcode")) ;
        tv_gift_text = (TextView) view.findViewById(XxUtils.addRInfo("id","tv_gift_text")) ;
        xinxin_giftname_detail = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_giftname_detail"));
        // Arguments are read once per view creation, so callers must call setArguments before
        // show, as GiftBagDialog_female does.
        if (getArguments() != null) {
            code = getArguments().getString("code");
            gift_name = getArguments().getString("gift_name");
            usage = getArguments().getString("usage");
        }
        xinxin_tv_giftcode.setText(code);
        xinxin_giftname_detail.setText(gift_name);
        tv_gift_text.setText(usage);
        xinxin_getgiftcode_copy = (Button) view.findViewById(XxUtils.addRInfo("id","xinxin_getgiftcode_copy"));
           xinxin_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The label passed to newPlainText only describes the clip; the text placed on
                   // the clipboard is code. The dialog confirms with a toast and then closes
                   // itself, so a copy always ends the dialog.
                   ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                   ClipData textCd = ClipData.newPlainText("kkk", code);
                   clipboard.setPrimaryClip(textCd);
                   ToastUtils.toastShow(getActivity(), "复制成功!");
                   dismiss();
               }
           });
    }

    @Override
    public void onClick(View v) {
        // Only the close image is registered with this listener, so any click that arrives here
        // dismisses without checking the view.
        dismiss();
    }

   /**
    * Width is 90% of the shorter screen side, so the dialog fits in either orientation, e.g.
    * 1920x1080 gives 972 px; the height wraps the content.
    */
   @Override
    public void onStart() {
       super.onStart();
       DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
       getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // The window is only resized when both the dialog and its window exist; otherwise the
        // layout's own size is kept.
        if (getDialog() != null && getDialog().getWindow() != null){
        if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
            getDialog().getWindow().setLayout((int)(dmDisplayMetrics.heightPixels * 0.9D), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout((int)(dmDisplayMetrics.widthPixels * 0.9D), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
   }
}
