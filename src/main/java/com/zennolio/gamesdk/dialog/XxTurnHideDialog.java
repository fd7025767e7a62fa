/*
 * Explains flipping the device over to hide the floating view, with an animated hint image.
 * Exiting clears the saved "HIDEFLOAT" flag and stops the sensor. Continuing, on a device that has
 * the sensor, hides the floating view now, saves the flag and registers a sensor callback that
 * shows or hides the view as the device turns. Both buttons then close the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.TurnHideSensorUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class XxTurnHideDialog extends BaseDialogFragment {
    private TextView tvExit;
    private TextView tvContinue;
    private ImageView ivGif;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_turn_hide_tip";
    }

    @Override
    public void initView(View view) {
        tvExit = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_cancel"));
        tvContinue = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_hide"));
        ivGif = view.findViewById(XxUtils.addRInfo("id", "iv_tishi_gif"));
        // The hint image is a drawable looked up by name and passed to Glide as a resource id.
        Glide.with(mContext)
                .load(Integer.valueOf(XxUtils.addRInfo("drawable", "xinxin_shoushi")))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivGif);

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the saved flag and unregistering the sensor together end the
                // flip-to-hide mode.
                SPUtils.remove(mContext, "HIDEFLOAT");
                TurnHideSensorUtils.getInstance().unRegisterSensor();
                dismissAllowingStateLoss();
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the sensor, nothing is turned on or saved, and the dialog just closes.
                if (TurnHideSensorUtils.getInstance().isSupportSensor(mContext)) {
                    FloatView.getInstance().setHideShow(true);
                    SPUtils.put(mContext, "HIDEFLOAT", true);
                    TurnHideSensorUtils.getInstance().setHideValue(true);
                    // From now on the sensor callback, not this dialog, decides whether the
                    // floating view is shown.
                    TurnHideSensorUtils.getInstance().registerSensor(new TurnHideSensorUtils.SensorCallback() {
                        @Override
                        public void onReverseUp(boolean isHide) {
                            FloatView.getInstance().setHideShow(isHide);
                        }
                    });
                }
                dismissAllowingStateLoss();
            }
        });
    }
}
