/*
 * Interstitial manager kept as a single instance that follows the AdManager request path.
 * requestAd checks the static in-flight flag and the context, registers the listener and schedules
 * the config fetch. handle then draws a platform by weight and builds its adapter, passing this
 * manager as an argument. showAd and isReady act only on the public adapter field, which nothing
 * in this class assigns.
 */
package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.Context;

import com.ly.adpoymer.adapter.AdBaseAdapter;
import com.ly.adpoymer.adapter.BaiduAdapter;
import com.ly.adpoymer.adapter.FmobiAdapter;
import com.ly.adpoymer.adapter.GdtAdapter;
import com.ly.adpoymer.adapter.InmobiAdapter;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.InsertListener;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.util.ChannelUtils;
import com.ly.adpoymer.util.LogUtil;

import java.util.List;

/**
 * 插屏管理类
 */
public class InsertManager extends AdManager {

	private static InsertManager manager;

	/**
	 * Read by showAd and isReady; null counts as no ad ready.
	 */
	public AdBaseAdapter adapter = null;

	private InsertManager(Context context) {
		super(context);
	}

	/**
	 * 单例模式，传入Activity的Context
	 * 
	 * @param context
	 * @return
	 */
	public static InsertManager getInstance(Context context) {
		// Not synchronized; only the first call's context reaches the constructor, and later calls
		// reuse the instance.
		if (manager == null)
			manager = new InsertManager(context);
		return manager;
	}

	@Override
	protected void handle(Context context, final String key, List<Config> response) {
		final Activity activity = (Activity) context;
		if (response != null) {
			String platform = getRandomPlatform(response);
			if (platform.equals("baidu")) {
				Config bean = getPlatFormBean(response, "baidu");
				new BaiduAdapter(context, key, insertListenerList.get(key), "_insert", bean,
						null, response, this, null, null);
			} else if (platform.equals("gdt")) {
				Config bean = getPlatFormBean(response, "gdt");
				new GdtAdapter(context, key, insertListenerList.get(key), "_insert", bean, null,
						response, this, null, null, 0);
			} else if (platform.equals("inmobi")) {
				Config bean = getPlatFormBean(response, "inmobi");
				new InmobiAdapter(context, key, insertListenerList.get(key), "_insert", bean,
						response, this, null, null);
			} else if (platform.equals("fmobi")) {
				Config bean = getPlatFormBean(response, "fmobi");
				new FmobiAdapter(context, key, insertListenerList.get(key), "_insert", bean,
						null, response, this, null, null, 3);
			} else {
				// An empty platform string, from an empty list or a zero weight sum, also lands
				// here; the flag is reset so that requestAd accepts a new call.
				isNotRequestInsert = true;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						insertListenerList.get(key).onAdFailed("无相应平台");
					}
				});
			}
		} else {
			isNotRequestInsert = true;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					insertListenerList.get(key).onAdFailed("加载失败");
				}
			});
		}

	}

	/**
	 * 这里需要传入插屏的监听类
	 * 
	 * @param context
	 * @param insertListenr
	 */
	public void requestAd(Context context, InsertListener insertListenr) {
		// Shared static flag: a second call while one is in flight returns silently without
		// calling its listener.
		if (!isNotRequestInsert) {
			LogUtil.i("is request insert ");
			return;
		}
		isNotRequestInsert = false;
		final String key = ChannelUtils.getKey(context);
		// A failed context check resets the flag at once, so a retry with an Activity context is
		// accepted.
		if (!isContextTrue(context)) {
			final InsertListener listener = insertListenr;
			isNotRequestInsert = true;
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onAdFailed("android.app.Application cannot be cast to android.app.Activity");
				}
			});
		} else {

			LogUtil.i("setAdListener key " + key);
			if (setAdListener(key, "_insert", insertListenr)) {
				httpConnect.getScheduler().execute(new AdHttpRunnable(context, this, key, "_insert"));
			}
		}
	}

	public void init(AdConfig adConfiguration) {
		super.init(adConfiguration, ChannelUtils.getKey(mContext), "_insert");
	}

	/**
	 * 显示这个广告。
	 */
	public void showAd() {

		// With no adapter set, showAd does nothing and no listener is called.
		if (adapter != null) {
			adapter.showMyAd();
		}
	}

	/**
	 * 判断广告是不是预加载成功
	 */
	public boolean isReady() {
		// Checks only that an adapter is set, not whether that adapter has finished loading its
		// ad.
		boolean flag = false;
		if (adapter != null) {
			flag = true;
			LogUtil.i("adapter not null , is " + adapter);
		} else {
			LogUtil.i("adpter is null");
		}

		return flag;
	}
}
