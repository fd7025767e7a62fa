/*
 * Downloads an update APK through the system DownloadManager and tracks one job at a time by the
 * id stored in the singleton. startDown picks a target directory, deletes any old file of the same
 * name, enqueues the request, replaces any earlier completion receiver and calls
 * onDownloadProgress. When the matching completion broadcast arrives, the receiver posts the final
 * progress on EventBus, calls onDownloadFinish and, for type "1", installs the package.
 * getDownloadPercentPoJo, installApk and unregisterReceiver all depend on the context, id, file
 * and receiver that startDown stored.
 */
package com.zennolio.gamesdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.zennolio.gamesdk.download.bean.DownLoadBean;
import com.zennolio.gamesdk.utils.permissions.PermissionUtil;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * 用系统 DownloadManager 下载更新包：开始下载、查询进度、下载完成后安装。
 */
public class DownloadManagerUtils {

    private static DownloadManagerUtils instance;
    private Context mContext;
    private DownloadManager downloadManager;
    /**
     * -1 means nothing has been enqueued, and getDownloadPercentPoJo returns null in that state.
     * The receiver compares each broadcast with the current value, so after a later startDown,
     * broadcasts for the earlier job are ignored.
     */
    private long downloadId = -1;
    private File apkFile;
    private BroadcastReceiver receiver;

    public interface DownloadListener {
        void onDownloadFinish();

        void onDownloadProgress();
    }

    public static DownloadManagerUtils getInstance() {
        if (instance == null) {
            synchronized (DownloadManagerUtils.class) {
                if (instance == null) {
                    instance = new DownloadManagerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * @param type 更新类型：1 直接下载（完成后自动安装），2、3 弹窗显示进度
     */
    public void startDown(Context context, String url, final String type, final DownloadListener listener) {
        mContext = context.getApplicationContext();
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The name is the text after the last slash, so a URL ending in /a/game.apk gives
        // game.apk. A URL with no slash gives the whole string, because lastIndexOf returns -1 and
        // adding 1 makes 0.
        String apkName = url.substring(url.lastIndexOf("/") + 1);
        // 与 VersionUpdateManager 检查已下载安装包的目录一致
        File dir;
        // The shared public folder is used only when the device is on API 29 or lower, the app
        // targets below 29 and PermissionUtil.checkNeedStoragePermission() returns false;
        // otherwise the app-specific Downloads directory is used.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                && mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q
                && !PermissionUtil.checkNeedStoragePermission()) {
            dir = Environment.getExternalStoragePublicDirectory("/XxDownload/");
        } else {
            dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        apkFile = new File(dir, apkName);
        // Deleting a leftover file of the same name means the path held in apkFile refers only to
        // this download.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(apkName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadId = downloadManager.enqueue(request);
        LogUtil.i("startDown id=" + downloadId + " file=" + apkFile);

        // Removes the receiver from any earlier call first, so only one completion receiver stays
        // registered and the newest listener and type replace the old ones.
        unregisterReceiver();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Broadcasts for other downloads are ignored. downloadId is read when the
                // broadcast arrives, not when the receiver was created.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // 完成广播常早于下次轮询，结束轮询前把最终进度交给下载弹窗
                DownLoadBean done = getDownloadPercentPoJo();
                if (done != null) {
                    EventBus.getDefault().post(done);
                }
                listener.onDownloadFinish();
                // type and listener are captured from this call. Only "1" installs automatically;
                // any other type leaves installing to the caller.
                if ("1".equals(type)) {
                    installApk();
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 registration needs an export flag; EXPORTED allows the broadcast sent by the
        // system download service to reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
        // Called once, right after enqueueing; callers then read progress by calling
        // getDownloadPercentPoJo.
        listener.onDownloadProgress();
    }

    /**
     * 当前下载的进度，没有下载任务时返回 null
     */
    public DownLoadBean getDownloadPercentPoJo() {
        if (downloadManager == null || downloadId == -1) {
            return null;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            DownLoadBean bean = new DownLoadBean();
            bean.setDownloadBytes(downloaded);
            bean.setTotalBytes(total);
            bean.setStatus(status);
            // Success always reports 100. Otherwise the value is an integer percent: 512 of 2048
            // bytes gives 25, 2047 of 2048 gives 99, and a total of 0 or less gives 0.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                bean.setUpdateProgress(100);
            } else {
                // 未完成时最多 99，100 只在下载成功后给出
                bean.setUpdateProgress(total > 0 ? (int) Math.min(99, downloaded * 100 / total) : 0);
            }
            return bean;
        } finally {
            // Closed in finally, so the cursor is released on every return, including the null
            // return for an empty cursor.
            cursor.close();
        }
    }

    /**
     * 安装下载好的更新包
     */
    public void installApk() {
        if (mContext == null || apkFile == null) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(apkFile);
        } else {
            uri = downloadManager.getUriForDownloadedFile(downloadId);
        }
        // getUriForDownloadedFile returns null when the download did not succeed, and installing
        // stops here with a log.
        if (uri == null) {
            LogUtil.e("installApk: 安装包不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from the application context rather
        // than an Activity. The grant flag lets the installer read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }

    public void unregisterReceiver() {
        // A second call does nothing, because the field is cleared after unregistering.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
