package com.ly.adpoymer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.quatetix.library.manager.InstalledAppManager;
import org.quatetix.library.util.DeviceUtil;

public class ProjectUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean checkApkInstalled(Context context, String packageName) {
        return packageName != null && InstalledAppManager.getInstance().isAppInstalled(context, packageName);
    }

    public static void startApp(Context context, String packageName) {
        try {
            DeviceUtil.openApp(context, packageName);
        } catch (Exception e) {
            LogUtil.e("cannot start " + packageName);
        }
    }

    public static void openWithBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
