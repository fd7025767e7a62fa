/*
 * Asks the player to confirm leaving the game. The exit button logs a report, passes the exit
 * result to the listener from setExitListener or, when none is set, to the SDK result handler, and
 * then closes the dialog. The continue button logs a cancel report and closes the dialog. onStart
 * sizes the window from the shorter screen side and uses a lower height for two skins.
 */
package com.zennolio.gamesdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.callback.XxExitListener;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.action.ReportAction;

public class XxExitDialog extends BaseDialogFragment{

    private TextView tvExit;
    private TextView tvContinue;
    private XxExitListener exitListener;

    /**
     * Optional; set it before the exit button is pressed, otherwise the SDK result handler
     * receives the exit result.
     */
    public void setExitListener(XxExitListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_exit";
    }

    @Override
    public void initView(View view) {
        // The exit and continue buttons reuse the left and right button ids that XxCommomDialog
        // also uses.
        tvExit = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_lift"));
        tvContinue = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_right"));

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_EXIT_SDK_OK);
                // Reports code 34 to the exit listener, or with "exit success" to the SDK result
                // listener when none is given, before closing.
                if (exitListener != null) {
                    exitListener.exitSuccess(XXCode.CODE_EXIT_SUCCESS);
                } else {
                    XXSDK.getInstance().onResult(XXCode.CODE_EXIT_SUCCESS, "exit success");
                }
                dismiss();
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport(ReportAction.SDK_ACTION_CLICK_EXIT_SDK_CANCEL);
                // Cancelling only logs the report and closes the dialog; no listener is notified.
                dismiss();
            }
        });

        // Reports the inflated view, tagged "640".
        addViewInflateFinishReport(view, "640");
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);

        // The height factor is 80% of the shorter side by default and 50% for the "female" and
        // "maoxian" skins.
        double multiple = 0.8;
        if ("female".equals(XxBaseInfo.gXinxinLogo)|| "maoxian".equals(XxBaseInfo.gXinxinLogo)) {
            multiple = 0.5;
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Width is always 80% of the shorter side. For example, a 2340×1080 landscape screen
            // gives an 864×864 window, or 864×540 for the two skins above.
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.8), (int) (dmDisplayMetrics.heightPixels * multiple));
            } else {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.8), (int) (dmDisplayMetrics.widthPixels * multiple));
            }
        }
    }
}
