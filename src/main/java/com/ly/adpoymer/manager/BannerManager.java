/*
 * Banner manager kept as a single instance. requestAd uses the shared isNotRequestBanner flag to
 * refuse overlapping requests and rejects a container that already holds a banner or a
 * non-Activity context. Otherwise it stores the container, registers the listener and schedules
 * the config fetch. When the list arrives on the main thread, handle draws a platform by weight
 * and builds the matching adapter with the listener, the chosen entry, the full list and the
 * container. Each failure path in this class sets the flag back to true before calling the
 * listener.
 */
package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.adapter.BaiduAdapter;
import com.ly.adpoymer.adapter.FmobiAdapter;
import com.ly.adpoymer.adapter.GdtAdapter;
import com.ly.adpoymer.adapter.InmobiAdapter;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.util.ChannelUtils;
import com.ly.adpoymer.util.LogUtil;

import java.util.List;

public class BannerManager extends AdManager {
	/**
	 * Container from the latest accepted requestAd, handed to whichever adapter handle builds.
	 */
	private ViewGroup layout;
	private static BannerManager manager;

	private BannerManager(Context context) {
		super(context);
	}

	/**
	 * 单例模式
	 * 
	 * @param context
	 * @return
	 */
	public static BannerManager getInstance(Context context) {
		// Not synchronized; only the first call's context reaches the constructor, and later calls
		// return the same instance and ignore their context.
		if (manager == null)
			manager = new BannerManager(context);
		return manager;
	}

	/**
	 * 执行处理的方法
	 */
	@Override
	protected void handle(Context context, final String key, List<Config> response) {
		// handle runs on the main thread through AdResultRunnable, so runOnUiThread below runs its
		// task at once instead of queueing it.
		final Activity activity = (Activity) context;
		if (response != null) {
			String platform = getRandomPlatform(response);
			if (platform.equals("baidu")) {
				Config bean = getPlatFormBean(response, "baidu");
				new BaiduAdapter(context, key, bannerListenerList.get(key), "_banner", bean,
						null, response, null, null, layout);
			} else if (platform.equals("gdt")) {
				Config bean = getPlatFormBean(response, "gdt");
				new GdtAdapter(context, key, bannerListenerList.get(key), "_banner", bean, null,
						response, null, null, layout, 0);
			} else if (platform.equals("inmobi")) {
				Config bean = getPlatFormBean(response, "inmobi");
				new InmobiAdapter(context, key, bannerListenerList.get(key), "_banner", bean,
						response, null, null, layout);
			} else if (platform.equals("fmobi")) {
				Config bean = getPlatFormBean(response, "fmobi");
				new FmobiAdapter(context, key, bannerListenerList.get(key), "_banner", bean,
						null, response, null, null, layout, 3);
			} else {
				// An empty platform string from getRandomPlatform, from an empty list or a zero
				// weight sum, also lands here.
				isNotRequestBanner = true;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						bannerListenerList.get(key).onAdFailed("无相应平台");
					}
				});
			}
		} else {
			isNotRequestBanner = true; // 配置广告列表为空 , 让广告可以继续请求
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					bannerListenerList.get(key).onAdFailed("加载失败");
				}
			});
		}
	}

	/**
	 * 默认mode为default
	 * 
	 * @param adConfiguration
	 */
	public void init(AdConfig adConfiguration) {
		super.init(adConfiguration, ChannelUtils.getKey(mContext), "_banner");
	}

	public void requestAd(Context context, BannerListener bannerListener, ViewGroup view) {
		// The flag is static and shared by all banner requests, so a call made while one is in
		// flight returns without calling its listener.
		if (!isNotRequestBanner) {
			LogUtil.i("is request banner ");
			return;
		}
		isNotRequestBanner = false;

		// A view with this id inside the container is taken to mean a banner is already shown, so
		// the request ends with a failure callback.
		if (view.findViewById(627555) != null) {
			isNotRequestBanner = true;
			final BannerListener listener = bannerListener;
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onAdFailed("bannerView has been create");
				}
			});
		} else {
			String key = ChannelUtils.getKey(context);
			if (!isContextTrue(context)) {
				final BannerListener listener = bannerListener;
				isNotRequestBanner = true;
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.onAdFailed("android.app.Application cannot be cast to android.app.Activity");
					}
				});
			} else {

				this.layout = view;
				// setAdListener returns false only after it has already told the listener, so no
				// extra failure call is needed here.
				if (setAdListener(key, "_banner", bannerListener)) {
					httpConnect.getScheduler().execute(new AdHttpRunnable(context, this, key, "_banner"));
				}
			}
		}

	}

}
