package com.teldeza.wallpaper.fragment;

import com.teldeza.wallpaper.http.WallPaperNetController;

/**
 * Home tab: the server's wallpapers, by category.
 */
public class CategoryFragment extends WallpaperGridFragment {

	@Override
	protected void lazyLoad() {
		WallPaperNetController.requestWallpapers(getActivity(), WallPaperNetController.TYPE_CATEGORY, showResult());
	}
}
