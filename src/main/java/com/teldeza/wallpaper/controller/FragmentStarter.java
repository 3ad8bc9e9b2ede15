package com.teldeza.wallpaper.controller;

import android.support.v4.app.Fragment;

import com.teldeza.wallpaper.fragment.AboutUsFragment;
import com.teldeza.wallpaper.fragment.GuideFragment;
import com.teldeza.wallpaper.fragment.LocalWallpaperFragment;
import com.teldeza.wallpaper.fragment.RecommendFragment;
import com.teldeza.wallpaper.fragment.SearchFragment;

/**
 * Opens the app's other screens over the one that asks; back returns to it.
 */
public class FragmentStarter {

	public static void startSearchFragemnt(Fragment from) {
		start(from, new SearchFragment());
	}

	public static void startLocalWallpaperFragment(Fragment from) {
		start(from, new LocalWallpaperFragment());
	}

	public static void startRecommendFragment(Fragment from) {
		start(from, new RecommendFragment());
	}

	public static void startGuideFragment(Fragment from) {
		start(from, new GuideFragment());
	}

	public static void startAboutUsFragment(Fragment from) {
		start(from, new AboutUsFragment());
	}

	private static void start(Fragment from, Fragment target) {
		from.getActivity().getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, target)
				.addToBackStack(null)
				.commitAllowingStateLoss();
	}
}
