package com.zennolio.gamesdk.download;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Each content change schedules a one-second poll that posts HANDLE_DOWNLOAD to the handler until
 * onDownloadFinish is called.
 */
public class DownloadChangeObserver extends ContentObserver {

    public static final int HANDLE_DOWNLOAD = 1;
    private ScheduledExecutorService scheduledExecutorService;
    private Handler handler;
    private boolean isDownloadFinish = false;

    public DownloadChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onChange(boolean selfChange) {
        startDownloadProgress();
    }

    /**
     * 开始定时获取下载进度,每隔1秒获取更新一次下载进度
     */
    public void startDownloadProgress() {
        isDownloadFinish = false;
        // Every onChange adds another fixed-rate task on the same single thread; onDownloadFinish
        // ends them all with the thread.
        scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
    }
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * 发送消息给handler更新下载进度
     */
    private void updateProgress() {
        if (handler != null && !isDownloadFinish) {
            handler.sendMessage(handler.obtainMessage(HANDLE_DOWNLOAD, ""));
        }
    }

    public void onDownloadFinish() {
        // Once set, and the handler nulled, later polls and already queued messages are dropped;
        // the poll thread ends.
        isDownloadFinish = true;
        scheduledExecutorService.shutdownNow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
