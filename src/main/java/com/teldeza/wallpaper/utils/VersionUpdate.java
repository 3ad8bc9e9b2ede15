/*
 * Asks the server for its newest version and tells a VersionUpdateListener the outcome: onUpdate
 * with the server's info when DeviceUtil.checkVersionNameUpdatable accepts the installed and
 * server names, otherwise unUpdate.
 */
package com.teldeza.wallpaper.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.teldeza.wallpaper.entity.VersionInfo;
import com.teldeza.wallpaper.http.ObtainListener;
import com.teldeza.wallpaper.http.ResultCode;
import com.teldeza.wallpaper.http.WallPaperNetController;

import org.quatetix.library.util.DeviceUtil;

/**
 * Compares the server's newest version with the installed one.
 */
public class VersionUpdate {

	public static void updateState(Context context, final VersionUpdateListener listener) {
		WallPaperNetController.requestVersion(context, new ObtainListener<VersionInfo>() {
			@Override
			public void onSucceed(Context context, VersionInfo info) {
				String installed;
				try {
					installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					// A missing package leaves the installed name null, which still goes to the
					// comparison.
					installed = null;
				}
				// A null info skips the comparison and reports unUpdate.
				if (info != null && DeviceUtil.checkVersionNameUpdatable(installed, info.versionName)) {
					listener.onUpdate(info);
				} else {
					listener.unUpdate();
				}
			}

			// On errors neither listener method is called, so a caller waiting for an answer gets
			// none.
			@Override
			public void onError(Context context, ResultCode result) {
			}

			@Override
			public void onFinished(Context context, ResultCode result) {
			}
		});
	}
}
