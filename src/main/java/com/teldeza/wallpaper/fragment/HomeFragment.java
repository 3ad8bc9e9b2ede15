package com.teldeza.wallpaper.fragment;

import com.teldeza.wallpaper.http.WallPaperNetController;

/**
 * Home tab: the server's wallpapers, newest first.
 */
public class HomeFragment extends WallpaperGridFragment {

	@Override
	protected void lazyLoad() {
		WallPaperNetController.requestWallpapers(getActivity(), WallPaperNetController.TYPE_HOME, showResult());
	}
}
