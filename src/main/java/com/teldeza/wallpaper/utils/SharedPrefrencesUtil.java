/*
 * Reads and writes the app's private preferences file named "wallpaper": a first-launch flag and
 * the share link.
 */
package com.teldeza.wallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefrencesUtil {
	private static final String NAME = "wallpaper";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Records that the app has been launched.
	 */
	public static void saveFirstLaunch(Context context) {
		preferences(context).edit().putBoolean("first_launch", false).apply();
	}

	public static String getShareUrl(Context context) {
		// Without a stored share_url value this returns Constants.SHARE_URL.
		return preferences(context).getString("share_url", Constants.SHARE_URL);
	}
}
