/*
 * Shows a banner one screen wide and 50dp high that pages through ad creatives in a ViewPager that
 * loops without end, and reports impressions and clicks. The constructor trims the creative list,
 * sets up the touch and page listeners, and calls loadAd. loadAd builds the adapter, and show then
 * adds the close and logo buttons and inserts this view into the host layout. AdSwitchTask moves
 * to the next page every refreshInterval ms while the banner is attached and visible; when it is
 * hidden, IsShowBannerTask polls until it is visible again. A click either opens a browser,
 * launches or downloads an app, or runs a two-step request whose reply goes through the handler to
 * start a tracked download.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ly.adpoymer.http.AdDownLoadManager;
import com.ly.adpoymer.http.AdNetInterfaceManager;
import com.ly.adpoymer.interfaces.BannerListener;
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

public class BannerAdView extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private Context mContext;
	private ImageView exitImg;// 关闭按钮
	private ImageView logoImg;
	private int aid;
	private Config bean;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	/**
	 * Current virtual pager position, not a creative index; it is reduced modulo the creative
	 * count wherever a creative is needed.
	 */
	private int nextItem = 0;
	private AdSwitchTask adSwitchTask;
	private IsShowBannerTask isShowBannerTask;
	private Activity activity;
	private BannerListener listener;
	private List<Creative> creativeList;
	/**
	 * Delay between automatic page switches, in milliseconds; it is also the wait before rotation
	 * resumes after a touch.
	 */
	private long refreshInterval;
	private ViewGroup bannerLayout;
	/**
	 * Maps each creative index to true while its impression is still unreported, and to false once
	 * it has been reported.
	 */
	private Map<Integer, Boolean> showStatisMap = new HashMap<Integer, Boolean>();

	private Handler handler;

	/**
	 * AdSwitchTask only advances the page while this is true; stopTurning clears it.
	 */
	private boolean turning = true;

	/**
	 * Raw screen coordinates of the last press and release, filled into click URLs by changeUrl.
	 */
	private float mPressX;
	private float mPressY;
	private float mUpX;
	private float mUpY;

	/**
	 * Trackers of the clicked creative for the two-step download; the first URL of the first
	 * tracker is requested when the download starts.
	 */
	private List<Tracking> fobTrackingList = new ArrayList<Tracking>();
	private FobDownEntry fobDownEntry;
	
	/**
	 * WebView user agent, sent in place of OkHttp's default on every request made by the
	 * okHttp_synchronousGet methods.
	 */
	String userAgentString="";
	public BannerAdView(Context context, Config bean, int aid,
			List<Creative> creativeList, BannerListener listener,
			int refreshInterval, ViewGroup bannerLayout) {
		super(context);
		// Given in seconds, so 30 becomes 30000 ms.
		this.refreshInterval = refreshInterval * 1000L;// ms
		this.mContext = context;
		this.aid = aid;
		this.bean = bean;
		this.viewPager = new ViewPager(context);
		adSwitchTask = new AdSwitchTask();
		isShowBannerTask = new IsShowBannerTask();
		activity = (Activity) context;
		this.listener = listener;
		this.bannerLayout = bannerLayout;
		this.creativeList = creativeList;
		

		/**
		 * 获得系统默认 的浏览器的user-Agent
		 */
		WebView webView=new WebView(mContext);
		userAgentString=webView.getSettings().getUserAgentString();
		webView.destroy();
		// With no refresh interval only the first creative is kept, so the adapter has a single
		// page and nothing rotates.
		if (refreshInterval==0 && creativeList.size() > 1) {// 只拿第一条显示
			List<Creative> newCreativeList = new ArrayList<Creative>();
			newCreativeList.add(creativeList.get(0));
			this.creativeList = newCreativeList;
		} else {
			this.creativeList = creativeList;
		}
		int[] wh = DeviceUtils.getDeviceScreenWidthHeight(context);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(wh[0],
				ProjectUtil.dip2px(context, 50));
		setLayoutParams(layoutParams);

		// Rotation pauses while the user drags and resumes on release or cancel. Returning false
		// leaves the ViewPager's own swipe handling intact.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
				case MotionEvent.ACTION_CANCEL:
					startTurning();
					break;
				default:
					break;
				}
				return false;
			}
		});
		viewPager.setOnPageChangeListener(this);
		loadAd();
		
		
		// Message 1 is sent by the two-step request once it has filled fobDownEntry; the message
		// then starts the download on this handler's thread.
		handler = new Handler() {
			/**
			 * 子类必须重写此方法,接受数据
			 */
			@Override
			public void handleMessage(android.os.Message msg) {
				// 此方法在ui线程运行
				switch (msg.what) {
				case 1:
					// Reports the download start, with the clickid from the reply put in place of
					// %%CLICKID%%.
					if (fobTrackingList != null && !fobTrackingList.isEmpty()) {
						String completeReport = fobTrackingList.get(0)
								.getTracking_value().get(0);
						completeReport = completeReport.replace(
								"%%CLICKID%%",
								fobDownEntry.getClickid());
						okHttp_synchronousGet(completeReport);
					}

					ApkBean apkBean = new ApkBean(
							fobDownEntry.getPackageName(),
							fobDownEntry.getAppName(),
							fobDownEntry.getDownloadUrl());
					AdDownLoadManager.startDownLoadApk(mContext, apkBean, fobDownEntry, fobTrackingList);
					Toast.makeText(mContext, "正在下载，请耐心等待",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

	}
	/**
	 * Builds one map per creative holding its image URL, a new ImageView that all of that
	 * creative's pages share, and the creative itself, and marks every index as not yet reported.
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
			showStatisMap.put(i, true);// 默认都未展示统计
		}
		return mdata;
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
			// With more than one creative the adapter claims Integer.MAX_VALUE pages so swiping
			// seems to wrap; instantiateItem folds each position back onto a creative.
			if(viewList.size()!=1){
				return Integer.MAX_VALUE;
			}else{
				return 1;
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages stay in the container here; instantiateItem detaches the shared view before it
		 * reuses it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			// For example, position 61 with 3 creatives gives index 1.
			int i = position % viewList.size();
			if (i < 0) {
				i = i + viewList.size();
			}
			final ImageView imageView = (ImageView) viewList.get(i).get("view");
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every page that maps to this creative returns the same ImageView, so it is first
			// detached from any earlier parent.
			ViewParent vp = imageView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(imageView);
			}

			String url = (String) viewList.get(i).get("url");
			instance.loadDrawable(url, new ImageCallback() {
				public void onLoaded(Drawable drawable) {
					imageView.setBackgroundDrawable(drawable);
					// two pages of one creative share its view, which only the first load adds
					if (imageView.getParent() == null) {
						container.addView(imageView);
					}
					// The close and logo images stay hidden until the first creative image has
					// loaded.
					exitImg.setVisibility(View.VISIBLE);
					logoImg.setVisibility(View.VISIBLE);
				}

				public void onError(Exception e) {
				}
			});

			final int finalPosition = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.i("banner viewpager item onclick ");
					itemClick(creativeList.get(finalPosition));
				}
			});
			return imageView;
		}
	}

	private void loadAd() {
		if (creativeList != null && creativeList.size() > 0) {
			List<Map<String, Object>> data = getData(creativeList);
			adapter = new ViewPagerAdapter(data);
			viewPager.setAdapter(adapter);
			// The pager starts at 20 times the count, so 3 creatives start at page 60, which folds
			// to index 0 and leaves room to swipe backward.
			if (data.size() > 1) {// 中间位置开始
				viewPager.setCurrentItem(nextItem + data.size() * 20);
			}
			show();
		} else {
			// No creatives: the flag is set and the listener gets a failure on the UI thread.
			AdManager.isNotRequestBanner=true;
			// 无广告
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.onAdFailed("无广告返回");
				}
			});

		}
	}

	/**
	 * Runs on the UI thread. It creates the close and logo images, adds them with the pager to
	 * this layout, inserts this layout into bannerLayout, and then starts impression reporting or
	 * rotation.
	 */
	private void show() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					exitImg = new ImageView(mContext);
					logoImg = new ImageView(mContext);
					RelativeLayout.LayoutParams vpParm = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							ProjectUtil.dip2px(mContext, 50));

					LayoutParams exitImgPm = new LayoutParams(
							ProjectUtil.dip2px(mContext, 20),
							ProjectUtil.dip2px(mContext, 20));
					exitImgPm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					exitImgPm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					exitImgPm.rightMargin = 5;
					exitImgPm.topMargin = 5;
					// Both bitmaps are read as classpath resources, not from the app's assets.
					exitImg.setBackgroundDrawable(new BitmapDrawable(BannerAdView.this.getClass()
							.getResourceAsStream(
									"/assets/btn_close_click.png")));
					logoImg.setBackgroundDrawable(new BitmapDrawable(
							getClass().getResourceAsStream(
									"/assets/ly_logo.png")));

					LayoutParams logoImgPm = new LayoutParams(
							ProjectUtil.dip2px(mContext, 20),
							ProjectUtil.dip2px(mContext, 16));
					logoImgPm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					logoImgPm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					exitImg.setVisibility(View.GONE);
					logoImg.setVisibility(View.GONE);

					exitImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LogUtil.i("exitImg click");
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {

									listener.onAdClose("");
								}
							});

							// Only this view's children are removed; this view itself stays inside
							// bannerLayout.
							BannerAdView.this.removeAllViews();
						}
					});
					try {
						viewPager.setId(627555);
						addView(viewPager, vpParm);
						addView(exitImg, exitImgPm);
						addView(logoImg, logoImgPm);
						bannerLayout.addView(BannerAdView.this);
						bannerLayout.invalidate();
					} catch (Exception e) {
						LogUtil.i("loadbitmap addView bannerimg exception " + e);
					}

					// The argument is not read by startDelayClose.
					startDelayClose(refreshInterval);
				} catch (Exception e) {
					LogUtil.i("bannerview ex " + e);
				}
			}
		});

	}

	/**
	 * Any pending switch task is removed first, so repeated calls never queue two of them.
	 */
	public void startTurning() {
		if (turning) {
			stopTurning();
		}
		turning = true;
		viewPager.postDelayed(adSwitchTask, refreshInterval );
	}

	public void stopTurning() {
		turning = false;
		viewPager.removeCallbacks(adSwitchTask);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	/**
	 * Each run advances one page and posts itself again, which forms the rotation loop. If the
	 * view is attached but hidden, it hands off to IsShowBannerTask. If the view is detached,
	 * nothing is posted and the loop ends.
	 */
	class AdSwitchTask implements Runnable {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			
			LogUtil.i("bannerview isshow "+BannerAdView.this.isShown()+" isAttachedToWindow "+BannerAdView.this.isAttachedToWindow());
			if(BannerAdView.this.isAttachedToWindow()){
				
				if(BannerAdView.this.isShown()){
					if (turning) {
						nextItem = nextItem + 1;
						LogUtil.i("next item " + nextItem);
						// Passing false jumps without animation; onPageSelected then updates
						// nextItem and reports the impression.
						viewPager.setCurrentItem(nextItem, false);
						viewPager.postDelayed(adSwitchTask, refreshInterval);
					}
				}else{
					stopTurning();
					BannerAdView.this.postDelayed(isShowBannerTask, 500);
				}
			}else{
				LogUtil.i("banneractivity消失啦");
			}
		}
	}

	/**
	 * A single creative never triggers onPageSelected through rotation, so its impression is
	 * reported at once; more than one creative starts rotation instead.
	 */
	public void startDelayClose(long time) {
		if (creativeList.size() == 1) {
			pushShowStatis(0);
		} else {
			startTurning();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Each creative is reported at most once, and only while the "is_screen_on" preference is
		// true; for example, with 2 creatives, page 41 checks index 1.
		nextItem = position;
		int number = nextItem % creativeList.size();
		boolean hasStatis = showStatisMap.get(number);
		if (hasStatis && PreferanceUtil.getBoolean(mContext, "is_screen_on")) {// 未统计过
			pushShowStatis(number);
			showStatisMap.put(number, false);// 此展示过了
		}
	}

	/**
	 * Notifies the listener, sends the click trackers as type 3, and then acts on the first event
	 * only: key 1 opens the URL, key 2 installs or launches the app.
	 */
	private void itemClick(Creative creative) {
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
			LogUtil.i("fmobi click url "+event_value);
			if (event_key == 1) {// open url
				ProjectUtil.openWithBrowser(mContext, event_value);
			} else if (event_key == 2) {// download app
				// Unwraps any target= redirect and fills in placeholders before the URL is used
				// for a direct download.
				String url = getUrl(event_value);
				App app = creative.getApp();
				if (app != null) {
					// An app that is already installed is launched instead of being downloaded
					// again.
					if(ProjectUtil.checkApkInstalled(mContext,app.getApp_package())){
						ProjectUtil.startApp(mContext, app.getApp_package());
					}else if (creative.getSource() == 0) {// 直接下载的app包
						ApkBean apkBean = new ApkBean(
								app.getApp_package(),
								app.getApp_name(),
								url); 
						AdDownLoadManager.startDownLoadApk(mContext, apkBean);
						Toast.makeText(mContext, "正在下载，请耐心等待",
								Toast.LENGTH_SHORT).show();
					} else if (event_value.indexOf("acttype=") != -1) {// fmobi
						fobTrackingList = creative.getTracking();
						okHttp_synchronousGet(event_value
								.replace("acttype=", "acttype=1"), app.getApp_package(), creative.getApp().getApp_name());
					}
				}

			}
		}

	}

	/**
	 * 处理fmobi数据
	 * 
	 */
	private void okHttp_synchronousGet(final String url, final String packageName,
			final String appName) {
		// execute() blocks, so the request runs on its own thread; the result only reaches the UI
		// side through handler message 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();

					Request request = new Request.Builder().url(url)
							.removeHeader("User-Agent")
							.addHeader("User-Agent", userAgentString).build();
					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						final String jsonStr = response.body().string();
						try {

							JSONObject jsonObject = new JSONObject(jsonStr);
							int ret = jsonObject.getInt("ret");
							// A reply counts only when ret is 0; its data.dstlink becomes the
							// download URL and data.clickid is kept for the start report.
							if (ret == 0) {
								JSONObject object = jsonObject
										.getJSONObject("data");
								fobDownEntry = new FobDownEntry();
								fobDownEntry.setDownloadUrl(object.getString("dstlink"));
								fobDownEntry.setPackageName(packageName);
								fobDownEntry.setAppName(appName);

								fobDownEntry.setClickid(object
										.getString("clickid"));
								fobDownEntry.setReportUrl(url);
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// Failed replies are closed and logged, and no download starts.
						response.close();
						Log.i("ckk", "okHttp is request error");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Fire-and-forget GET on its own thread; the response is closed unread.
	 */
	private void okHttp_synchronousGet(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder().url(url)
							.removeHeader("User-Agent")
							.addHeader("User-Agent", userAgentString).build();
					Response response = client.newCall(request).execute();
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Polls every 500 ms until the banner is attached and visible again, then restarts rotation.
	 */
	class IsShowBannerTask implements Runnable {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			if(BannerAdView.this.isAttachedToWindow()&&BannerAdView.this.isShown()){
				viewPager.removeCallbacks(isShowBannerTask);
				startTurning();
			}else{
				viewPager.postDelayed(isShowBannerTask, 500);
			}
		}
	}
	private String getUrl(String eventValue) {
		// A value without placeholders is treated as a wrapper: the part after "target=" is
		// URL-decoded, and is decoded once more if it still has no placeholders and wraps again.
		// If there is no "target=", the value is returned unchanged. Any exception keeps the last
		// value assigned.
		if (!eventValue.contains("%%")) {
			try {
				String[] strArray = eventValue.split("target=");
				if (strArray.length > 1) {
					eventValue = URLDecoder.decode(strArray[1]);
					if (!eventValue.contains("%%")) {
						String[] strArray1 = eventValue.split("target=");
						if (strArray1.length > 1) {
							eventValue = URLDecoder.decode(strArray1[1]);
						}
					}
					eventValue = changeUrl(eventValue);
				}
			} catch (Exception e) {
			}
		} else {
			eventValue = changeUrl(eventValue);
		}
		return eventValue;

	}

	private String changeUrl(String url) {
		// Location placeholders are filled with 0.0, but only when %%LON%% is present.
		if (url.contains("%%LON%%")) {
			url = url.replace("%%LON%%", 0.0 + "").replace("%%LAT%%",
					0.0 + "");
		}

		// All four touch placeholders are replaced only when %%DOWNX%% is present, each by the
		// float as text, such as 123.0.
		if (url.contains("%%DOWNX%%")) {
			url = url.replace("%%DOWNX%%", mPressX + "");
			url = url.replace("%%DOWNY%%", mPressY + "");
			url = url.replace("%%UPX%%", mUpX + "");
			url = url.replace("%%UPY%%", mUpY + "");
		}
		return url;
	}

	/**
	 * onAdReady fires on every call. The impression only counts if bannerLayout is wider than 80%
	 * of the screen; on a 1080 px screen the layout must be more than 864 px wide.
	 */
	private void pushShowStatis(final int count) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				listener.onAdReady("");
			}
		});
		int[] wh = DeviceUtils.getDeviceScreenWidthHeight(mContext);
		LogUtil.i("  bannerLayout.getWidth() " + bannerLayout.getWidth()
				+ " wh[0]*0.8  " + wh[0] * 0.8);
		if (bannerLayout.getWidth() > wh[0] * 0.8) {// 展示有效
			AdManager.isNotRequestBanner=true;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onAdDisplay("");
				}
			});

			// count is a creative index, so it must be below creativeList.size().
			pushLyStatic(creativeList.get(count).getImpresstion(), 2);
		} else {
			LogUtil.i("banner宽度过小");
		}
	}

	/**
	 * 循环遍历
	 * 
	 * @param list
	 */
	private void pushLyStatic(List<String> list, int type) {
		// Each tracker URL goes through getUrl before it is sent, so redirects and placeholders
		// are resolved first.
		if (list != null && list.size() > 0) {
			AdNetInterfaceManager instance = AdNetInterfaceManager
					.getInstance(mContext);
			for (int i = 0; i < list.size(); i++) {
				String url = getUrl(list.get(i));
				instance.requestFmobiStatic(url);
			}
		}

		// The server tracking call is made even when the list is null or empty, using type 2 for
		// impressions and 3 for clicks; its result is ignored.
		AdServerApi.tracking(
				mContext,
				bean.getId(),
				type,
				0,
				bean.getUid(),
				new OnReceiveListener<Object>() {
					@Override
					public void onSucceed(Object arg0) {
					}
				});
	}

	/**
	 * Takes seconds. Switches that are already queued keep their old delay; the new value applies
	 * from the next post.
	 */
	public void setRefresh(int time) {
		refreshInterval = time * 1000L;
	}

}
