package com.teldeza.wallpaper.utils;

public interface Constants {
	/**
	 * The wallpaper server.
	 */
	String SERVER_URL = "http://api.wallpaper.example/api";
	/**
	 * The link that sharing sends: SharedPrefrencesUtil's default for share_url.
	 */
	String SHARE_URL = "http://api.wallpaper.example/";
}
