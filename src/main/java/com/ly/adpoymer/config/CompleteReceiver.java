package com.ly.adpoymer.config;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ly.adpoymer.http.AdDownLoadManager;
import com.ly.adpoymer.model.ApkBean;
import com.ly.adpoymer.util.LogUtil;

import java.io.File;

/**
 * When a download finishes, installs the app that AdDownLoadManager downloaded under that file
 * name, taking it out of apkMap so that one download installs once.
 */
public class CompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (cursor.moveToFirst()) {
                String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String path = uri == null ? null : Uri.parse(uri).getPath();
                ApkBean bean = path == null ? null : AdDownLoadManager.apkMap.remove(new File(path).getName());
                LogUtil.i("download complete " + path + " " + bean);
                if (bean != null) {
                    bean.setLocalUrl(path);
                    AdDownLoadManager.handleOtherApk(context, bean);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
