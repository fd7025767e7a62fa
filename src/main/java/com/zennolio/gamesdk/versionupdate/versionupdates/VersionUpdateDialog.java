/*
 * An update prompt, shown as a dialog fragment built from the arguments that
 * VersionUpdateManager.showUpdateView supplies. The arguments are the tip text, the package URL,
 * the update type and the download type, all as strings. Confirm either opens the URL in a browser
 * (download type "1") or calls startDownload. startDownload shows a DownLoadDialog for update
 * types "2" and "3" and hands the URL to XxDownLoadService. For update type "3" the close and
 * cancel buttons are hidden, and the fragment cannot be cancelled, so confirm is the only way
 * forward.
 */
package com.zennolio.gamesdk.versionupdate.versionupdates;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.download.DownLoadDialog;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;

public class VersionUpdateDialog extends BaseDialogFragment {

    public static final String UPDATETYPE = "UpdateType";//强更1 弹窗2,强更不可取消3
    public static final String UPDATETIP = "UpdateTip";
    /**
     * The package URL, used both for browser view intents and as the download service's task id.
     */
    public static final String DOWNLOADPATH = "downloadPath";
    /**
     * Compared as a string: "1" means browser download, and any other value means in-app download
     * through the service.
     */
    public static final String DOWNLOADTYPE = "downloadType";
    public static final String VERSIONNAME = "versionName";

    private TextView xinxin_tv_version_upgrade;
    private TextView xinxin_tv_version_note;
    private TextView xinxin_tv_confirm;
    private TextView xinxin_tv_cancel;
    private ImageView xinxin_iv_close_dia;//右上角关闭按钮

    @Override
    public String getLayoutId() {
        return "xinxin_view_versionundate";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches do not close the dialog; only the buttons call
        // dismissAllowingStateLoss.
        setCancelable(false);
        xinxin_tv_version_upgrade = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_version_upgrade"));
        xinxin_tv_version_note = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_version_note"));
        // The note starts hidden and is shown only for in-app downloads, as a fallback link to the
        // browser.
        xinxin_tv_version_note.setVisibility(View.GONE);
        xinxin_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));
        try {
            // A missing DOWNLOADTYPE makes equals throw; the catch logs it and the note stays
            // hidden.
            if (!getArguments().getString(DOWNLOADTYPE).equals("1")) {
                String clickString = "注意:部分机型如无法下载,请点击此链接到浏览器下载";
                SpannableString spannableString = new SpannableString(clickString);
                // The span covers characters 16 to 18 of the notice (end exclusive), the three
                // characters naming the link; editing the text means moving these offsets.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getArguments().getString(DOWNLOADPATH)));
                        mContext.startActivity(intent);
                    }
                }, 16, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                xinxin_tv_version_note.setText(spannableString);
                // LinkMovementMethod is what lets the ClickableSpan receive taps.
                xinxin_tv_version_note.setMovementMethod(LinkMovementMethod.getInstance());
                xinxin_tv_version_note.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        }
        xinxin_tv_confirm = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_confirm"));
        xinxin_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getArguments().getString(DOWNLOADTYPE).equals("1")) {
                        openBrowser();
                        // With update type "3", the dialog stays open after the browser is
                        // launched, so the prompt remains.
                        if (!getArguments().getString(UPDATETYPE).equals("3")) {
                            dismissAllowingStateLoss();
                        }
                    } else {
                        startDownload();
                        // The in-app path dismisses even for type "3", since startDownload shows a
                        // DownLoadDialog for types "2" and "3".
                        dismissAllowingStateLoss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        xinxin_tv_cancel = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_cancel"));
        xinxin_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Combined with setCancelable(false), this leaves confirm as the only control for type
        // "3".
        if (getArguments().getString(UPDATETYPE).equals("3")) {
            xinxin_iv_close_dia.setVisibility(View.GONE);
            xinxin_tv_cancel.setVisibility(View.GONE);
        }
    }

    /**
     * 调用系统浏览器下载apk
     */
    private void openBrowser() {
        // A failure such as no app to handle the URL is caught and printed, and then the info
        // dialog is not shown. Both of that dialog's buttons do nothing.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getArguments().getString(DOWNLOADPATH)));
            mContext.startActivity(intent);
            DialogManager.getDefault().showCommonDialog(mContext, "温馨提示", "游戏更新包已为您安排下载中，可在手机浏览器的下载管理或顶部状态栏中查看下载进度。下载完成后，点击安装包即可。",
                    true, false, false, new ClickCallback() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type "1", or any other value, gets no DownLoadDialog, but the service starts in every case.
     * The extra keys must match those read in XxDownLoadService.onStartCommand.
     */
    public void startDownload() {
        String updateType = getArguments().getString(UPDATETYPE);
        if (updateType != null && (updateType.equals("2") || updateType.equals("3"))) {
            DownLoadDialog downLoadDialog = new DownLoadDialog();
            downLoadDialog.setTextHint(getArguments().getString(UPDATETIP));
            if (downLoadDialog.isAdded() || downLoadDialog.isVisible() || downLoadDialog.isRemoving()) {
            } else {
                // commitAllowingStateLoss lets the fragment be added after the activity has saved
                // its state, at the risk of losing it on restore.
                getFragmentManager().beginTransaction().add(downLoadDialog, "downLoadDialog").commitAllowingStateLoss();
            }
        }
        Intent intent = new Intent(mContext, XxDownLoadService.class);
        intent.putExtra("downloadTaskId", getArguments().getString(DOWNLOADPATH));
        // The update type, not the download type, travels as downloadTaskType.
        intent.putExtra("downloadTaskType", getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }


}
