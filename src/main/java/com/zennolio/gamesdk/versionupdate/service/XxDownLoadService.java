/*
 * A started service that runs a package download through DownloadManagerUtils and reports its
 * progress. Each start command drops any previous observer and registers a new
 * DownloadChangeObserver that holds downLoadHandler. It then starts the download with the URL and
 * type from the intent extras. The handler turns progress messages into DownLoadBean events on the
 * default EventBus. Reaching 100 percent, or the listener's finish callback, calls downloadFinish,
 * which releases the observer and stops the service. downloadObserver is null whenever no observer
 * is registered.
 */
package com.zennolio.gamesdk.versionupdate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.download.DownloadChangeObserver;
import com.zennolio.gamesdk.download.bean.DownLoadBean;
import com.zennolio.gamesdk.utils.DownloadManagerUtils;
import de.greenrobot.event.EventBus;

public class XxDownLoadService extends Service {

    private DownloadChangeObserver downloadObserver;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers use startService only.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            initDownloadChangeObserver();
            // Despite its key, the downloadTaskId extra carries the package URL, as
            // VersionUpdateDialog and VersionUpdateManager put it.
            String downloadUrl = intent.getStringExtra("downloadTaskId");
            String downloadType = intent.getStringExtra("downloadTaskType");
            Context context = XXSDKContext.getContext();
            // Falls back to the service's own context when the SDK context has not been set.
            if (context == null) context = XxDownLoadService.this;
            DownloadManagerUtils.getInstance().startDown(context, downloadUrl, downloadType, new DownloadManagerUtils.DownloadListener() {
                @Override
                public void onDownloadFinish() {
                    downloadFinish();
                }

                @Override
                public void onDownloadProgress() {
                    // Progress polling starts only while an observer is registered.
                    if (downloadObserver != null) {
                        downloadObserver.startDownloadProgress();
                    }
                }
            });
        }
        // Service's default start mode is START_STICKY on current platforms, so a restart may
        // deliver the null intent that the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载完成
     */
    private void downloadFinish() {
        if (downloadObserver != null) {
            downloadObserver.onDownloadFinish();
        }
        // The observer is told first because unregistering sets the field to null, which would
        // skip that call.
        unregisterContentObserver();
        stopSelf();
    }

    /**
     * 取消对ContentObserver的注册
     */
    private void unregisterContentObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
    }

    /**
     * Bound to the main looper, so handleMessage and the EventBus post run on the UI thread
     * whichever thread sends the message.
     */
    public Handler downLoadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DownloadChangeObserver.HANDLE_DOWNLOAD) {
                DownLoadBean downLoadBean = DownloadManagerUtils.getInstance().getDownloadPercentPoJo();
                if (downLoadBean != null) {
                    EventBus.getDefault().post(downLoadBean);
                    // Only exactly 100 ends the download: at 99 polling continues. A later second
                    // finish finds the observer null and only calls stopSelf again.
                    if (downLoadBean.getUpdateProgress() == 100) {
                        downloadFinish();
                    }
                }
            }
        }
    };

    private void initDownloadChangeObserver() {
        // An observer of an earlier start command stops polling and is unregistered first.
        if (downloadObserver != null) {
            downloadObserver.onDownloadFinish();
        }
        unregisterContentObserver();
        downloadObserver = new DownloadChangeObserver(downLoadHandler);
        // Watches the platform download provider's URI for this app's downloads; false means
        // changes to child URIs are not reported.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterContentObserver();
        // Also releases the receiver held by DownloadManagerUtils, which downloadFinish does not
        // do.
        DownloadManagerUtils.getInstance().unregisterReceiver();
    }
}
