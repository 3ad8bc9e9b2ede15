package com.teldeza.wallpaper.utils;

import android.content.Context;

import org.quatetix.library.util.DeviceUtil;

/**
 * The screen's size in pixels, the short side as width.
 */
public class DisplaySize {

	public static int getScreenWidth(Context context) {
		return DeviceUtil.getScreenSize(context)[0];
	}

	public static int getScreenHeight(Context context) {
		return DeviceUtil.getScreenSize(context)[1];
	}
}
