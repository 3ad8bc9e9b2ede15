package com.teldeza.wallpaper.utils;

import android.content.Context;

import com.ly.adpoymer.util.DeviceUtils;

/**
 * The screen's size in pixels, the short side as width.
 */
public class DisplaySize {

	public static int getScreenWidth(Context context) {
		return DeviceUtils.getDeviceScreenWidthHeight(context)[0];
	}

	public static int getScreenHeight(Context context) {
		return DeviceUtils.getDeviceScreenWidthHeight(context)[1];
	}
}
