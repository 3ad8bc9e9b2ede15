package com.teldeza.wallpaper.utils;

public interface Constants {
	/**
	 * The wallpaper server.
	 */
	String SERVER_URL = "http://api.wallpaper.example/api";
	/**
	 * Where a shared link leads until the server gives another.
	 */
	String SHARE_URL = "http://api.wallpaper.example/";
}
