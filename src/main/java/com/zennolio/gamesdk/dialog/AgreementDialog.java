/*
 * Shows a consent dialog whose message holds clickable terms, each opening XxCommonWebActivity on
 * a URL. setAgreement must be called before the view is built, because initView reads the stored
 * title, message, terms and URLs. Agreeing stores INSTALL_TREATY in SPUtils, notifies the optional
 * AgreementCheckCallBack and dismisses; refusing finishes mContext and exits the process.
 */
package com.zennolio.gamesdk.dialog;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.AgreementCheckCallBack;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Arrays;

/**
 * 用户协议
 */

public class AgreementDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Optional; when null, agreeing still saves the flag and dismisses.
     */
    private AgreementCheckCallBack checkCallBack;
    private boolean isOneButton;
    private String mTitle;
    private String mMessage;
    private String mAgreement;
    private String mUrl;
    private String gamepriv;
    private String gametextpriv;

    public void setAgreementCallback(AgreementCheckCallBack callback) {
        this.checkCallBack = callback;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_agreement";
    }

    private TextView mTextViewTitle, mTextViewMessage, mTextViewNotAgree, mTextViewAgree;

    @Override
    public void initView(View inflate) {
        setCancelable(false);
        mTextViewTitle = (TextView) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_title"));
        mTextViewMessage = (TextView) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_message"));
        mTextViewNotAgree = (TextView) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_not_agree"));
        mTextViewNotAgree.setOnClickListener(this);
        mTextViewAgree = (TextView) inflate.findViewById(XxUtils.addRInfo("id", "xinxin_agreement_tv_agree"));
        mTextViewAgree.setOnClickListener(this);

        // One-button mode hides the refuse option and relabels agree to "Got it", so the only way
        // out is the agree path.
        if (isOneButton) {
            mTextViewNotAgree.setVisibility(View.GONE);
            mTextViewAgree.setText("我知道了");
        }

        mTextViewTitle.setText(mTitle);
        mTextViewMessage.setText(getSpannableString(mMessage, mAgreement, mUrl, gametextpriv, gamepriv));
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        mTextViewMessage.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Marks every occurrence of agreement in message as a link to url, and every occurrence of
     * gametextpriv as a link to gamepriv.
     */
    private SpannableString getSpannableString(String message, final String agreement, String url, String gametextpriv, String gamepriv) {
        SpannableString spannableString = new SpannableString(message);

        try {

            // A limit of -1 keeps trailing empty pieces, so the piece count is always one more
            // than the number of matches, even when a match ends the text.
            String[] messageSp = message.split(agreement, -1);
            Log.e("xinxin", Arrays.toString(messageSp));

            if (messageSp.length > 1) {
                int end = 0;
                // Each match ends at the running sum of preceding piece and match lengths. For
                // "read 《A》 and 《A》" with term "《A》", the pieces are "read ", " and ", "" and the
                // spans are 5 to 8 and 13 to 16.
                for (int i = 0; i < messageSp.length - 1; i++) {
                    end += messageSp[i].length() + agreement.length();
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {

                            getActivity().startActivity(new Intent(getActivity(), XxCommonWebActivity.class).putExtra("url", url));
                        }
                    }, end - agreement.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // A failure here skips the rest of this term's links; spans already set stay, and the
            // text is still returned.
            e.printStackTrace();
        }

        // The second term is optional; an empty gametextpriv adds no links.
        if (!TextUtils.isEmpty(gametextpriv)) {
            try {

                String[] messageSp = message.split(gametextpriv, -1);

                Log.e("xinxin", Arrays.toString(messageSp));

                if (messageSp.length > 1) {

                    int end = 0;
                    for (int i = 0; i < messageSp.length - 1; i++) {
                        end += messageSp[i].length() + gametextpriv.length();
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {

                                getActivity().startActivity(new Intent(getActivity(), XxCommonWebActivity.class).putExtra("url", gamepriv));
                            }
                        }, end - gametextpriv.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }

    public void setAgreement(boolean isOneButton, String title, String message, String agreement, String url, String gamepriv, String gametextpriv) {
        this.isOneButton = isOneButton;
        mTitle = title;
        mMessage = message;
        mAgreement = agreement;
        mUrl = url;
        this.gamepriv = gamepriv;
        this.gametextpriv = gametextpriv;


    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewAgree) {
            // The flag is stored before the callback runs, so code reacting to agreeClick already
            // sees consent saved.
            SPUtils.put(mContext, "INSTALL_TREATY", "install");

            if (checkCallBack != null) {
                checkCallBack.agreeClick();
            }

            dismissAllowingStateLoss();

        } else if (v == mTextViewNotAgree) {
            // Refusing ends the whole app: the host is finished, and System.exit(0) then stops the
            // process.
            mContext.finish();
            System.exit(0);
        }
    }
}
