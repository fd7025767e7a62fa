/*
 * Shows a short "logging in" screen for an account and lets the user switch account before the
 * automatic login completes. The caller sets the callback and the display name first. initView
 * fills in the greeting and starts a one-second timer whose ticks reach mHandler, which counts
 * duration down. Once duration drops below zero, mHandler stops the timer, dismisses the dialog
 * and reports timeOutLogin. Pressing the switch button stops the timer before calling swiAccount,
 * so no further ticks are scheduled. Margins, dimming and window size depend on the skin name in
 * XxBaseInfo.gXinxinLogo.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.callback.SwiAccountCallBack;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 切换账号Loading dialog
 *
 */
public class SwiAccountLoadingDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holds the milliseconds left and drops by 1000 on each tick; the timeout fires on the tick
     * that takes it below zero.
     */
    private long duration = 2000; // 2秒
    private Button xinxin_btn_swi_account;
    private SwiAccountCallBack swiAccountCallBack;
    private Timer mTimer;
    private TimerTask mTask;
    private TextView xinxin_tv_loading_text;
    private String name;
    private LinearLayout ll_top;

    /**
     * Call this before showing the dialog: initView reads name for the greeting, and onClick calls
     * swiAccountCallBack with no null check.
     */
    public void setSwiAccountCallBack(SwiAccountCallBack swiAccountCallBack, String name) {
        this.swiAccountCallBack = swiAccountCallBack;
        this.name = name;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_swiaccountloading";
    }

    @Override
    public void initView(View view) {
        xinxin_btn_swi_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_swi_account"));

        ll_top = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_top"));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_top.getLayoutParams();
        // For the listed skins the background is not dimmed and the top margin is left as in the
        // layout; other skins get a 16 px top margin, raised by the status bar height in portrait
        // on notched screens.
        switch (XxBaseInfo.gXinxinLogo) {
            case "redpacket":
            case "rural":
            case "qiji":
            case "maoxian":
            case "shiqi":
            case "qiji2":
                getDialog().getWindow().setDimAmount(0f);
                break;
            default:
                if (mContext != null && XxUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT && NotchUtils.hasNotch(mContext)) {
                    lp.topMargin = NotchUtils.getStatusBarHeight(mContext) + 16;
                } else {
                    lp.topMargin = 16;
                }
                break;
        }
        ll_top.setLayoutParams(lp);

        xinxin_btn_swi_account.setVisibility(View.VISIBLE);
        xinxin_btn_swi_account.setOnClickListener(this);
        xinxin_tv_loading_text = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"));
        // Greets the user by name, reading as "Dear <name>, logging in".
        xinxin_tv_loading_text.setText("亲爱的" + name + "，登录中");
        // The countdown starts as soon as the view is built.
        startTimer();
    }

    @Override
    public void onClick(View v) {
        // Stopping the timer before the callback keeps later ticks from also reporting a timeout.
        stopTimer();
        swiAccountCallBack.swiAccount();
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Created without a Looper, so it runs on the thread that constructs the dialog, and each
     * timer tick moves off the Timer's background thread. With duration at 2000, the ticks at 0 s,
     * 1 s and 2 s leave 1000, 0 and -1000, so the timeout runs on the third tick, about two
     * seconds after the start.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            duration = duration - 1000;
            if (duration < 0) {
                stopTimer();
                // dismissAllowingStateLoss lets the timeout close the dialog even if the activity
                // has already saved its state.
                dismissAllowingStateLoss();
                if (swiAccountCallBack != null) {
                    swiAccountCallBack.timeOutLogin();
                }
            }
        }
    };

    public void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // The first tick runs at once (delay 0), and later ticks follow every 1000 ms.
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * The null checks let both the click and the timeout call this; a second call does nothing.
     */
    private void stopTimer() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Requests a fullscreen window, which hides the status bar while the dialog shows.
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                int width = 0;
                int height = 0;
                switch (XxBaseInfo.gXinxinLogo) {
                    case "redpacket":
                    case "rural":
                    case "qiji":
                    case "maoxian":
                    case "shiqi":
                    case "qiji2":
                        width = dmDisplayMetrics.widthPixels;
                        height = ViewGroup.LayoutParams.MATCH_PARENT;
                        break;
                    default:
                        width = (int) (dmDisplayMetrics.widthPixels * 0.8);
                        height = dmDisplayMetrics.heightPixels;
                        break;
                }
                // Landscape always uses half the screen width and the full height, overriding the
                // skin choice above; for example, 2340×1080 gives 1170×1080. In portrait the
                // listed skins fill the screen and the others get 80% of the width, for example
                // 864×2340 on a 1080×2340 screen.
                if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                    getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.5), dmDisplayMetrics.heightPixels);
                } else {
                    getDialog().getWindow().setLayout(width, height);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
