/*
 * Shows download progress for an app package and, once the download completes, a button that
 * installs it. The dialog subscribes to EventBus when its view is built and unsubscribes in
 * onDestroy, and DownLoadBean events update the bar, the percent text and the size text. The hint
 * text must be set through setTextHint before the view is built.
 */
package com.zennolio.gamesdk.download;

import android.app.DownloadManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.download.bean.DownLoadBean;
import com.zennolio.gamesdk.utils.DownloadManagerUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import de.greenrobot.event.EventBus;

public class DownLoadDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout xinxin_ll_progress;
    private ProgressBar xinxin_progress;
    private TextView xinxin_tv_confirm, xinxin_tv_hint, xinxin_tv_percent, xinxin_zise;
    private String textHint;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_download";
    }

    @Override
    public void initView(View view) {
        //注册eventBus事件
        EventBus.getDefault().register(this);
        xinxin_ll_progress = view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_progress"));

        xinxin_progress = view.findViewById(XxUtils.addRInfo("id", "xinxin_progress"));
        xinxin_tv_confirm = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_confirm"));
        xinxin_tv_hint = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_hint"));
        xinxin_tv_percent = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_percent"));
        xinxin_zise = view.findViewById(XxUtils.addRInfo("id", "xinxin_zise"));
        // The hint is copied once, so calling setTextHint after this point does not change the
        // screen.
        xinxin_tv_hint.setText(textHint);
        xinxin_tv_confirm.setOnClickListener(this);
        setCancelable(false);
    }

    /**
     * EventBus delivers each posted DownLoadBean to this method on the main thread. Events that
     * arrive before the views exist are ignored.
     */
    public void onEventMainThread(DownLoadBean event) {
        if (xinxin_progress == null || event == null)
            return;
        xinxin_progress.setProgress(event.getUpdateProgress());//更新进度
        xinxin_tv_percent.setText(event.getUpdateProgress() + "%");//更新百分比
        //  进度显示，下载大小
        float updateMB = event.getDownloadBytes() * 100 / 1024 / 1024 / 100.0F;

        // The total is truncated to whole MB, so 10.9 MB shows as 10M.
        int totalMB = (int) (event.getTotalBytes() / 1024 / 1024);

        // Because the total is truncated, the downloaded value can exceed it near the end, for
        // example 10.5 against 10. The clamp keeps the text from showing more than the total.
        if (updateMB > totalMB) {
            updateMB = totalMB;
        }
        String progressTag = updateMB + "M/" + totalMB + "M";
        xinxin_zise.setText(progressTag);

        // Either a success status or 100% counts as done, and the progress row is then replaced by
        // the install button.
        if (event.getStatus() == DownloadManager.STATUS_SUCCESSFUL || event.getUpdateProgress() == 100) {
            xinxin_ll_progress.setVisibility(View.GONE);
            xinxin_tv_confirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setTextHint(String text) {
        textHint = text;
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_tv_confirm) {
            DownloadManagerUtils.getInstance().installApk();
        }
    }
}
