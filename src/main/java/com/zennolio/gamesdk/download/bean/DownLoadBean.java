/*
 * Mutable progress snapshot for a download: bytes done, total bytes, a status code and a
 * percentage, each set separately through its own setter.
 */
package com.zennolio.gamesdk.download.bean;

/**
 * 下载进度，作为EventBus事件发给下载弹窗
 */
public class DownLoadBean {

    private long downloadBytes;
    private long totalBytes;
    private int status;//DownloadManager.STATUS_*
    /**
     * Not derived here, so the sender must keep it in line with the byte counts; e.g. 512 of 2048
     * bytes is 25.
     */
    private int updateProgress;//百分比

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    public void setUpdateProgress(int updateProgress) {
        this.updateProgress = updateProgress;
    }
}
