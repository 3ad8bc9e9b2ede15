package com.teldeza.wallpaper.fragment;

import com.teldeza.wallpaper.http.WallPaperNetController;

/**
 * Home tab: the server's wallpapers, most praised first.
 */
public class PopularityFragment extends WallpaperGridFragment {

	@Override
	protected void lazyLoad() {
		WallPaperNetController.requestWallpapers(getActivity(), WallPaperNetController.TYPE_POPULARITY, showResult());
	}
}
