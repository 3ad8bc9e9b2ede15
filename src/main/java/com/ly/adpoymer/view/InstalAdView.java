/*
 * Shows ad creatives as images in a popup window that holds an auto-rotating ViewPager, reports
 * their impressions and clicks, and handles a click by opening a browser, launching an installed
 * app or starting an APK download. The constructor builds the pager, its touch handling and a
 * main-thread handler. loadAd fills the adapter and notifies the listener. show builds the popup,
 * then either reports the single creative's impression or starts rotation. AdSwitchTask advances
 * the page every ist milliseconds while the activity's root view is shown, and hands off to
 * IsShowInsertTask, which polls until that view is visible again. For one download path, a
 * background request fills fobDownEntry and messages the handler, which reports the click and
 * starts the download.
 */
package com.ly.adpoymer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ly.adpoymer.http.AdDownLoadManager;
import com.ly.adpoymer.http.AdNetInterfaceManager;
import com.ly.adpoymer.interfaces.InsertListener;
import com.ly.adpoymer.manager.AdManager;
import com.ly.adpoymer.model.ApkBean;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.model.FobDownEntry;
import com.ly.adpoymer.model.ServerParam.App;
import com.ly.adpoymer.model.ServerParam.Creative;
import com.ly.adpoymer.model.ServerParam.Event;
import com.ly.adpoymer.model.ServerParam.Tracking;
import com.ly.adpoymer.serverapi.AdServerApi;
import com.ly.adpoymer.util.AsyncImageLoader;
import com.ly.adpoymer.util.AsyncImageLoader.ImageCallback;
import com.ly.adpoymer.util.DeviceUtils;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.PreferanceUtil;
import com.ly.adpoymer.util.ProjectUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.quatetix.library.okhttpapi.OnReceiveListener;
import org.json.JSONException;
import org.json.JSONObject;

public class InstalAdView implements ViewPager.OnPageChangeListener {
	private Context mContext;

	private PopupWindow pWindow;
	private Config bean;
	private int aid;
	private InsertListener listener;
	private ViewPager viewPager;
	private int nextItem = 0;
	private RelativeLayout rl;
	/**
	 * Maps a creative index to whether its impression is still unreported. getData sets every
	 * index to true and onPageSelected clears it after reporting, so each creative reports at most
	 * once per loadAd.
	 */
	private Map<Integer, Boolean> showStatisMap = new HashMap<Integer, Boolean>();
	/**
	 * Starts true, so the first startTurning also calls stopTurning, removing any AdSwitchTask
	 * that is still queued.
	 */
	private boolean turning = true;
	private AdSwitchTask adSwitchTask;
	private IsShowInsertTask isShowInsertTask;
	private Activity activity;
	private List<Creative> creativeList;
	/**
	 * Raw screen coordinates of the last press and release on the pager, substituted into click
	 * URLs by changeUrl; they stay 0 until the first touch.
	 */
	private float mPressX;
	private float mPressY;
	private float mUpX;
	private float mUpY;
	private ViewPagerAdapter adapter;
	private ImageView logoImg;
	private ImageView exitImg;
	private Handler handler;
	/**
	 * Tracking entries of the last creative clicked through the acttype path; the handler reports
	 * the first URL of the first entry.
	 */
	private List<Tracking> fobTrackingList = new ArrayList<Tracking>();
	String userAgentString;
	/**
	 * Rotation interval in milliseconds.
	 */
	private long ist;
	/**
	 * Written on a background thread just before message 1 is sent, and read by the handler on the
	 * main thread.
	 */
	private FobDownEntry fobDownEntry;

	public InstalAdView(Context context, Config bean, int aid,
			List<Creative> creativeList, InsertListener listener, int ist) {
		// Multiplying by the long 1000l keeps the product in long arithmetic, e.g. 5 seconds
		// becomes 5000 ms.
		this.ist = ist * 1000l;
		this.mContext = context;
		this.aid = aid;
		this.bean = bean;
		this.listener = listener;
		viewPager = new ViewPager(context);
		adSwitchTask = new AdSwitchTask();
		isShowInsertTask = new IsShowInsertTask();
		activity = (Activity) context;
		// With a zero interval and several creatives only the first is kept, so the adapter
		// reports a single page and nothing rotates.
		if (ist == 0 && creativeList.size() > 1) {
			List<Creative> cList = new ArrayList<Creative>();
			cList.add(creativeList.get(0));
			this.creativeList = cList;
		} else {
			this.creativeList = creativeList;
		}
		// The WebView's user agent is captured once and sent as User-Agent on both background GET
		// requests.
		userAgentString = new WebView(mContext).getSettings().getUserAgentString();
		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.i(" viewpager touch type " + event.getAction());
				// Dragging pauses rotation; releasing records the coordinates and restarts it with
				// a full ist delay. Returning false lets the ViewPager still handle swipes and
				// clicks.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPressX = event.getRawX();
					mPressY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					stopTurning();
					break;
				case MotionEvent.ACTION_UP:
					mUpX = event.getRawX();
					mUpY = event.getRawY();
					startTurning();
					break;
				default:
					break;
				}
				return false;
			}
		});
		viewPager.setOnPageChangeListener(this);
		// Message 1 arrives after a click-check response parsed with ret 0. The handler puts the
		// click id into the first tracking URL, fires it, then starts the download with the same
		// tracking list.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (fobTrackingList != null && !fobTrackingList.isEmpty()) {
						String downReportUrl = fobTrackingList.get(0).getTracking_value().get(0);
						downReportUrl = downReportUrl.replace("%%CLICKID%%", fobDownEntry.getClickid());
						okHttp_synchronousGet(downReportUrl);
					}
					ApkBean apkBean = new ApkBean(fobDownEntry.getPackageName(), fobDownEntry.getAppName(),
							fobDownEntry.getDownloadUrl());
					AdDownLoadManager.startDownLoadApk(mContext, apkBean, fobDownEntry, fobTrackingList);
					Toast.makeText(mContext, "正在下载，请耐心等待", Toast.LENGTH_SHORT).show();
				}
			};
		};
	}

	/**
	 * Clearing first keeps only one AdSwitchTask queued; the next page change comes ist ms after
	 * this call.
	 */
	public void startTurning() {
		if (turning) {
			stopTurning();
		}
		turning = true;
		viewPager.postDelayed(adSwitchTask, ist);
	}

	public void stopTurning() {
		turning = false;
		viewPager.removeCallbacks(adSwitchTask);

	}

	/**
	 * Builds one map per creative holding its banner URL, a fresh ImageView and the creative
	 * itself, and marks every index as not yet reported.
	 */
	public List<Map<String, Object>> getData(List<Creative> creativeList) {
		List<Map<String, Object>> mdata = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < creativeList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Creative creative = creativeList.get(i);
			String url = creative.getBanner().getCreative_url();
			map.put("url", url);
			map.put("view", new ImageView(mContext));
			map.put("bean", creative);

			mdata.add(map);
			showStatisMap.put(i, true);
		}
		return mdata;
	}

	public void loadAd() {
		LogUtil.i("instaladview loadad " + creativeList.size());
		// Both branches set AdManager.isNotRequestInsert and notify the listener on the UI thread,
		// either as received or as failed.
		if (creativeList != null && creativeList.size() > 0) {
			AdManager.isNotRequestInsert = true;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.onAdReceived("");
				}
			});
			List<Map<String, Object>> data = getData(creativeList);
			adapter = new ViewPagerAdapter(data);
			viewPager.setAdapter(adapter);
			// Starting 20 cycles in leaves room to swipe backward in the effectively endless
			// pager, e.g. 3 creatives and nextItem 0 give item 60, which maps to creative 0.
			if (data.size() > 1) {
				viewPager.setCurrentItem(nextItem + data.size() * 20);
			}
		} else {
			AdManager.isNotRequestInsert = true;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.onAdFailed("creative list is null");
				}
			});
		}
	}

	public void show() {
		exitImg = new ImageView(mContext);
		logoImg = new ImageView(mContext);
		// The close and logo images load from assets on the classpath and stay GONE until a
		// creative image loads.
		exitImg.setBackgroundDrawable(new BitmapDrawable(getClass().getResourceAsStream("/assets/btn_close_click.png")));
		logoImg.setBackgroundDrawable(new BitmapDrawable(getClass().getResourceAsStream("/assets/ly_logo.png")));
		rl = new RelativeLayout(activity);
		final android.widget.RelativeLayout.LayoutParams vpParm = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		android.widget.RelativeLayout.LayoutParams exitImgPm = new RelativeLayout.LayoutParams(
				ProjectUtil.dip2px(mContext, 30), ProjectUtil.dip2px(mContext, 30));
		exitImgPm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		exitImgPm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exitImgPm.rightMargin = 15;
		exitImgPm.topMargin = 15;
		exitImg.setVisibility(View.GONE);
		logoImg.setVisibility(View.GONE);
		android.widget.RelativeLayout.LayoutParams logoImgPm = new RelativeLayout.LayoutParams(
				ProjectUtil.dip2px(mContext, 25), ProjectUtil.dip2px(mContext, 20));
		logoImgPm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		logoImgPm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					rl.addView(viewPager, vpParm);
					rl.addView(logoImg, logoImgPm);
					rl.addView(exitImg, exitImgPm);
				} catch (Exception e) {
					LogUtil.i("loadbitmap addView insertimg exception " + e);
				}
			}
		});
		// Orientation type 1 gets a fixed 300 by 250 dp window; otherwise the height is 80% of
		// wh[1] and the width 1.5 times that, e.g. wh[1] = 1080 gives 1296 by 864 px.
		if (DeviceUtils.getScreenOrientationType(mContext) == 1) {
			pWindow = new PopupWindow(rl, ProjectUtil.dip2px(mContext, 300), ProjectUtil.dip2px(mContext, 250), true);
		} else {
			int[] wh = DeviceUtils.getDeviceScreenWidthHeight(mContext);
			pWindow = new PopupWindow(rl, (int) (wh[1] * 0.8 * 1.5), (int) (wh[1] * 0.8), true);
		}
		pWindow.setOutsideTouchable(false);
		// The popup is focusable and ignores outside touches, centered over the activity's decor
		// view.
		pWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		startDelayClose();
		// Closing notifies the listener, dismisses the popup, resets the page counter and cancels
		// the pending switch.
		exitImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.i("exitImg click");
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.onAdDismiss("");
					}
				});
				pWindow.dismiss();
				nextItem = 0;
				stopTurning();
			}
		});
	}

	/**
	 * A lone creative never changes page, so its impression is reported here; with several,
	 * onPageSelected reports each one when it is first shown.
	 */
	public void startDelayClose() {
		if (creativeList.size() == 1) {
			pushShowStatis(0);
		} else {
			startTurning();
		}
	}

	/**
	 * Notifies the listener of the display, then sends the creative's impression URLs and a type 2
	 * tracking event.
	 */
	private void pushShowStatis(final int count) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listener.onAdDisplay("");
			}
		});
		pushLyStatic(creativeList.get(count).getImpresstion(), 2);
	}

	/**
	 * Reports the click as type 3, then acts only on the first event: key 1 opens its value in a
	 * browser, key 2 launches the app if installed, downloads it directly when the source is 0, or
	 * else sends a click-check request only if the value contains acttype=.
	 */
	private void itemClick(final Creative creative) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listener.onAdClick("");
			}
		});
		List<Event> eventList = creative.getEvent();
		pushLyStatic(creative.getClick(), 3);
		if (eventList != null && eventList.size() > 0) {
			Event event = eventList.get(0);
			int event_key = event.getEvent_key();
			String event_value = event.getEvent_value();
			LogUtil.i("fmobi click url " + event_value);
			if (event_key == 1) {// 跳转浏览器
				ProjectUtil.openWithBrowser(mContext, event_value);
			} else if (event_key == 2) {// 下载
				String url = getUrl(event_value);
				App app = creative.getApp();
				if (app != null) {
					if (ProjectUtil.checkApkInstalled(mContext, app.getApp_package())) {
						ProjectUtil.startApp(mContext, app.getApp_package());
					} else {
						if (creative.getSource() == 0) {// 直接下载
							ApkBean apkBean = new ApkBean(app.getApp_package(), app.getApp_name(), url);
							AdDownLoadManager.startDownLoadApk(mContext, apkBean);
							Toast.makeText(mContext, "正在下载，请耐心等待", Toast.LENGTH_SHORT).show();
						} else {
							// A value ending in acttype= is sent with acttype=1; the response
							// supplies the real download link.
							if (event_value.indexOf("acttype=") != -1) {// 点击检测
								fobTrackingList = creative.getTracking();
								okHttp_synchronousGet(event_value.replace("acttype=", "acttype=1"),
										app.getApp_package(), creative.getApp().getApp_name());
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Sends a GET with the WebView user agent. Only an HTTP success whose JSON has ret 0 fills
	 * fobDownEntry from data's dstlink and clickid and messages the handler; other results are
	 * only logged, with no listener callback.
	 */
	private void okHttp_synchronousGet(final String url, final String packageName, final String appName) {
		new Thread(new Runnable() { // 开启子线程
					@Override
					public void run() { // 重写线程运行的方法
						try {
							OkHttpClient client = new OkHttpClient();
							Request request = new Request.Builder().url(url).removeHeader("User-Agent")
									.addHeader("User-Agent", userAgentString).build();
							Response response = client.newCall(request).execute();
							if (response.isSuccessful()) {
								String responseText = response.body().string();
								try {
									JSONObject jsonObject = new JSONObject(responseText);
									int ret = jsonObject.getInt("ret");
									if (ret == 0) {
										JSONObject object = jsonObject.getJSONObject("data");
										fobDownEntry = new FobDownEntry();
										fobDownEntry.setDownloadUrl(object.getString("dstlink"));
										fobDownEntry.setPackageName(packageName);
										fobDownEntry.setAppName(appName);
										fobDownEntry.setClickid(object.getString("clickid"));
										fobDownEntry.setReportUrl(url);
										handler.sendEmptyMessage(1);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								response.close();
								Log.i("ckk", "okHttp is request error");

							}
						} catch (IOException e) { // 处理IO异常
							e.printStackTrace();
						}
					}
				}).start();
	}

	/**
	 * Fire-and-forget GET whose response is closed unread.
	 */
	private void okHttp_synchronousGet(final String url) {
		new Thread(new Runnable() { // 开启子线程
					@Override
					public void run() { // 重写线程运行的方法
						try {
							OkHttpClient client = new OkHttpClient();
							Request request = new Request.Builder().url(url).removeHeader("User-Agent")
									.addHeader("User-Agent", userAgentString).build();
							Response response = client.newCall(request).execute();
							response.close();
						} catch (IOException e) { // 处理IO异常
							e.printStackTrace();
						}
					}
				}).start();
	}

	/**
	 * Each run checks the first child of the activity's content view on the UI thread before
	 * paging.
	 */
	class AdSwitchTask implements Runnable {

		@Override
		public void run() {
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			activity.runOnUiThread(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {
					LogUtil.i("insertadview isshow " + rootView.isShown() + " isattchtowindow "
							+ rootView.isAttachedToWindow());
					// A detached root view dismisses the popup; a hidden one stops rotation and
					// starts polling; a shown one advances a page and requeues this task while
					// turning is set.
					if (rootView.isAttachedToWindow()) {
						if (rootView.isShown()) {
							LogUtil.i("isturning " + turning);
							if (turning) {
								nextItem++;
								LogUtil.i("next item " + nextItem);
								viewPager.setCurrentItem(nextItem);
								viewPager.postDelayed(adSwitchTask, ist);
							}
						} else {
							stopTurning();
							viewPager.postDelayed(isShowInsertTask, 500);
						}
					} else {
						pWindow.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Polls every 500 ms until the activity's root view is attached and shown, then restarts
	 * rotation.
	 */
	class IsShowInsertTask implements Runnable {

		@Override
		@SuppressLint("NewApi")
		public void run() {
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			if (rootView.isAttachedToWindow() && rootView.isShown()) {
				viewPager.removeCallbacks(isShowInsertTask);
				startTurning();
			} else {
				viewPager.postDelayed(isShowInsertTask, 500);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	private class ViewPagerAdapter extends PagerAdapter {

		List<Map<String, Object>> viewList;

		AsyncImageLoader instance;

		public ViewPagerAdapter(List<Map<String, Object>> list) {
			viewList = list;
			instance = AsyncImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			// Several creatives give an effectively endless page count that instantiateItem maps
			// back by modulo; one creative gives one page.
			return viewList.size() != 1 ? Integer.MAX_VALUE : 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are never removed here; instantiateItem detaches a reused view from its old parent
		 * instead.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			// Maps the pager position onto a creative index; the negative check wraps results such
			// as -1 % 3 = -1 to 2.
			int i = position % viewList.size();
			if (i < 0) {
				i += viewList.size();
			}
			ImageView v = (ImageView) viewList.get(i).get("view");
			v.setScaleType(ScaleType.FIT_CENTER);
			ViewParent vp = v.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(v);
			}
			String url = (String) viewList.get(i).get("url");
			final ImageView imageView = v;
			// The page's view is added to the container only once its image has loaded, so a
			// failed load leaves the page empty.
			instance.loadDrawable(url, new ImageCallback() {

				@Override
				public void onLoaded(Drawable drawable) {
					imageView.setBackgroundDrawable(drawable);
					// two pages of one creative share its view, which only the first load adds
					if (imageView.getParent() == null) {
						container.addView(imageView);
					}
					// The close and logo images appear after the first image loads.
					exitImg.setVisibility(View.VISIBLE);
					logoImg.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(Exception e) {
				}
			});
			// The click handler captures the creative index, not the pager position.
			final int i1 = i;
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.i("insert viewpager item onclick ");
					itemClick(creativeList.get(i1));
				}
			});
			return v;
		}
	}

	private String getUrl(String event_value) {
		if (!event_value.contains("%%")) {
			try {
				String[] target = event_value.split("target=");
				if (target.length > 1) {
					event_value = URLDecoder.decode(target[1]);
					if (!event_value.contains("%%")) {
						String[] target2 = event_value.split("target=");
						if (target2.length > 1) {
							event_value = URLDecoder.decode(target2[1]);
						}
					}
					event_value = changeUrl(event_value);
				}
			} catch (Exception e) {
			}
		} else {
			event_value = changeUrl(event_value);
		}
		return event_value;
	}

	/**
	 * Location macros become 0.0, with the latitude replaced only when a longitude macro is
	 * present; coordinate macros take the last press and release coordinates as float text, e.g.
	 * 120.0.
	 */
	private String changeUrl(String url) {
		if (url.contains("%%LON%%")) {
			url = url.replace("%%LON%%", "0.0").replace("%%LAT%%", "0.0");
		}
		if (url.contains("%%DOWNX%%")) {
			url = url.replace("%%DOWNX%%", "" + mPressX);
			url = url.replace("%%DOWNY%%", "" + mPressY);
			url = url.replace("%%UPX%%", "" + mUpX);
			url = url.replace("%%UPY%%", "" + mUpY);

		}
		return url;
	}

	/**
	 * Sends each URL after macro filling, then always sends a tracking event with the config id,
	 * uid and type (2 for impression, 3 for click), even for an empty or null list; its reply is
	 * ignored.
	 */
	private void pushLyStatic(List<String> list, int type) {
		if (list != null && list.size() > 0) {
			AdNetInterfaceManager instance = AdNetInterfaceManager.getInstance(mContext);
			for (int j = 0; j < list.size(); j++) {
				String url = list.get(j);
				url = getUrl(url);
				instance.requestFmobiStatic(url);
			}
		}
		AdServerApi.tracking(mContext, bean.getId(), type, 0, bean.getUid(), new OnReceiveListener<Object>() {

			@Override
			public void onSucceed(Object t) {
			}
		});
	}

	/**
	 * Maps the page to its creative index and reports the impression the first time that index is
	 * selected while the is_screen_on preference is true; otherwise it stays pending for a later
	 * selection.
	 */
	@Override
	public void onPageSelected(final int arg0) {
		nextItem = arg0;
		int number = nextItem % creativeList.size();
		boolean hasStatis = showStatisMap.get(number);
		if (hasStatis && PreferanceUtil.getBoolean(mContext, "is_screen_on")) {
			pushShowStatis(number);
			showStatisMap.put(number, false);
		}
	}
}
