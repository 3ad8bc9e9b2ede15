/*
 * Downloads advertised APKs with the system DownloadManager into the public Downloads folder and
 * opens the package installer once the file is on disk, firing tracking URLs along the way. Both
 * startDownLoadApk overloads set the shared static tracking state (mFobDownEntry,
 * mFobTrackingList). startDownLoadByDownloadManager and handleOtherApk later read that state, so
 * it always reflects the most recent call. downFile and getInputStreamFromURL form a separate,
 * blocking HTTP download into a caller-given path.
 */
package com.ly.adpoymer.http;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ly.adpoymer.model.ApkBean;
import com.ly.adpoymer.model.FobDownEntry;
import com.ly.adpoymer.model.ServerParam;
import com.ly.adpoymer.util.FileUtils;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.ProjectUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AdDownLoadManager {
    //default parent folder for downloadapk: DownloadManager takes only a standard public directory
    public static final String APK_PARENT_NAME = Environment.DIRECTORY_DOWNLOADS;
    /**
     * Click entry of the latest startDownLoadApk call; its clickid replaces %%CLICKID%% in the
     * tracking URLs.
     */
    public static FobDownEntry mFobDownEntry = null;
    /**
     * Content-Length header value per file name, filled by getInputStreamFromURL.
     */
    private static Map<String, String> headerFieldMap = new HashMap<String, String>();
    /**
     * Keyed by the APK file name including the ".apk" suffix, and filled only when a new download
     * is enqueued.
     */
    public static Map<String,ApkBean> apkMap=new HashMap<String,ApkBean>();
    /**
     * Index 1 holds the download-report entry and index 2 the install-report entry. Only the first
     * tracking_value of each is requested.
     */
    public static List<ServerParam.Tracking> mFobTrackingList = new ArrayList<>();

    /**
     * 下载apk并安装
     *
     * @param context
     * @param apkBean
     */
    public static void startDownLoadApk(Context context, ApkBean apkBean) {
        String apkName = apkBean.getAppName();
        mFobDownEntry = new FobDownEntry();
        // Resets the tracking state so a previous campaign's URLs are not fired. The empty list
        // then fails the size checks, so no reports are sent.
        mFobTrackingList = new ArrayList<>();
        // An empty or null app name means nothing is downloaded or installed.
        if (!TextUtils.isEmpty(apkName)) {
            // 设置对应的url name后缀
            if (!apkName.endsWith(".apk")) {
                // For example, "game" becomes "game.apk", which is both the file name on disk and
                // the apkMap key.
                apkName = apkName + ".apk";
            }
            startDownLoadByDownloadManager(context, APK_PARENT_NAME,
                    apkName, apkBean);
        }
    }
    /**
     *
     * @param context
     * @param apkBean
     * @param fobDownEntry
     * @param fobTrackingList
     */
    public static void startDownLoadApk(Context context, ApkBean apkBean, FobDownEntry fobDownEntry, List<ServerParam.Tracking> fobTrackingList) {
        String apkName = apkBean.getAppName();
        mFobDownEntry = fobDownEntry;
        // The list may be null; later checks treat null like a list too short to report from.
        mFobTrackingList = fobTrackingList;
        if (!TextUtils.isEmpty(apkName)) {
            // 设置对应的url name后缀
            if (!apkName.endsWith(".apk")) {
                apkName = apkName + ".apk";
            }
            startDownLoadByDownloadManager(context, APK_PARENT_NAME,
                    apkName, apkBean);
        }
    }

    /**
     * 异步发送广告点击第三方统计
     *
     * @param url
     */
    public static void okHttp_synchronousGet(final String url) {
        // Runs on a new thread because execute() blocks. The response is closed unread, and
        // failures are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    final okhttp3.Response response = client.newCall(request).execute();
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 使用系统下载器下载apk
     *
     * @param context
     * @param otherApkParentName
     * @param apkName
     * @param bean
     */
    @SuppressLint("NewApi")
    private static void startDownLoadByDownloadManager(Context context, String otherApkParentName,
                                                       String apkName, ApkBean bean) {

        // Same location that setDestinationInExternalPublicDir writes to below, so an earlier
        // finished download is reused and handed straight to the installer.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + otherApkParentName + "/" + apkName;
        // 判断该文件是否存在
        boolean isExist = new File(filePath).exists();
        if (isExist) {
            LogUtil.i("isApkCanInstall return true ");
            bean.setLocalUrl(filePath);
            handleOtherApk(context, bean);
        } else {
            apkMap.put(apkName, bean);
            // 下载之前检查目录是否存在，不存在先创建目录
            String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + otherApkParentName;
            File folder = new File(parentPath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            // 发起下载
            //apk下载上报地址
            try {

                // The download report needs at least two entries and fires when the request is
                // enqueued, not when the download finishes.
                if (mFobTrackingList == null || mFobTrackingList.size() < 2) {
                } else {
                    String completeReport = mFobTrackingList.get(1).getTracking_value().get(0);
                    okHttp_synchronousGet(completeReport.replace("%%CLICKID%%", mFobDownEntry.getClickid()));
                }

                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(bean.getDownLoadUrl());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setDestinationInExternalPublicDir(otherApkParentName, apkName);
                // Restricted to Wi-Fi, so on mobile data the download stays queued.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
                downloadManager.enqueue(request);
            } catch (Exception e) {
                // Any exception, such as a missing permission or an unparsable URL, is logged and
                // the click has no further effect. The download report may already have been sent.
                LogUtil.e("缺少必要的权限，点击无效");
            }
        }
    }


    /**
     * 处理下载完成后的apk事件
     *
     * @param context
     * @param bean
     */
    public static void handleOtherApk(Context context, ApkBean bean) {
        String pkName = bean.getPkName();
        String apkFilePath = bean.getLocalUrl();

        // Without a local path nothing is reported or installed.
        if (TextUtils.isEmpty(apkFilePath)) {
            LogUtil.i("sd卡找不到本地路径，安装失败");
        } else {
            //apk安装上报地址
            if (mFobTrackingList == null || mFobTrackingList.size() < 3) {

            } else {
                String completeReport = mFobTrackingList.get(2).getTracking_value().get(0);
                okHttp_synchronousGet(completeReport.replace("%%CLICKID%%", mFobDownEntry.getClickid()));
            }

            // The installer opens only when the package is absent. NEW_TASK is required because
            // the context may not be an Activity.
            if (!ProjectUtil.checkApkInstalled(context, pkName)) { //应用未安装
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(
                        Uri.fromFile(new File(apkFilePath)),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    }

    /**
     * 下载文件 path 文件下载到哪个目录 如果不是自己的目录请手动添加权限 没权限将无法写文件操作
     *
     * @param urlStr
     * @return
     */
    public static String downFile(String urlStr, String path, String fileName) {
        LogUtil.i("downFile----path = " + path + "   fileName = " + fileName + " url " + urlStr);
        String downFilePath = null;
        InputStream inputStream = null;
        try {
            FileUtils fileUtils = new FileUtils();
            String filePath = path + File.separator + fileName;
            // An empty path makes fileName the whole relative path.
            if (path.equals("")) {
                filePath = fileName;
            }
            // An existing file is deleted at the same relative path, resolved under the external
            // storage root.
            if (fileUtils.isFileExist(filePath)) {//如果文件已存在删除
                filePath = Environment.getExternalStorageDirectory() + "/" + filePath;
                LogUtil.i("delete file path " + filePath);
                fileUtils.DeleteFile(new File(filePath));//删除已存在文件
            }

            // Returns null when the connection fails; that null is passed on to write2SDFromInput.
            inputStream = getInputStreamFromURL(urlStr, fileName);// 此处返回流
            LogUtil.i("inputstream  " + inputStream);
            File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
            LogUtil.i("downFile- resultFile  " + resultFile);
            // downFilePath stays null on any failure, so callers must check for null.
            if (resultFile != null) {
                downFilePath = resultFile.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(e.getMessage());
        }finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return downFilePath;
    }

    /**
     * 下载文件工具中用于获取数据流的方法
     *
     * @param urlString
     * @return
     */
    public static InputStream getInputStreamFromURL(String urlString,
                                                    String fileName) {
        HttpURLConnection urlConn = null;
        InputStream in = null;
        try {
            URL url = new URL(urlString);
            urlConn = (HttpURLConnection) url.openConnection();
            // Reading the header opens the connection. A missing Content-Length is stored as null.
            headerFieldMap.put(fileName,
                    urlConn.getHeaderField("Content-Length"));
            in = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null on a malformed URL or an I/O error.
        return in;
    }
}
