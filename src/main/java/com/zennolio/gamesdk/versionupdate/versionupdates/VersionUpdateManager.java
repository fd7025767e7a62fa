/*
 * A process-wide singleton that asks the server whether the game must update, then shows
 * VersionUpdateDialog or starts XxDownLoadService directly. checkVersion stores the calling
 * activity in context, which startDownLoad and showUpdateView use later, so checkVersion must run
 * first. startDownLoad looks for a file with the package's name in the download folder. If it
 * finds one, it shows the dialog in place of starting the service. Update types are passed to the
 * dialog and the service as strings.
 */
package com.zennolio.gamesdk.versionupdate.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.permissions.PermissionUtil;
import com.zennolio.gamesdk.versionupdate.bean.VersionUpdateBean;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;

import java.io.File;

public class VersionUpdateManager {

    private static VersionUpdateManager defaultInstance;
    /**
     * The last activity passed to checkVersion; each call replaces it.
     */
    private Activity context;
    /**
     * Holds the download folder chosen in startDownLoad, not a package file.
     */
    private File targetApkFile;


    /**
     * Double-checked locking, so only the first caller creates the instance.
     */
    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    public void checkVersion(Activity activity) {
        context = activity;
        // Posts the "forcedUpdate" request; onError is empty, so a failed check has no visible
        // effect.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("forcedUpdate").build()
                .execute(new Callback<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {

                    }

                    @Override
                    protected void onNext(VersionUpdateBean versionUpdateBean) {
                        try {
                            // Only update == 1 leads to a dialog or download, and types outside 1
                            // to 3 do nothing.
                            if (versionUpdateBean.getData().getUpdate() == 1) {
                                //更新类型：1直接下载  2弹窗 3弹窗不可取消
                                if (versionUpdateBean.getData().getType() == 2 || versionUpdateBean.getData().getType() == 3) {
                                    showUpdateView(versionUpdateBean);
                                } else if (versionUpdateBean.getData().getType() == 1) {
                                    startDownLoad(versionUpdateBean);
                                }
                            }
                            // Stored under "EXTENDDATA" even when no update is needed, unless an
                            // earlier step threw.
                            SPUtils.put(context, "EXTENDDATA", JsonUtils.toJson(versionUpdateBean.getData().getPassportCheckBean()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void startDownLoad(VersionUpdateBean versionUpdateBean) {
        // A package already in the download folder is offered in the dialog instead of being
        // downloaded again, so the download starts only after that check.
        if (!TextUtils.isEmpty(versionUpdateBean.getData().getUrl())) {
            String apkName = null;
            try {
                // Takes the text after the last "/": a URL ending in /pkg/game.apk gives
                // "game.apk". With no "/", lastIndexOf gives -1, so the whole URL is used.
                apkName = versionUpdateBean.getData().getUrl().substring(versionUpdateBean.getData().getUrl().lastIndexOf("/") + 1, versionUpdateBean.getData().getUrl().length());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(apkName)) {
                // Uses the same rule as the crash log: the public "/XxDownload/" folder only on
                // Android 10 or lower, for an app targeting below Android 10 that holds storage
                // permission; otherwise the app-specific Downloads folder.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
                        context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q &&
                        !PermissionUtil.checkNeedStoragePermission()) {
                    targetApkFile = Environment.getExternalStoragePublicDirectory("/XxDownload/");
                } else {
                    targetApkFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                }
                if (targetApkFile != null) {
                    if (!targetApkFile.exists()) {
                        targetApkFile.mkdirs();
                    }
                    File[] files = targetApkFile.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            String name = files[i].getName();
                            // The names must match exactly, including case.
                            if (apkName.equals(name)) {
                                // Forcing type 2 shows the close and cancel buttons, even if the
                                // server sent 1 or 3.
                                versionUpdateBean.getData().setType(2);
                                showUpdateView(versionUpdateBean);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached when the URL or name is empty, the folder is null, or no file matches; an empty
        // URL goes straight here.
        Intent intent = new Intent(context, XxDownLoadService.class);
        intent.putExtra("downloadTaskId", versionUpdateBean.getData().getUrl());
        intent.putExtra("downloadTaskType", versionUpdateBean.getData().getType() + "");
        context.startService(intent);
    }

    public void showUpdateView(VersionUpdateBean versionUpdateBean) {
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(VersionUpdateDialog.UPDATETIP, versionUpdateBean.getData().getText());
        bundle.putString(VersionUpdateDialog.DOWNLOADPATH, versionUpdateBean.getData().getUrl());
        // Integers become strings, so 3 becomes "3", which the dialog compares with equals.
        bundle.putString(VersionUpdateDialog.UPDATETYPE, versionUpdateBean.getData().getType() + "");
        bundle.putString(VersionUpdateDialog.DOWNLOADTYPE, versionUpdateBean.getData().getDown_type() + "");//1浏览器下载 其他应用内
        versionUpdateDialog.setArguments(bundle);
        // Uses the activity's platform FragmentManager, not a support-library one.
        versionUpdateDialog.show(context.getFragmentManager(), "versionUpdateDialog");
    }
}
