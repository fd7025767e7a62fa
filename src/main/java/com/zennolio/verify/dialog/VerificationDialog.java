/*
 * Shows a tap-verification dialog that challenges the user with four consecutive characters taken
 * at random from baseText. initView wires the TapVerificationView result. On success it notifies
 * the VerifyAfterListern, reports and dismisses; on failure it notifies, reports and sets a new
 * challenge while the dialog stays open. The refresh button also picks new characters and asks the
 * view to redraw. The listener is read only when a result arrives. A pool set through setBaseText
 * after initView takes effect at the next challenge.
 */
package com.zennolio.verify.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;
import com.zennolio.verify.TapVerificationView;
import com.zennolio.verify.listener.OnVerifyListener;
import com.zennolio.verify.listener.VerifyAfterListern;

import java.util.Random;

/**
 * 验证码对话框
 */
public class VerificationDialog extends BaseDialogFragment {
    private TapVerificationView tapVerificationView;
    /**
     * Default pool of characters for challenges. setVerifyText needs at least four characters here
     * to cut a challenge.
     */
    private String baseText="\u609b\u918d\u8e9e\u7a02\u6019\u6076\u74dc\u6cb1\u72d6\u72ec\u6cd7\u8581\u81e7\u9f89\u9f83\u814c\u5484\u5704\u782d\u9741\u9488\u5949\u9955\u7023\u572d\u5176\u7f5a\u7acb\u8f6d\u7284\u65f6\u5b53\u6c14\u89ce\u9f2f\u7ef5\u9876\u5a1c\u65ee\u9190\u800b\u5b51\u8621\u5a09\u704c\u74de\u81e2\u81ec\u5f0a\u8885\u9f99\u4e3a\u5476\u8004\u8315\u884c\u8e3d\u89ca\u89d2\u65ef\u867a\u8e40\u992e\u6c86\u6d95\u4f11\u965f\u83a0\u8f69\u6ec2\u56f9\u4e0d\u5a77\u5426\u9f98\u55df";
    private TextView tvVerifyText;
    private Button btnRefreshVerify;
    private VerifyAfterListern verifyAfterListern;

    public void setVerifyAfterListern(VerifyAfterListern verifyAfterListern) {
        this.verifyAfterListern = verifyAfterListern;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_verification";
    }

    /**
     * Null, empty or under-six-character replacements are ignored, so the pool never drops below
     * six characters. With six characters, setVerifyText can start at offsets 0 to 2.
     */
    public void setBaseText(String sourceText) {
        if (!TextUtils.isEmpty(sourceText)&&
                sourceText.length()>5){
            baseText=sourceText;
        }
    }

    @Override
    public void initView(View mView) {
        tapVerificationView = (TapVerificationView)
                mView.findViewById(XxUtils.addRInfo("id", "tapVerificationView"));
        tapVerificationView.setVerifyListener(new OnVerifyListener() {
            @Override
            public void onResult(boolean success) {
                // The listener call and the report both run only when a listener is set. The
                // dialog dismisses on success either way.
                if (success){
                    if (verifyAfterListern!=null){
                        verifyAfterListern.verifySuccessfully();
                        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_VERIFY_SUCCEED);
                    }
                    dismissAllowingStateLoss();
                }else {
                    if (verifyAfterListern!=null){
                        verifyAfterListern.verificationFailed();
                        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_VERIFY_FAIL);
                    }
                    // After a failed attempt the dialog stays open and gets fresh characters.
                    // Unlike the refresh button, this path does not call reDrew.
                    setVerifyText();
                }
            }
        });
        tvVerifyText = (TextView) mView.findViewById(
                XxUtils.addRInfo("id", "tvVerifyText"));
        btnRefreshVerify = (Button) mView.findViewById(
                XxUtils.addRInfo("id", "btnRefreshVerify"));
        btnRefreshVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVerifyText();
                tapVerificationView.reDrew();
            }
        });
        // The back key and outside touches cannot close the dialog. In the code shown here, it
        // closes only after a successful verification.
        setCancelable(false);
        setVerifyText();
        LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_VERIFY_SHOW);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                // Width is 80% and height 83% of the shorter screen side. For example, a 1080x1920
                // portrait screen gives 864 x 896 px.
                getDialog().getWindow().setLayout(
                         (int) (dm.heightPixels * 0.8),(int) (dm.heightPixels * 0.83));
            } else {
                getDialog().getWindow().setLayout(
                        (int) (dm.widthPixels * 0.8),(int) (dm.widthPixels * 0.83));
            }
        }
    }

    private void setVerifyText(){
        // Any exception is printed, and the previous challenge stays in place. The label and the
        // view receive the same four characters, so the text shown matches what the view was
        // given.
        try {
            Random random=new Random();
            // start is in [0, length-4], so end is at most length and every character can be
            // chosen. For example, length 6 gives nextInt(3), which yields substring(0,4) to
            // substring(2,6).
            int start=random.nextInt(baseText.length()-4+1);
            int end=start+4;
            String verifyText= baseText.substring(start,end);
            tapVerificationView.setVerifyText(verifyText);
            tvVerifyText.setText(verifyText);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
