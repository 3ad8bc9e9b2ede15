/*
 * Small helpers for pixel and screen sizes, image file names, opening a link in a browser, and
 * sharing text through the system chooser.
 */
package com.teldeza.wallpaper.utils;

import android.content.Context;
import android.content.Intent;

import com.ly.adpoymer.util.ProjectUtil;

public class CommonUtil {

	public static int dip2px(Context context, float dp) {
		return ProjectUtil.dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return DisplaySize.getScreenWidth(context);
	}

	/**
	 * The file name at the end of an image's path or URL, e.g. "wp1.png".
	 */
	public static String getImageName(String path) {
		// With no slash lastIndexOf gives -1, so the whole string comes back; a path ending in a
		// slash gives an empty name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static void openBrowser(Context context, String url) {
		ProjectUtil.openWithBrowser(context, url);
	}

	public static void shareSomeThing(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// NEW_TASK is set on both the share intent and its chooser, so any Context, not only an
		// activity, can start them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
