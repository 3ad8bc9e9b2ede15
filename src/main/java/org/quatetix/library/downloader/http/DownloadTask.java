/*
 * Mutable record of one file download: URL, alias, save path, progress, speed, remaining time, a
 * numeric state and notification settings. A task is either built fresh with a result handler or
 * copied from an existing task.
 */
package org.quatetix.library.downloader.http;

import android.support.v7.app.NotificationCompat;

public class DownloadTask<T> {
    public String url;
    public String fileAlias;
    public float  progress;
    public float  speed;
    public long   remainTime;
    public int    state;
    public String  savePath;
    public boolean noticeOnUpdateProgress;
    public long lastSendNoticeTime;
    public NotificationCompat.Builder mBuilder;
    public int noticeIconDrawableId;
    public HttpHandler<T> handler;

    /**
     * Copies every field except handler, which stays null, and state, which restarts at 0.
     * mBuilder is shared by reference, so both tasks update one notification builder.
     */
    public DownloadTask(DownloadTask task) {
        this.url = task.url;
        this.state = 0;
        this.fileAlias = task.fileAlias;
        this.progress = task.progress;
        this.speed = task.speed;
        this.remainTime = task.remainTime;
        this.savePath = task.savePath;
        this.noticeOnUpdateProgress = task.noticeOnUpdateProgress;
        this.mBuilder = task.mBuilder;
        this.lastSendNoticeTime = task.lastSendNoticeTime;
        this.noticeIconDrawableId = task.noticeIconDrawableId;
    }

    /**
     * mBuilder starts null, and progress, speed, remainTime and lastSendNoticeTime start at 0.
     */
    public DownloadTask(String url, String fileAlias, String savePath, boolean sendNotice,
                        int iconResId, HttpHandler<T> handler) {
        this.url = url;
        this.fileAlias = fileAlias;
        this.savePath = savePath;
        this.noticeOnUpdateProgress = sendNotice;
        this.noticeIconDrawableId = iconResId;
        this.handler = handler;
        this.state = 0;
    }
}
