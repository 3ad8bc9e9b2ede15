/*
 * Holds a static Context and requests banner ads into a given container through the shared
 * BannerManager.
 */
package com.teldeza.wallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.manager.BannerManager;

public class FalAdUtils {
	
	public static Context context;
	
	public static void init(Context ctx){
		context = ctx;
	}
	
	/**
	 * init must run first so that context is set, as MainApplication does in onCreate. The
	 * activity and container go to requestAd, and every listener callback is empty.
	 */
	public static void getBannerAd(Activity act,ViewGroup id){
		BannerManager.getInstance(context).requestAd(act, new BannerListener() {

			@Override
			public void onAdReady(String s) {

			}

			@Override
			public void onAdFailed(String s) {

			}

			@Override
			public void onAdClose(String s) {

			}

			@Override
			public void onAdDisplay(String s) {

			}

			@Override
			public void onAdClick(String s) {

			}
		}, id);
	}

}
