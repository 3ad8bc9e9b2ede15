/*
 * Keeps a process-wide, lazily built cache of user-installed apps read from PackageManager, plus
 * the names of system packages and a separate entry for the host app. The first getInstalledApps
 * call, or init, which forces a rescan, fills the cache. Lookups check the cache first and fall
 * back to a direct PackageManager query whose result is not cached. addInstalledApp and
 * removeInstalledApp edit the cache and notify registered listeners, but do nothing until the
 * cache exists.
 */
package org.quatetix.library.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstalledAppManager {
    /**
     * Null until the first scan; after it, holds only user apps and never the host app.
     */
    private List<InstalledAppInfo> mInstalledApps;
    /**
     * Names of scanned packages flagged as system or updated-system; cleared and refilled on each
     * scan.
     */
    private List<String> mSyspkgNames;
    private List<InstalledAppChangedListener> mListeners = new ArrayList<InstalledAppChangedListener>();
    private static InstalledAppManager sInstance;
    /**
     * Host app entry, kept out of both lists and loaded without icon or size.
     */
    private InstalledAppInfo mMineAppInfo;

    private InstalledAppManager() {
        this.mSyspkgNames = new ArrayList<String>();
    }

    /**
     * Creates the instance lazily, checking again inside the class lock before constructing it.
     */
    public static InstalledAppManager getInstance() {
        if (sInstance == null) {
            synchronized (InstalledAppManager.class) {
                if (sInstance == null) {
                    sInstance = new InstalledAppManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Drops listeners only; the app cache and host entry are kept.
     */
    public void clear() {
        if (mListeners != null)
            this.mListeners.clear();
    }


    /**
     * Discarding the cache first makes the following call re-read every package.
     */
    public void init(Context context) {
        this.mInstalledApps = null;
        this.getInstalledApps(context);
    }

    public boolean isAppInstalled(Context context, String packageName) {
        InstalledAppInfo appInfo = this.getInstalledApp(context, packageName);
        if (appInfo != null) {
            return true;
        } else
            return false;
    }

    /**
     * True only when the app is installed and its local code is lower; for example, local 5
     * against 7 gives true, while 7 against 7 or an absent app gives false.
     */
    public boolean isAppNeedUpdate(Context context, String packageName,
                                   int versionCode) {
        InstalledAppInfo appInfo = this.getInstalledApp(context, packageName);
        if (appInfo != null && appInfo.localVersionCode < versionCode)
            return true;
        else
            return false;
    }

    /**
     * Requires an exact version code match, while the two-argument form accepts any version.
     */
    public boolean isAppInstalled(Context context, String packageName,
                                  int versionCode) {
        InstalledAppInfo appInfo = this.getInstalledApp(context, packageName);
        if (appInfo != null && appInfo.localVersionCode == versionCode)
            return true;
        else
            return false;
    }

    /**
     * Builds the cache if needed; names come from user apps only, so system packages and the host
     * app are absent.
     */
    public List<String> getAllInstalledPackageNames(Context context) {
        List<String> packageNames = new ArrayList<String>();
        if (mInstalledApps == null) {
            this.getInstalledApps(context);
        }
        for (InstalledAppInfo appInfo : mInstalledApps) {
            packageNames.add(appInfo.packageName);
        }
        return packageNames;
    }

    /**
     * Synchronized so two first calls cannot scan at once; returns the internal list itself, not a
     * copy.
     */
    public synchronized List<InstalledAppInfo> getInstalledApps(Context context) {
        if (mInstalledApps == null) {
            mInstalledApps = new ArrayList<InstalledAppInfo>();
            mSyspkgNames.clear();
            // GET_UNINSTALLED_PACKAGES also lists packages that were removed but whose data was
            // kept.
            List<ApplicationInfo> installedApps = context.getPackageManager()
                    .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (ApplicationInfo appInfo : installedApps) {
                // The host app goes into mMineAppInfo without its icon and is skipped from both
                // lists.
                if(appInfo.packageName.equals(context.getApplicationInfo().packageName)){
                    try {
                        mMineAppInfo = this.getInstallAppInfoFromSys(context,appInfo,false);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    continue;
                }
                // A package that disappears between listing and lookup throws
                // NameNotFoundException and is simply left out.
                try {
                    if (this.isUserApp(appInfo)) {
                       InstalledAppInfo app = this.getInstallAppInfoFromSys(context, appInfo);
                        mInstalledApps.add(app);
                    } else {
                        mSyspkgNames.add(appInfo.packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        return this.mInstalledApps;
    }

    public InstalledAppInfo getInstalledApp(Context context, String packageName) {
        return getInstalledApp(context,packageName,false);
    }
    
    /**
     * force is passed on as isLoadIcon, so a fallback lookup loads icon and size only when it is
     * true; cached entries are returned as stored. Returns null when the package is not installed.
     */
    public InstalledAppInfo getInstalledApp(Context context, String packageName,boolean force) {
        InstalledAppInfo app = null;
        if (this.mInstalledApps != null) {
            for (InstalledAppInfo appInfo : this.mInstalledApps) {
                if (appInfo.packageName.equals(packageName)) {
                    app = appInfo;
                    break;
                }
            }
        }
        // This result is not added to the cache, so system apps are queried again on every call.
        if(app==null){

            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                app = getInstallAppInfoFromSys(context, applicationInfo,force);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return app;
    }

    /**
     * Returns false without changes when the cache is unbuilt, the package is the host app, or the
     * package is not installed.
     */
    public synchronized boolean addInstalledApp(Context context, String packageName) {
        if (this.mInstalledApps != null&&!TextUtils.equals(packageName,context.getApplicationContext().getPackageName())) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                // Built with icon and size; unlike the scan, no user-app filter is applied here.
                InstalledAppInfo app = getInstallAppInfoFromSys(context, applicationInfo);
                // Finds the old entry. List.remove then matches it through
                // InstalledAppInfo.equals, which needs both package name and version code to
                // agree.
                InstalledAppInfo appInstalled = this.getInstalledApp(context,packageName,true);
                if(appInstalled!=null){
                    this.mInstalledApps.remove(appInstalled);
                }
                boolean result = this.mInstalledApps.add(app);
                if (result && mListeners != null) {
                    // Each listener gets onAppAdded followed by onAppChanged.
                    for (InstalledAppChangedListener listener : mListeners) {
                        listener.onAppAdded(app);
                        listener.onAppChanged();
                    }
                }
                return result;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    /**
     * Removes the first entry with this package name, whatever its version. Listeners hear
     * onAppRemoved then onAppChanged only when an entry was actually removed.
     */
    public synchronized boolean removeInstalledApp(String packageName) {
        InstalledAppInfo app = null;
        if (this.mInstalledApps != null) {
            int removeIndex = -1;
            for (int i =0;i<this.mInstalledApps.size();i++) {
                InstalledAppInfo appInfo = this.mInstalledApps.get(i);
                if (appInfo.packageName.equals(packageName)) {
                    removeIndex = i;
                    break;
                }
            }
            if(removeIndex!=-1){
                app = this.mInstalledApps.remove(removeIndex);
                if (mListeners != null && !mListeners.isEmpty()) {
                    for (InstalledAppChangedListener listener : mListeners) {
                        listener.onAppRemoved(app);
                        listener.onAppChanged();
                    }
                }
            }
        }
        return app!=null;
    }

    private InstalledAppInfo getInstallAppInfoFromSys(Context context, ApplicationInfo applicationInfo) throws PackageManager.NameNotFoundException {
       return getInstallAppInfoFromSys(context,applicationInfo,true);
    }

    /**
     * With isLoadIcon false, icon and appSize stay null. appSize is the byte length of the public
     * APK file, which File.length reports as 0 if the file cannot be read.
     */
    private InstalledAppInfo getInstallAppInfoFromSys(Context context, ApplicationInfo applicationInfo,boolean isLoadIcon) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
        InstalledAppInfo app = new InstalledAppInfo();
        app.localVersion = packInfo.versionName;
        app.localVersionCode = packInfo.versionCode;
        app.packageName = applicationInfo.packageName;
        app.appName = applicationInfo.loadLabel(packageManager).toString();
        if(isLoadIcon){
            app.icon = applicationInfo.loadIcon(packageManager);
            String dir = applicationInfo.publicSourceDir;
            app.appSize = new File(dir).length();
        }

        return app;
    }

    public boolean isSystemApp(ApplicationInfo pInfo) {
        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public boolean isSystemUpdateApp(ApplicationInfo pInfo) {
        return ((pInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * A user app has neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP; a preinstalled app that
     * received an update carries the second flag and counts as system.
     */
    public boolean isUserApp(ApplicationInfo pInfo) {
        return (!isSystemApp(pInfo) && !isSystemUpdateApp(pInfo));
    }

    /**
     * Ignores a listener that is already registered; a new one receives onAppChanged at once.
     */
    public void addInstalledAppChangedListener(InstalledAppChangedListener listener) {
        if (mListeners != null && !mListeners.contains(listener)) {
            this.mListeners.add(listener);
            listener.onAppChanged();
        }

    }

    public void removeInstalledAppChangedListener(InstalledAppChangedListener listener) {
        if (mListeners != null)
            this.mListeners.remove(listener);
    }

    /**
     * Prefers the entry captured during the scan; otherwise it looks the host app up without icon
     * and keeps the result, retrying on later calls while it is still null.
     */
    public InstalledAppInfo getMineAppInfo(Context context) {
        if(mMineAppInfo==null)
            mMineAppInfo = this.getInstalledApp(context,context.getPackageName(),false);
        return mMineAppInfo;
    }

    /**
     * Callbacks run synchronously on the thread that calls addInstalledApp, removeInstalledApp or
     * addInstalledAppChangedListener.
     */
    public interface InstalledAppChangedListener {
        void onAppAdded(InstalledAppInfo app);

        void onAppRemoved(InstalledAppInfo app);

        void onAppChanged();
    }
}
