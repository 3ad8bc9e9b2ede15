/*
 * Base class for the per-format ad managers. A request registers the caller's listener under a
 * key, then fetches the platform config list on the scheduler thread or reuses a cached copy. The
 * result is posted to the main thread, where the subclass's handle picks a platform by weighted
 * draw and builds its adapter. init must run first: it stores the shared static configuration,
 * whose configMode chooses between fetching every time and caching, and it creates the listener
 * maps that setAdListener needs. The context, the configuration and the banner and insert
 * in-flight flags are static, so every manager shares them; the handler, the maps and
 * cachedConfigs belong to each instance.
 */
package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.http.HttpConnect;
import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.interfaces.InsertListener;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.interfaces.VideoListener;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.serverapi.AdServerApi;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.PreferanceUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.quatetix.library.okhttpapi.OnReceiveListener;

public abstract class AdManager {
	/**
	 * Static, so all managers share it: each constructor overwrites it with its own context, and
	 * setAdListener casts whatever was stored last to Activity.
	 */
	protected static Context mContext;
	/**
	 * Set by the init of any manager and read by every AdHttpRunnable; run reads its configMode
	 * with no null check.
	 */
	private static AdConfig configuration = null;
	protected Handler handler = null;
	protected HttpConnect httpConnect;
	/**
	 * Only read in the default mode. While this is null each request fetches the config; otherwise
	 * each request gets a copy of this list.
	 */
	private List<Config> cachedConfigs = null;
	/**
	 * 广告实体集合
	 */
	protected HashMap<String, ConfigResponseModel> adBannerList, adInsertList, adSpreadList,
			adNativeList, adVideoList;

	/**
	 * 广告监听事件集合
	 */
	protected HashMap<String, BannerListener> bannerListenerList;// 不同appid保存不同banner接口
	protected HashMap<String, InsertListener> insertListenerList;
	protected HashMap<String, SpreadListener> spreadListenerList;
	protected HashMap<String, NativeListener> nativeListenerList;
	protected HashMap<String, VideoListener> videoListenerList;

	/**
	 * 避免用户多次点击造成重复请求，为true时允许发起新的请求
	 */
	public static boolean isNotRequestBanner = true, isNotRequestInsert = true;

	protected AdManager(Context context) {
		mContext = context;
		httpConnect = HttpConnect.getInstance(context);
		// The field starts null, so each new manager creates a handler on the main looper, and
		// anything posted through it runs on the UI thread.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}

	}

	/**
	 * 初始化对象,各种map集合 广告类型分别是_insert,_banner
	 * 
	 * @param adConfiguration
	 * @param availableExtraKeys
	 * @param type
	 */
	protected void init(AdConfig adConfiguration, String availableExtraKeys, String type) {
		initEmptyParmars(adConfiguration);
		// Arrays.asList of a single string gives a one-element set, so keySet always has length
		// one.
		Set<String> keyCollects = new HashSet<String>(Arrays.asList(availableExtraKeys));
		keySet = new String[keyCollects.size()];
		keyCollects.toArray(keySet);

		// Each map is created only when null, so calling init again keeps the listeners and
		// entries already stored.
		if (adBannerList == null) {
			adBannerList = new HashMap<String, ConfigResponseModel>();
		}

		if (adInsertList == null) {
			adInsertList = new HashMap<String, ConfigResponseModel>();
		}

		if (adNativeList == null) {
			adNativeList = new HashMap<String, ConfigResponseModel>();
		}

		if (adSpreadList == null) {
			adSpreadList = new HashMap<String, ConfigResponseModel>();
		}

		if (bannerListenerList == null) {
			bannerListenerList = new HashMap<String, BannerListener>();
		}

		if (insertListenerList == null) {
			insertListenerList = new HashMap<String, InsertListener>();
		}

		if (spreadListenerList == null) {
			spreadListenerList = new HashMap<String, SpreadListener>();
		}

		if (nativeListenerList == null) {
			nativeListenerList = new HashMap<String, NativeListener>();
		}

		if (videoListenerList == null) {
			videoListenerList = new HashMap<String, VideoListener>();
		}

	}

	private String[] keySet;

	/**
	 * 这里主要对配置的初始话进行了初始化，包含每次都获取配置
	 * 
	 * @param adConfiguration
	 */
	private void initEmptyParmars(AdConfig adConfiguration) {
		// A null mode becomes the default caching mode; the caller's AdConfig object is changed in
		// place and then stored.
		if (adConfiguration.configMode == null) {
			adConfiguration.configMode = AdConfig.CONFIG_DEFAULT;
		}

		// Static, so the last init of any manager decides the config mode for all of them.
		configuration = adConfiguration;
	}

	/**
	 * Stores the listener in the map for the suffix, replacing any earlier one for the same key,
	 * and returns true. If init never created that map, it tells the listener on the UI thread and
	 * returns false; only the banner and insert branches reset their in-flight flag there. An
	 * unknown suffix logs and returns false.
	 */
	protected boolean setAdListener(String key, final String suffix, Object adViewAdInterface) {
		// The cast runs before the suffix check and throws ClassCastException if the most recently
		// constructed manager got a non-Activity context.
		final Activity activity = (Activity) mContext;
		if (suffix.equals("_banner")) {
			if (bannerListenerList != null) {
				bannerListenerList.put(key, (BannerListener) adViewAdInterface);
			} else {
				final BannerListener listener = (BannerListener) adViewAdInterface;
				isNotRequestBanner = true;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onAdFailed("请初始化Banner配置");

					}
				});
				return false;
			}
		} else if (suffix.equals("_insert")) {
			if (insertListenerList == null) {
				final InsertListener listener = (InsertListener) adViewAdInterface;

				isNotRequestInsert = true;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onAdFailed("请初始化插屏配置");

					}
				});
				return false;
			} else {
				insertListenerList.put(key, (InsertListener) adViewAdInterface);
			}
		} else if (suffix.equals("_open")) {
			if (spreadListenerList == null) {
				final SpreadListener listener = (SpreadListener) adViewAdInterface;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onAdFailed("请初始化开屏配置");

					}
				});
				return false;
			} else {
				spreadListenerList.put(key, (SpreadListener) adViewAdInterface);
			}
		} else if (suffix.equals("_natives")) {
			if (nativeListenerList == null) {
				final NativeListener listener = (NativeListener) adViewAdInterface;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onAdFailed("请初始化信息流配置");

					}
				});
				return false;
			} else {
				nativeListenerList.put(key, (NativeListener) adViewAdInterface);
			}
		} else if (suffix.equals("_video")) {
			if (videoListenerList == null) {
				final VideoListener listener = (VideoListener) adViewAdInterface;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onAdFailed("请初始化视频配置");

					}
				});
				return false;
			} else {
				videoListenerList.put(key, (VideoListener) adViewAdInterface);
			}
		} else {
			LogUtil.i("error suffix");
			return false;
		}
		return true;
	}

	/**
	 * Weighted draw: rand is uniform in 1..sum, and subtracting the weights in map order returns
	 * the platform whose range holds rand. Example: weights baidu 3 and gdt 1 give a sum of 4; if
	 * baidu comes first, rand 1 to 3 picks baidu and rand 4 picks gdt (4-3=1, then 1-1=0), so the
	 * odds are 3:1 in either order. A null or empty list, or a sum of zero or less, returns an
	 * empty string, which the handle methods treat as no platform.
	 */
	protected String getRandomPlatform(List<Config> vaList) {
		if (vaList != null && vaList.size() > 0) {
			Map<String, Integer> mPercentMap = new HashMap<String, Integer>();
			for (int i = 0; i < vaList.size(); i++) {
				Config config = vaList.get(i);
				// With duplicate platform ids only the last entry's weight counts, while
				// getPlatFormBean returns the first matching entry.
				mPercentMap.put(config.getPlatformId(), config.getDeliveryWeight());
			}
			Integer sum = 0;
			for (Integer perInt : mPercentMap.values()) {
				sum = sum + perInt;
			}
			if (sum > 0) {
				// 按投放权重随机选择平台
				Integer rand = new Random().nextInt(sum) + 1;
				for (Map.Entry<String, Integer> entry : mPercentMap.entrySet()) {
					rand = rand - entry.getValue();
					if (rand <= 0) {
						LogUtil.i("getRandomPlatform  " + entry.getKey());
						return entry.getKey();
					}
				}
			} else {
				LogUtil.i("getRandomPlatform  sum is 0");
			}
		}

		LogUtil.i("getRandomPlatform  is \"\"");
		return "";
	}

	/**
	 * 根据随机出来的平台获取平台的bean文件
	 * 
	 * @param configList
	 * @param platform
	 * @return
	 */
	protected Config getPlatFormBean(List<Config> configList, String platform) {

		// Returns the first entry whose platform id matches, or null. configList must not be
		// null, and an entry with a null id throws.
		for (int i = 0; i < configList.size(); i++) {
			Config config = configList.get(i);
			if (config.getPlatformId().equals(platform)) {
				return config;
			}
		}
		return null;
	}

	/**
	 * 封装一个类，新建一个类，然后执行，并加入弱引用，避免内存泄露
	 * 
	 */
	public class AdHttpRunnable implements Runnable {

		/**
		 * adManager is held strongly so run can reach its handler; the weak reference is what gets
		 * passed on to AdResultRunnable.
		 */
		private AdManager adManager;
		private String key, suffix;
		private String subkey;
		private Context context;
		private WeakReference<AdManager> reference;

		public AdHttpRunnable(Context context, AdManager adManager, String key, String suffix) {
			this.adManager = adManager;
			this.context = context;
			reference = new WeakReference<AdManager>(adManager);
			this.key = key;
			this.suffix = suffix;
		}

		/**
		 * Runs on the scheduler thread. In everytime mode it always fetches. In default mode it
		 * fetches until a config has been cached and afterwards replays a copy of the cache. Any
		 * other configMode value matches neither branch, so nothing is fetched and no listener is
		 * called.
		 */
		public final synchronized void run() {
			subkey = key + suffix;
			/**
			 * 如果是每次都需要获取的策略
			 */
			if (AdConfig.CONFIG_EVERYTIME.equals(configuration.configMode)) {
				LogUtil.i("configuration is everytime");
				getResult();
			}
			/**
			 * 如果是默认获取的策略
			 */
			else if (AdConfig.CONFIG_DEFAULT.equals(configuration.configMode)) {
				// cachedConfigs belongs to the manager, not to a key, so once it is filled a
				// single cached list serves every later request made through that manager.
				if (cachedConfigs == null) {
					LogUtil.i("configuration is default and cachedConfigs is null");
					getResult();
				} else {
					LogUtil.i("configuration is default and cachedConfigs not null");
					// Reuses a copy of the cached list. It is posted to the main handler so that
					// handle() still runs on the UI thread.
					adManager.handler.post(new AdResultRunnable(reference.get(),
							context, key, new ArrayList<Config>(cachedConfigs)));
				}
			}
		}

		/**
		 * 获取配置列表
		 */
		private void getResult() {
			// Format codes sent to the server: banner 1, insert 2, open 3, video 4, natives 5; an
			// unknown suffix sends 0.
			int adFormat = 0;
			if (suffix.equals("_banner")) {
				adFormat = 1;
			} else if (suffix.equals("_insert")) {
				adFormat = 2;
			} else if (suffix.equals("_open")) {
				adFormat = 3;
			} else if (suffix.equals("_natives")) {
				adFormat = 5;
			} else if (suffix.equals("_video")) {
				adFormat = 4;
			}
			AdServerApi.requestConfig(context, key, adFormat,
					new OnReceiveListener<List<Config>>() {

						@Override
						public void onSucceed(List<Config> config) {
							// a copy is kept for the default mode, since fallbacks shrink the list
							cachedConfigs = new ArrayList<Config>(config);
							// reference.get() can return null; AdResultRunnable then skips
							// handle().
							adManager.handler.post(new AdResultRunnable(reference.get(), context,
									key, config));
						}

						@Override
						public void onFailure(int code, String error) {
							// Only logs; the library calls onError next, which reports the
							// failure and resets the in-flight flags.
							super.onFailure(code, error);
							Log.i("ckk", "onFailure" + error);
						}

						@Override
						public void onError(List<Config> model, int requestCode,
								final String resultCode) {
							super.onError(model, requestCode, resultCode);
							Log.i("ckk", "onError" + resultCode);
							// The cast assumes the request context is an Activity, which every
							// requestAd checks with isContextTrue before scheduling.
							Activity activity = (Activity) context;

							/**
							 * 运行一个UI线程
							 */
							activity.runOnUiThread(new Runnable() {

								public void run() {
									// Each branch calls a listener only if one is registered under
									// key; banner and insert also set their in-flight flag back to
									// true so that a new request can start.
									if (suffix.equals("_banner")) {
										if (bannerListenerList.containsKey(key)) {
											isNotRequestBanner = true;
											bannerListenerList.get(key).onAdFailed(
													"banner acquire config failure");
										}
									} else if (suffix.equals("_insert")) {
										if (insertListenerList.containsKey(key)) {
											isNotRequestInsert = true;

											insertListenerList.get(key).onAdFailed(
													"insert acquire config failure");
										}
									} else if (suffix.equals("_open")) {
										// An open failure is reported only while the stored
										// is_not_request_spread flag is false; after it is saved
										// as true, later open config failures are not reported.
										if (!PreferanceUtil.getBoolean(context,
												"is_not_request_spread")) {
											if (spreadListenerList.containsKey(key)) {
												spreadListenerList.get(key).onAdFailed(
														"sperad acquire config failure");
											}
											PreferanceUtil.saveBoolean(context,
													"is_not_request_spread", true); // 不再请求标记
										}
									} else if (suffix.equals("_natives")) {
										if (nativeListenerList.containsKey(key)) {
											nativeListenerList.get(key).onAdFailed(
													"native acquire config failure");
										}
									} else if (suffix.equals("_video")) {
										if (videoListenerList.containsKey(key)) {

											videoListenerList.get(key).onAdFailed(
													"video acquire config failure");
										}
									} else {
										LogUtil.i("error suffix");
									}
								}
							});
						}
					});
		}
	}

	/**
	 * Static nested class, so it holds no hidden outer instance; it carries the config list to
	 * handle, which runs on the thread of the handler it is posted to.
	 */
	public static class AdResultRunnable implements Runnable {

		private AdManager manager;
		private String key;
		private Context context;
		private SoftReference<AdManager> reference;
		private List<Config> result;

		public AdResultRunnable(AdManager manager, Context context, String key, List<Config> result) {
			this.key = key;
			this.manager = manager;
			this.context = context;
			reference = new SoftReference<AdManager>(manager);
			this.result = result;
		}

		public final void run() {
			AdManager adManager = reference.get();// AdManager用来保持软引用
			if (adManager != null) {
				adManager.handle(context, key, result);
			}
		}
	}

	/**
	 * 开始的方法
	 * 
	 * @param context
	 * @param key
	 * @param response
	 */
	protected abstract void handle(Context context, String key, List<Config> response);

	/**
	 * Returns true when the cast succeeds; a null context also returns true, because casting null
	 * never throws.
	 */
	protected boolean isContextTrue(Context context) {
		try {
			Activity activity = (Activity) context;
			return true;
		} catch (ClassCastException e) {
			Log.e("Adpoymer", e.toString());
			return false;
		}
	}

}
