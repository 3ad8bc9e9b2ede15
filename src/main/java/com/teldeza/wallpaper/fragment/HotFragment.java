package com.teldeza.wallpaper.fragment;

import com.teldeza.wallpaper.http.WallPaperNetController;

/**
 * Home tab: the server's wallpapers, most downloaded first.
 */
public class HotFragment extends WallpaperGridFragment {

	@Override
	protected void lazyLoad() {
		WallPaperNetController.requestWallpapers(getActivity(), WallPaperNetController.TYPE_HOT, showResult());
	}
}
