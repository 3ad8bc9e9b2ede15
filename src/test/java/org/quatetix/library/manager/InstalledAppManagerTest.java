/*
 * Installs fake packages into Robolectric's ShadowPackageManager, then drives the
 * InstalledAppManager singleton through init, lookups, adds and removes. An anonymous listener
 * records every callback into a list, so that one assertion checks both which callbacks ran and in
 * what order. The singleton comes from getInstance, and the test calls clear on it when it
 * finishes.
 */
package org.quatetix.library.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(context.getPackageManager());

    /**
     * Builds only the PackageInfo fields the test cares about: name, versionCode and the
     * ApplicationInfo flags. publicSourceDir names a path with no file behind it.
     */
    private void install(String name, int versionCode, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.publicSourceDir = "/nonexistent.apk";
        packages.installPackage(info);
    }

    @Test
    public void cachesUserAppsAndTellsListenersOfChanges() {
        install("com.example.user", 3, 0);
        install("com.example.system", 1, ApplicationInfo.FLAG_SYSTEM);
        install("com.example.updated", 1, ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        InstalledAppManager manager = InstalledAppManager.getInstance();
        manager.init(context);
        // Of the three packages installed, only the one with neither system flag is listed. The
        // test application's own package, which Robolectric also registers, is absent as well.
        assertEquals(Arrays.asList("com.example.user"), manager.getAllInstalledPackageNames(context));
        // The cached versionCode is 3, so an offered 4 counts as an update. A package the manager
        // never cached gives false rather than an error.
        assertTrue(manager.isAppNeedUpdate(context, "com.example.user", 4));
        assertFalse(manager.isAppNeedUpdate(context, "com.example.absent", 4));

        final List<String> events = new ArrayList<String>();
        InstalledAppManager.InstalledAppChangedListener listener = new InstalledAppManager.InstalledAppChangedListener() {
            @Override
            public void onAppAdded(InstalledAppInfo app) {
                events.add("added " + app.packageName + " " + app.localVersionCode);
            }

            @Override
            public void onAppRemoved(InstalledAppInfo app) {
                events.add("removed " + app.packageName);
            }

            @Override
            public void onAppChanged() {
                events.add("changed");
            }
        };
        manager.addInstalledAppChangedListener(listener);
        // Installing the same name again with versionCode 4 replaces the shadow's entry, which is
        // why the added event reports 4.
        install("com.example.user", 4, 0);
        assertTrue(manager.addInstalledApp(context, "com.example.user"));
        assertEquals(Arrays.asList("com.example.user"), manager.getAllInstalledPackageNames(context));
        // The application's own package is refused, just as init left it out.
        assertFalse(manager.addInstalledApp(context, context.getPackageName()));
        assertTrue(manager.removeInstalledApp("com.example.user"));
        // The second removal of the same name finds nothing left and returns false.
        assertFalse(manager.removeInstalledApp("com.example.user"));
        // Pins the exact sequence of callbacks across the four add and remove calls above. Any
        // change in when the manager fires onAppChanged, onAppAdded or onAppRemoved alters this
        // list.
        assertEquals(Arrays.asList("changed", "added com.example.user 4", "changed", "removed com.example.user", "changed"), events);
        manager.clear();
    }
}
