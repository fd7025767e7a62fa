/*
 * Shows a full-size loading dialog with a message, built from an inflated layout, in two
 * independent forms. The static methods keep one dialog in a class-wide field, so a new show
 * cancels the previous one if it is still on screen, and cancelDialogForLoading closes whichever
 * dialog was shown last, from any caller. The instance methods do the same with a field per
 * object, so dialogs of different instances never replace each other. Each show builds nothing
 * when the activity is null or finishing.
 */
package com.zennolio.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Loading dialog
 */
public class XxLoadingDialog {

    /**
     * Shared by both static show overloads and cancelDialogForLoading; it keeps the last dialog
     * created, even after that dialog was cancelled.
     */
    private static Dialog mLoadingDialog;

    private Dialog mCustomLoadingDialog;

    public static Dialog showDialogForLoading(Activity context, String msg, boolean cancelable) {
        if (context == null || context.isFinishing()) {
            return null;
        }

        View view = LayoutInflater.from(context).inflate(XxUtils.addRInfo("layout", "xinxin_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_loadview_msg"));
        loadingText.setText(msg);

        // Only a dialog that is still showing gets cancelled; the reference is replaced either
        // way.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }

        mLoadingDialog = new Dialog(context, XxUtils.addRInfo("style", "xx_CustomDialog"));
        mLoadingDialog.setCancelable(cancelable);
        // A touch outside never closes it; whether the back key closes it follows cancelable.
        mLoadingDialog.setCanceledOnTouchOutside(false);

        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * Same as the three-argument form, but with a fixed default message and cancelable always
     * true.
     */
    public static Dialog showDialogForLoading(Activity context) {
        if (context == null || context.isFinishing()) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(XxUtils.addRInfo("layout", "xinxin_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_loadview_msg"));
        loadingText.setText("加载中...");

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }

        mLoadingDialog = new Dialog(context, XxUtils.addRInfo("style", "xx_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);

        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        // Does nothing before the first show; the field is not cleared, so repeated calls cancel
        // the same dialog again.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
        }
    }

    /**
     * When the activity is null or finishing, initCustomDiaLoading returns early and this returns
     * whatever the field held before, which is null on first use.
     */
    public Dialog showCustomDialogForLoading(Activity context) {
        initCustomDiaLoading(context, "加载中...");
        return mCustomLoadingDialog;
    }

    public Dialog showCustomDialogForLoading(Activity context, String msg) {
        initCustomDiaLoading(context, msg);
        return mCustomLoadingDialog;
    }

    /**
     * Builds and shows the per-instance loading dialog.
     */
    private void initCustomDiaLoading(Activity context, String msg) {
        if (context == null || context.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(XxUtils.addRInfo("layout", "xinxin_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_loadview_msg"));
        loadingText.setText(msg);

        // Cancels an earlier dialog of this instance before the reference is
        // overwritten, as the static form does.
        cancelCustomDialogForLoading();
        mCustomLoadingDialog = new Dialog(context, XxUtils.addRInfo("style", "xx_CustomDialog"));
        mCustomLoadingDialog.setCancelable(true);
        mCustomLoadingDialog.setCanceledOnTouchOutside(false);
        mCustomLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mCustomLoadingDialog.show();
    }

    public void cancelCustomDialogForLoading() {
        if (mCustomLoadingDialog != null) {
            mCustomLoadingDialog.cancel();
        }
    }
}
