package com.teldeza.wallpaper.utils;

import com.teldeza.wallpaper.entity.VersionInfo;

public interface VersionUpdateListener {
	/**
	 * The installed version is the newest.
	 */
	void unUpdate();

	void onUpdate(VersionInfo info);
}
