/*
 * Decides from stored extend data whether register or login needs a verification step, and shows a
 * verification dialog on the UI thread. The needVerify checks read JSON saved under the key
 * EXTENDDATA and, when the matching flag is 1, keep its text in verifyText. initVerification then
 * stores the activity and listener and posts showVerificationView, which hands both the listener
 * and that text to a new dialog. A needVerify check should therefore run before initVerification,
 * or a new dialog gets a null text.
 */
package com.zennolio.verify.manager;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.versionupdate.bean.VersionUpdateBean;
import com.zennolio.verify.dialog.VerificationDialog;
import com.zennolio.verify.listener.VerifyAfterListern;

public class VerificationCodeManager {

    /**
     * Shared instance whose fields carry state from the last check and the last initVerification
     * call to the dialog.
     */
    private static VerificationCodeManager defaultInstance;
    private VerifyAfterListern verifyAfterListern;
    private Activity mActivity;
    private String verifyText;

    public static VerificationCodeManager getDefault() {

        if (defaultInstance == null) {
            synchronized (VerificationCodeManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VerificationCodeManager();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * The dialog is shown later on the UI thread, so this returns before it appears; each call
     * overwrites the stored activity and listener.
     */
    public void initVerification(Activity activity, VerifyAfterListern verifyAfterListern) {
        this.verifyAfterListern = verifyAfterListern;
        this.mActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVerificationView();
            }
        });
    }

    public boolean needVerifyByRegister() {
        boolean needVerify = false;
        // Empty when nothing was stored, in which case no verification is needed.
        String extensible = (String) SPUtils.get(XXSDKContext.getContext(), "EXTENDDATA", "");
        if (!TextUtils.isEmpty(extensible)) {
            VersionUpdateBean.Data.PassportCheckBean initBean = JsonUtils.fromJson(extensible, VersionUpdateBean.Data.PassportCheckBean.class);
            // Only a register flag of exactly 1 turns verification on; any other value or a null
            // parse result leaves it off and keeps the previous verifyText.
            if (initBean != null && initBean.getRegister() == 1) {
                needVerify = true;
                verifyText = initBean.getString();
            }
        }
        return needVerify;
    }

    public boolean needVerifyByLogin() {
        boolean needVerify = false;
        String extensible = (String) SPUtils.get(XXSDKContext.getContext(), "EXTENDDATA", "");
        if (!TextUtils.isEmpty(extensible)) {
            VersionUpdateBean.Data.PassportCheckBean initBean = JsonUtils.fromJson(extensible, VersionUpdateBean.Data.PassportCheckBean.class);
            if (initBean != null && initBean.getLogin() == 1) {
                needVerify = true;
                verifyText = initBean.getString();
            }
        }
        return needVerify;
    }


    private void showVerificationView() {
        // Covers an activity that was released or is closing by the time the posted call runs; the
        // user then sees only a toast.
        if (mActivity == null || mActivity.isFinishing()) {
            ToastUtils.toastShow(XXSDKContext.getContext(), "资源被回收，请重新启动");
            return;
        }
        final FragmentManager manager = mActivity.getFragmentManager();
        // Looked up by tag so an attached dialog is reused and not added twice; a reused dialog
        // keeps its earlier listener and text.
        VerificationDialog mVerificationDialog = (VerificationDialog) manager.findFragmentByTag("verificationDialog");
        if (mVerificationDialog == null) {
            mVerificationDialog = new VerificationDialog();
            mVerificationDialog.setVerifyAfterListern(verifyAfterListern);
            mVerificationDialog.setBaseText(verifyText);
        }
        if (mVerificationDialog != null && !mVerificationDialog.isAdded() && !mVerificationDialog.isVisible() && !mVerificationDialog.isRemoving()) {
            // From API 24 the add is committed at once; older versions commit and then flush
            // pending transactions for the same synchronous effect. Allowing state loss lets the
            // add go through even after the activity has saved its state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.beginTransaction().add(mVerificationDialog, "verificationDialog").commitNowAllowingStateLoss();
            } else {
                manager.beginTransaction().add(mVerificationDialog, "verificationDialog").commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        }
    }

}
