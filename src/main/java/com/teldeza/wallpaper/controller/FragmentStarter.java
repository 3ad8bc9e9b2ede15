package com.teldeza.wallpaper.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.fragment.LocalWallpaperFragment;
import com.teldeza.wallpaper.fragment.RecommendFragment;
import com.teldeza.wallpaper.fragment.SearchFragment;
import com.teldeza.wallpaper.fragment.TextFragment;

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
		start(from, TextFragment.newInstance(R.string.guide_content));
	}

	public static void startAboutUsFragment(Fragment from) {
		start(from, TextFragment.newInstance(R.string.about_us_content));
	}

	private static void start(Fragment from, Fragment target) {
		FragmentManager manager = from.getActivity().getSupportFragmentManager();
		// The shown screen stays alive under the new one, so back shows it as it was.
		manager.beginTransaction()
				.hide(manager.findFragmentById(android.R.id.content))
				.add(android.R.id.content, target)
				.addToBackStack(null)
				.commitAllowingStateLoss();
	}
}
