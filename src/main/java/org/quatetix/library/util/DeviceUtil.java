/*
 * Static helpers over Android system services covering the soft keyboard, screen size, device
 * identifiers, external storage, running processes and tasks, version comparison, and starting the
 * installer, the uninstaller or another app. Each call fetches the service it needs from the
 * Context passed in, and nothing is kept between calls. Most identifier getters pass their result
 * through a filter that drops non-alphanumeric characters and lower-cases it. installApp is the
 * only asynchronous path: it may run chmod on a PlusAsyncTask before starting the install intent
 * built by getInstallIntent.
 */
package org.quatetix.library.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.quatetix.library.async.PlusAsyncTask;

public class DeviceUtil {

    /**
     * 软键盘中收起数字符号键盘
     *
     * @param context
     */
    public static void collapseSoftInputMethod(Context context) {
        // A null context does nothing. toggleSoftInput flips the keyboard's state, so it may also
        // show a hidden keyboard; HIDE_NOT_ALWAYS applies only when the toggle hides it.
        if (context != null) {
            // 软键盘管理类
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // 切换软键盘显示状态
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     */
    public static void hideSoftInput(Context context, IBinder token) {
        // token is the window token of a view in the window whose keyboard should close; a null
        // context is a no-op.
        if (context != null) {
            // 获取输入法管理类的系统服务
            InputMethodManager localInputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            localInputMethodManager.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * 软键盘显示
     *
     * @param context
     */
    public static void showSoftInput(Context context, IBinder token) {
        if (context != null) {
            // 获取输入法管理类的系统服务
            InputMethodManager localInputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // 显示软键盘，并不一定弹出。取决于系统对输入法输入的默认显示设置。
            localInputMethodManager.showSoftInputFromInputMethod(token, 0);
        }
    }

    /**
     * 软键盘自动弹出
     *
     * @param paramWindow
     */
    public static void showSoftInputMethod(Window paramWindow) {
        if (paramWindow != null) {
            // 软键盘设置为可见
            paramWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * 屏幕尺寸
     */
    public static Integer[] getScreenSize(Context context) {
        // Returns the shorter side first whatever the orientation; for example, a 1920x1080
        // landscape display yields {1080, 1920}. Square displays take the second branch, which
        // gives the same pair.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        boolean isVertical = display.getWidth() < display.getHeight();

        int w = isVertical ? display.getWidth() : display.getHeight();
        int h = isVertical ? display.getHeight() : display.getWidth();
        return new Integer[]{w, h};
    }

    /**
     * imsi
     */
    public static String getImsi(Context context) {
        // If the service lookup fails, or getSubscriberId returns null so that toLowerCase throws,
        // the Throwable is swallowed and this initial literal goes through the filter below.
        String imsi = "S12345678";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId().toLowerCase();
        } catch (Throwable t) {
        }

        // Strips every character that is not a letter or digit, then lower-cases; for example,
        // "AB-12 " becomes "ab12".
        return imsi == null ? null : imsi.replaceAll("[^\\da-zA-Z]*", "")
                .toLowerCase().trim();
    }

    /**
     * IMEI
     */
    public static String getIMEI(Context context) {
        // Works as in getImsi: if the lookup fails, or getDeviceId returns null, this initial
        // literal is filtered and returned.
        String imei = "E12345678";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId().toLowerCase();
        } catch (Throwable t) {
        }
        return imei == null ? null : imei.replaceAll("[^\\da-zA-Z]*", "")
                .toLowerCase().trim();
    }

    /**
     * 获取手机屏幕显示信息
     */
    public static final Display getScreenDisPlay(Context context) {
        WindowManager wManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wManager.getDefaultDisplay();
    }

    /**
     * 获取终端网络mac地址
     */
    private static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Reads the address from the current Wi-Fi connection info and filters it like the other
        // identifiers; for example, "AA:BB:0C" becomes "aabb0c", and null stays null.
        String mac = wm.getConnectionInfo().getMacAddress();
        return mac == null ? null : mac.replaceAll("[^\\da-zA-Z]*", "")
                .toLowerCase().trim();
    }

    public static String getLocalMacAddress(Context context) {
        String mac = getMacAddress(context);
        // Only when the address is empty and Wi-Fi is off does the method switch Wi-Fi on and
        // poll; if Wi-Fi is already on, the empty value is returned at once.
        if (TextUtils.isEmpty(mac)) {

            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (!wm.isWifiEnabled()) {
                wm.setWifiEnabled(true);
                // Polls up to five times, one second apart, blocking the calling thread for up to
                // about five seconds. Wi-Fi is switched back off only when an address is found; if
                // all five tries come back empty, Wi-Fi stays on and the empty value is returned.
                for (int i = 0; i < 5; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mac = getMacAddress(context);
                    if (!TextUtils.isEmpty(mac)) {
                        wm.setWifiEnabled(false);
                        return mac;
                    }
                }
            }
        }
        return mac;
    }

    /**
     * 读取mac地址
     */
    public static String getMac() {

        String macSerial = null;

        String str = "";

        try {

            // Runs cat in a child process to read the wlan0 interface address. The loop below
            // stops at the first line printed, so only that line is kept.
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");

            InputStreamReader ir = new InputStreamReader(pp.getInputStream());

            LineNumberReader input = new LineNumberReader(ir);

            for (; null != str; ) {

                str = input.readLine();

                if (str != null) {

                    macSerial = str.trim();// 去空格

                    break;

                }

            }

            input.close();

            pp.destroy();

        } catch (IOException ex) {

            ex.printStackTrace();

        }
        // Null when the process printed nothing or an IOException occurred; otherwise the line
        // gets the same alphanumeric, lower-case filter.
        return macSerial == null ? null : macSerial.replaceAll("[^\\da-zA-Z]*", "")
                .toLowerCase().trim();
    }

    @SuppressLint("NewApi")
    public static String getSerialNumber() {
        // Returned as is, without the identifier filter.
        return Build.SERIAL;
    }

    /**
     * androidId
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * SDcard是否可以使用
     */
    public static boolean SDEnable() {
        boolean result = false;
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount or a missing card gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            result = true;
        }
        return result;
    }

    /**
     * 获得SDCARD可用大小
     */
    public static long getSDCardAvailableMemory() {
        long size = 0L;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // 获得一个扇区的大小
            long blockSize = sf.getBlockSize();
            // 获得可用的扇区数量
            long availCount = sf.getAvailableBlocks();
            // Free bytes are the block size times the available block count; for example,
            // 4096-byte blocks with 1000 free give 4096000. Both factors are long, so large cards
            // do not overflow int. The result is 0 when storage is not mounted.
            size = blockSize * availCount;
        }
        return size;
    }

    /**
     * 检查指定包名的进程是否在后台运行
     *
     * @param context
     */
    public static boolean isBackgroundRunning(Context context, String packageName) {
        String processName = packageName;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return false;
        // get running application processes
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            // Matching is by name prefix, so the first running process whose name starts with
            // packageName decides, including names such as packageName:remote. That process counts
            // as background when its importance is neither FOREGROUND nor VISIBLE; when no process
            // matches, false is returned.
            if (process.processName.startsWith(processName)) {
                boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                return isBackground;
            }
        }
        return false;
    }

    /**
     * 当前分为显示月日时分
     */
    public static String getCurrentTime() {
        // The pattern gives a two-digit month and day with the Chinese month and day characters,
        // three spaces, then 24-hour time. A new formatter is built on each call because
        // SimpleDateFormat is not thread-safe. java.sql.Date extends java.util.Date, so format
        // accepts it.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String date = formatter.format(curDate);
        return date;
    }

    /**
     * 判断当前wifi是否可用
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager m = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = m.getActiveNetworkInfo();

        // True only when an active network exists, reports itself available and is of Wi-Fi type;
        // with no active network the result is false.
        return netWorkInfo != null && netWorkInfo.isAvailable()
                && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断应用是否在前端运行 如果最顶端的activity是本app的，则前端运行中
     *
     * @param context
     */
    public static boolean isAction(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single top task, so the app counts as in front only when that task's
        // top activity belongs to this package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取应用程序主群组 当前处于前端的 RunningInfo 如果返回null，说明当前程序的主WindowGroup没有运行中 如果不为空，则比较返回对象的topActivity
     * 和 当前程序的主Activity(如果topActivity和主Activity相等，说明程序前台运行中）
     */
    public static ActivityManager.RunningTaskInfo getMainGroupActiviyRunningInfo(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks and returns the first whose base activity belongs to this app and
        // holds at least one activity, or null when none does.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);// maxcount
        // 没有获得 作用域则 需要加权限
        // <uses-permission android:name="android.permission.GET_TASKS" />
        String packageName = context.getPackageName();
        if (!tasks.isEmpty()) {
            for (ActivityManager.RunningTaskInfo info : tasks) {
                // info.baseActivity 获得base的组件
                // info.numActivities 获得此taskinfo共有多少个组件
                // info.topActivity 获得当前处于前端的组件
                if (info.baseActivity.getPackageName().equals(packageName)) {
                    int number = info.numActivities;
                    if (number > 0) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 本地的versionCode是否小于服务器返回的versionCode 表示是否需要更新
     */
    public static boolean checkVersionCodeUpdatable(int localVersionCode, int serverVersionCode) {
        boolean isNeedUpdate;
        // The comparison is strict, so equal codes mean no update.
        if (localVersionCode < serverVersionCode) {
            isNeedUpdate = true;
        } else {
            isNeedUpdate = false;
        }
        return isNeedUpdate;
    }

    /**
     * 比较version_name的大小 本地的是否小于服务器返回的version_name 表示是否需要更新
     */
    public static boolean checkVersionNameUpdatable(String local_version_name,
                                                    String server_version_name) {
        boolean isNeedUpdate = false;
        // If either name is null, the result stays false.
        if (local_version_name != null && server_version_name != null) {
            // Keeps only digits and dots; for example, "v1.2-beta" becomes "1.2".
            local_version_name = local_version_name.replaceAll("[^.\\d]+", "");
            server_version_name = server_version_name.replaceAll("[^.\\d]+", "");
            String[] local = local_version_name.split("\\.");
            String[] server = server_version_name.split("\\.");
            if (server.length <= local.length) {// 本地version.list.count大于等于服务器上判断
                // Compares segments from the left, and the first difference decides. For example,
                // local "1.2.3" against server "1.3.0" gives true at the second segment, while
                // fully equal names leave false.
                for (int i = 0; i < local.length; i++) {
                    try {
                        if (Integer.parseInt(local[i]) == Integer
                                .parseInt(server[i])) {
                            continue;
                        } else if (Integer.parseInt(local[i]) < Integer
                                .parseInt(server[i])) {
                            isNeedUpdate = true;
                            break;
                        } else {
                            isNeedUpdate = false;
                            break;
                        }
                    } catch (Exception e) {
                        // A segment that is not a number, or an index past the end of a shorter
                        // server array, ends the loop with the value reached so far. For example,
                        // local "1.2.3" against server "1.2" gives false.
                        break;
                    }
                }
            } else {
                try {
                    // The first differing segment decides; when all of local's segments match, the
                    // longer server version is newer, e.g. local "1.2" and server "1.2.1" give true,
                    // and local "1.3" and server "1.2.5" give false.
                    int i = 0;
                    while (i < local.length - 1 && Integer.parseInt(local[i]) == Integer
                            .parseInt(server[i])) {
                        i++;
                    }
                    if (Integer.parseInt(local[i]) <= Integer
                            .parseInt(server[i])) {
                        isNeedUpdate = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return isNeedUpdate;
    }

    /**
     * 安装应用程序
     */
    public static void installApp(final Context context,
                                  final String downloadPath, final String filePath) {
        // When filePath contains downloadPath as a substring, the installer starts at once.
        // Otherwise the file is first set to mode 755 on a background task, and the installer
        // starts from onPostExecute once chmod has finished.
        if (filePath.contains(downloadPath)) {
            context.startActivity(getInstallIntent(filePath));
        } else {
            new PlusAsyncTask() {
                @Override
                public Object doInBackground(Object... params) {
                    String cmd = "chmod 755 " + filePath;
                    try {
                        // waitFor blocks the background thread until chmod exits. Any failure is
                        // swallowed, and the install is still attempted.
                        Runtime.getRuntime().exec(cmd).waitFor();
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object result, String taskid) {
                    context.startActivity(getInstallIntent(filePath));
                }
            }.execute();
        }
    }

    /**
     * 获取安装应用程序的intent
     */
    public static Intent getInstallIntent(String filePath) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context, such as the
        // one installApp receives.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        // A file Uri for the path with the Android package-archive MIME type, so that ACTION_VIEW
        // opens the package installer.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), type);
        return intent;
    }

    /**
     * 卸载应用程序
     */
    public static void uninstallApp(Context context, String packageName) {
        // The package: scheme with ACTION_DELETE asks the system to show its uninstall prompt for
        // that package.
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
    }

    //打开应用
    public static void openApp(Context context, String appPackageName) throws Exception {
        PackageManager pm = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launchable activity.
        // addFlags then throws a NullPointerException, which reaches the caller through throws
        // Exception.
        Intent newIntent = pm.getLaunchIntentForPackage(appPackageName);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
    }

}
