/*
 * Shows the account and password created by quick registration, then captures the dialog's view as
 * a bitmap, saves it to the gallery and dismisses. The themes in the first case group use a go
 * button and a four-second CountDownTimer that shows the seconds left. Other themes use a close
 * icon and a Handler that runs the same capture after four seconds. A click or the timeout
 * triggers the capture. setData must be called before the view is built, because initView copies
 * account and psd into the text views. Dismissal notifies CancelCallback and cancels any pending
 * runnable or timer, and onDestroy repeats that cleanup.
 */
package com.zennolio.gamesdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.ScreenshotUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 快速注册dialog
 */
public class RegisterQuickDialog extends BaseDialogFragment implements android.view.View.OnClickListener {

    private String account;
    private String psd;
    private Context context;
    private Button xinxin_btn_go;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_account_hint;
    private TextView xinxin_psd_hint;
    private CancelCallback cancelCallback;
    public static final String REG_SUC_DIALOG_TAG = "xxRegisterQuickDialog";
    private Runnable runnable;
    private Handler handler;
    /**
     * Root of the dialog content, kept so that clicks and timers capture the whole dialog rather
     * than the tapped control.
     */
    private View view;
    private CountDownTimer countDownTimer;


    /**
     * Call before showing, because initView reads these fields when the layout is built.
     */
    public void setData(Context context, String account, String psd) {
        this.account = account;
        this.psd = psd;
        this.context = context;
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_register_quick";
    }


    @Override
    public void initView(View view) {
        try {
            setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.view = view;
        // The theme decides which control exists and which timer runs. In the first group, handler
        // and runnable stay null; in the default group, countDownTimer stays null.
        switch (XxBaseInfo.gXinxinLogo) {
            case "redpacket":
            case "qiji":
            case "mori":
            case "female":
            case "maoxian":
            case "shiqi":
            case "qiji2":
            case "ecy":
            case "rural":
                xinxin_btn_go = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_go"));
                xinxin_btn_go.setOnClickListener(this);
                // Starts the countdown that captures and dismisses after four seconds unless the
                // button is pressed first.
                delayClose();
                break;

            default:
                xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
                xinxin_iv_close_dia.setOnClickListener(this);
                // Same capture-then-dismiss sequence as onClick, run by the handler when nobody
                // taps the close icon in time.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The drawing cache must be enabled and built before getDrawingCache
                            // returns a bitmap of the view as last drawn.
                            view.setDrawingCacheEnabled(true);
                            view.buildDrawingCache();
                            Bitmap localBitmap = view.getDrawingCache();
                            //参数1：Context对象,参数2：Bitmap图片
                            ScreenshotUtils.saveImageToGallery(XXSDKContext.getCurrentActivity(), localBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissAllowingStateLoss();
                    }
                };
                handler = new Handler();
                // Fires 4000 ms after initView unless onDismiss or onDestroy removes it first.
                handler.postDelayed(runnable, 4 * 1000);
                break;
        }
        // The account and password fields exist in every theme's layout path and are filled after
        // the theme-specific setup.
        xinxin_account_hint = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_hint"));
        xinxin_account_hint.setText(account);
        xinxin_psd_hint = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_psd_hint"));
        xinxin_psd_hint.setText(psd);
    }

    @Override
    public void onClick(View v) {
        // Any exception from the capture is swallowed, so the dialog is dismissed even if saving
        // the image fails.
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap localBitmap = view.getDrawingCache();
            //参数1：Context对象,参数2：Bitmap图片
            ScreenshotUtils.saveImageToGallery(XXSDKContext.getCurrentActivity(), localBitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Each dismissal notifies the callback, then removes the pending runnable and cancels the
        // timer so no second capture or dismiss runs after the dialog has closed.
        super.onDismiss(dialog);
        if (cancelCallback != null) {
            cancelCallback.dismissCallback();
        }
        try {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Repeats the cleanup for destruction without onDismiss. It is safe to repeat because both
        // the removal and the cancel check for null, and the timer is reset to null.
        super.onDestroy();
        try {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface CancelCallback {
        void dismissCallback();
    }

    private void delayClose() {
        // 4000 ms in total with a tick every 1000 ms. Integer division truncates the remaining
        // time, so 3999 ms shows (3).
        countDownTimer = new CountDownTimer(4 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                xinxin_btn_go.setText("进入游戏" + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // When the countdown ends without a click, it runs the same capture and dismiss as
                // a button press.
                try {
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap localBitmap = view.getDrawingCache();
                    //参数1：Context对象,参数2：Bitmap图片
                    ScreenshotUtils.saveImageToGallery(XXSDKContext.getCurrentActivity(), localBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissAllowingStateLoss();
            }
        }.start();
    }
}
