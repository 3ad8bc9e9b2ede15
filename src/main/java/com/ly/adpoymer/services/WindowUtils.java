/*
 * Shows a full-screen ad overlay in a system-alert window and handles its countdown, clicks and
 * app downloads. showPopupWindow adds a blue layout at once, and the banner image, skip label and
 * logo are attached only once the image has loaded. A Timer thread and the network threads post to
 * a Handler on the showing thread: message 2 refreshes the skip label, 3 closes the overlay and 1
 * starts an APK download once a click-through request has returned a link. Touch coordinates saved
 * by onTouch fill placeholders in click URLs. All state lives in the one instance from
 * getWindowUtils, and isShown allows one overlay at a time.
 */
package com.ly.adpoymer.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.adpoymer.http.AdDownLoadManager;
import com.ly.adpoymer.http.AdNetInterfaceManager;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.model.ApkBean;
import com.ly.adpoymer.model.FobDownEntry;
import com.ly.adpoymer.model.ServerParam;
import com.ly.adpoymer.model.ServerParam.App;
import com.ly.adpoymer.model.ServerParam.Banner;
import com.ly.adpoymer.model.ServerParam.Creative;
import com.ly.adpoymer.model.ServerParam.Event;
import com.ly.adpoymer.model.ServerParam.Tracking;
import com.ly.adpoymer.util.AsyncImageLoader;
import com.ly.adpoymer.util.AsyncImageLoader.ImageCallback;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.PreferanceUtil;
import com.ly.adpoymer.util.ProjectUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WindowUtils implements OnClickListener, OnTouchListener{
	private FloatingWindowView mView=null;
	private ImageView img,logoImg;
	private android.view.WindowManager mWindowManager=null;
	private Context mContext=null;
	/**
	 * Set true before the view is added and set false only in hidePopupWindow after removeView, so
	 * a second show while one is up returns early.
	 */
	public Boolean isShown=false;
	private TextView closeBt;
	private SpreadListener listener;
	private Handler handler;
	private ServerParam.Creative creative;
	private float mPressX, mPressY;
	private float mUpX, mUpY;
	/**
	 * Seconds left on the skip label. It is reset to 5 on every showPopupWindow call and
	 * decremented once per timer tick.
	 */
	private int recLen = 5;
	private Timer countDownTimer=null;
	private FobDownEntry fobDownEntry;
	/**
	 * Static and filled in showPopupWindow, then sent as User-Agent by both background GET
	 * helpers.
	 */
	static String userAgentString;
	/**
	 * Replaced by the creative's tracking list on a non-zero-source click. Message 1 reports its
	 * first URL and hands the whole list to the download manager.
	 */
	private List<Tracking> fobTrackingList=new ArrayList<>();
	private static WindowUtils windowUtils;
	
	/**
	 * Creates the shared instance on first call, with no locking.
	 */
	public static WindowUtils getWindowUtils(){
		if(windowUtils==null){
			windowUtils=new WindowUtils();
		}
		return windowUtils;
	}
	
	/**
	 * listener, creative and img are replaced even when the call then returns early because an
	 * overlay is already shown.
	 */
	public void showPopupWindow(final Context context, Creative creative, SpreadListener listener) {
		this.listener=listener;
		this.creative=creative;
		img=new ImageView(context);
		recLen = 5;
		if (isShown) {
			LogUtil.i("return cause already shown");
			return;
		}
		isShown = true;
		LogUtil.i("showPopupWindow");
		// The window manager, toasts and preferences use the application context, while the views
		// are built with the caller's context.
		mContext = context.getApplicationContext();
		mWindowManager = (android.view.WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mView = setUpView(context);
		Banner banner=creative.getBanner();
		if(banner!=null){
			LogUtil.i("banner  url"+banner.getCreative_url());
			// Without a banner no load starts, so the image, skip label and logo are never
			// attached and the countdown never starts.
			loadBitmap(banner.getCreative_url());
		}

		// Read here because a WebView must be created on the UI thread. The worker threads reuse
		// the static value.
		userAgentString = new WebView(mContext).getSettings().getUserAgentString();
        
		closeBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Bound to the looper of the thread calling showPopupWindow. Message 1 reads fobDownEntry,
		// which the network thread fills before it sends the message.
		handler=new Handler(){
			@Override
            public void handleMessage(Message msg) {
				if (msg.what==1) { 
					if(fobTrackingList!=null && !fobTrackingList.isEmpty()){
						String url =fobTrackingList.get(0).getTracking_value().get(0);
						// The click id returned by the click-through request is put into the
						// tracking URL before it is sent.
						url = url.replace("%%CLICKID%%", fobDownEntry.getClickid());
						okHttp_synchronousGet(url);
					}
					ApkBean apkBean = new ApkBean(fobDownEntry.getPackageName(), fobDownEntry.getAppName(), fobDownEntry.getDownloadUrl());
					AdDownLoadManager.startDownLoadApk(mContext,apkBean ,fobDownEntry, fobTrackingList);
					Toast.makeText(mContext,"正在下载，请耐心等待",Toast.LENGTH_SHORT).show();
                }
				
				if(msg.what==2){
					closeBt.setText(recLen+" | 跳过" );
				}
				if(msg.what==3){
					close();
				}
            }
		};
		
		android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
		// A system alert window can only be added if the app holds overlay permission.
		// FLAG_NOT_FOCUSABLE is not set, so the window can take key events such as Back.
		params.type = android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
		params.flags = android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		params.format = PixelFormat.TRANSLUCENT;
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER; 
		// The window appears at once with only the blue background and stays like that until
		// loadBitmap's callback adds the content.
		mWindowManager.addView(mView, params);
		LogUtil.i( "add view");
	}
	
	/**
	 * Only removes the window. Unlike close, it neither cancels the countdown nor calls onAdClose,
	 * so after Back the timer still runs and its later close call does both.
	 */
	public void hidePopupWindow() {
		LogUtil.i( "hide " + isShown + ", " + mView);
		if (isShown && null != mView) {
			LogUtil.i("hidePopupWindow");
			mWindowManager.removeView(mView);
			isShown = false;
		}
	}
	
	private FloatingWindowView setUpView(final Context context) {
		createLogoImg(context);
		createCloseBt(context);
		FloatingWindowView myLayout = new FloatingWindowView(context); 
		myLayout.setBackgroundColor(Color.BLUE);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Back removes the window directly through hidePopupWindow instead of close.
		myLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handle = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: 
					hidePopupWindow();
					handle = true;
				}
				return handle;
			}

		});
		return myLayout;
	}

	/** 创建右下角的logo图片 */
	private void createLogoImg(Context context){
		logoImg=new ImageView(context);
		RelativeLayout.LayoutParams logoImgPm = new RelativeLayout.LayoutParams(
				ProjectUtil.dip2px(context,25), ProjectUtil.dip2px(context,20));
		logoImgPm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		logoImgPm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		logoImg.setLayoutParams(logoImgPm);
		// The logo is read as a classpath resource through the caller context's class, not through
		// the AssetManager.
		logoImg.setBackgroundDrawable(new BitmapDrawable(context.getClass().getResourceAsStream("/assets/ly_logo.png")));
	}

	/**
	 * Styles the skip label as a rounded pill. Its text is set only by countdown messages, and
	 * setAlpha needs API 11, hence the suppression.
	 */
	@SuppressLint("NewApi")
	private void createCloseBt(Context context){
		closeBt=new TextView(context);
		RelativeLayout.LayoutParams btImgPm = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btImgPm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		btImgPm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btImgPm.topMargin=30;
		btImgPm.rightMargin=20;
		closeBt.setTextColor(Color.WHITE);
		closeBt.setTextSize(18);
		closeBt.setLayoutParams(btImgPm);
		closeBt.setPadding(30, 10, 30, 10);
		int stroke_width = 2;
		int roundRaduis = 60;
		int stroke_color = Color.parseColor("#2E3135");
		// The fill is already translucent black, and setAlpha(0.5f) below halves the whole view's
		// opacity again.
		int fill_color = Color.parseColor("#e0000000");
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fill_color);
		gd.setCornerRadius(roundRaduis);
		gd.setStroke(stroke_width, stroke_color);
		closeBt.setBackgroundDrawable(gd);
		closeBt.setAlpha(0.5f);
	}

	/**
	 * On success the image becomes the full-size click and touch target. onAdReceived, onAdDisplay
	 * and the countdown follow only after the views are attached.
	 */
	private void loadBitmap(String url) {
		AsyncImageLoader.getInstance().loadDrawable(url, new ImageCallback() {
			@Override
			public void onLoaded(Drawable drawable) {
				LogUtil.i("loadbitmap success");
                	LogUtil.i("loadbitmap successssssssssssssssssss");
					img.setBackgroundDrawable(drawable);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					img.setLayoutParams(lp);
					img.setOnClickListener(WindowUtils.this);
					img.setOnTouchListener(WindowUtils.this);
					listener.onAdReceived("");
					// Added in this order so the skip label and logo draw above the image.
					mView.addView(img);
					mView.addView(closeBt);
					mView.addView(logoImg);
					listener.onAdDisplay("");
					startCountDownTimer();
			}

			@Override
			public void onError(Exception e) {
				LogUtil.i("loadbitmap failure");
				hidePopupWindow();
				boolean is_request=PreferanceUtil.getBoolean(mContext,"is_not_request_spread");
				if(!is_request){
					PreferanceUtil.saveBoolean(mContext,"is_not_request_spread",true);
					listener.onAdFailed("load bitmap failure ");
				}
			}
			
		});
	}
	
	/**
	 * Shared by the skip label, countdown expiry and clicks. Cancelling the timer stops further
	 * message 3, and onAdClose fires on every call.
	 */
	private void close(){
		hidePopupWindow();
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer=null;
		}
		listener.onAdClose("");
		
	}
	
	/**
	 * The first tick runs at once and recLen falls 5→4→3→2→1→0→-1 at 0 to 5 s, so message 3 closes
	 * the overlay about five seconds after display.
	 */
	public void startCountDownTimer() {
		if(countDownTimer==null){
			countDownTimer = new Timer();
			countDownTimer.schedule(new TimerTask() {
			    public void run() {
			    	// Sent before the decrement, so the label shows whatever recLen holds when the
			    	// Handler runs, often the value already decremented.
			    	handler.sendEmptyMessage(2);
			    	recLen--;
			    	LogUtil.i("recLen " + recLen);
			    	if(recLen<0){
						handler.sendEmptyMessage(3);
					}
			    }
			}, 0, 1000);
		}
	}

	
	@Override
	public void onClick(View v) {
		// Click-tracking URLs go out before the event is handled, whatever its key.
		List<Event> eventList = creative.getEvent();
		List<String> list = creative.getClick();
		pushLyStatic(list);
		if (eventList != null && eventList.size() > 0) {
			Event event = eventList.get(0);
			int event_key = event.getEvent_key();
			String event_value = event.getEvent_value();
			// Key 1 opens the browser and key 2 launches or downloads an app. Any other key leaves
			// the overlay open.
			if (event_key == 1) {
				close();
				ProjectUtil.openWithBrowser(mContext, event_value);
			} else if (event_key == 2) {
				String url = getUrl(event_value);
				App app=creative.getApp();
				if(app!=null){
					if (ProjectUtil.checkApkInstalled(mContext,app.getApp_package())) {
						ProjectUtil.startApp(mContext,app.getApp_package());
					}else{
						// Source 0 downloads straight from the expanded URL. Otherwise only a raw
						// event value containing "acttype=" is used: "acttype=" becomes
						// "acttype=1", and the reply supplies the download link.
						if(creative.getSource()==0){
							ApkBean apkBean = new ApkBean(app.getApp_package(), app.getApp_name(), url);
							AdDownLoadManager.startDownLoadApk(mContext,apkBean);
							Toast.makeText(mContext,"正在下载，请耐心等待",Toast.LENGTH_SHORT).show();
						}else{
							if(event_value.indexOf("acttype=")!=-1){
								fobTrackingList=creative.getTracking();
								event_value = event_value.replace("acttype=", "acttype=1");
								okHttp_synchronousGet(event_value,app.getApp_package(),creative.getApp().getApp_name());
							}
						}
					}
				}
				// Runs before the click-through reply arrives. The Handler still receives message
				// 1 afterwards and starts the download.
				close();
			}
		} else {
			close();
		}
	}
	
	
	/**
	 * On a successful response with ret 0, builds fobDownEntry from dstlink and clickid and posts
	 * message 1. Any other ret, a JSON error or an IOException is only logged. body().string()
	 * consumes the body, and failed responses are closed explicitly.
	 */
	private void okHttp_synchronousGet(final String url, final String packageName, final String appName) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url(url)
							.removeHeader("User-Agent")
							.addHeader("User-Agent", userAgentString)
							.build();
					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						String data=response.body().string();
						try {
							JSONObject jsonObject = new JSONObject(data);
							int ret = jsonObject.getInt("ret");
							if(ret==0){
								JSONObject dataObj = jsonObject.getJSONObject("data");
								fobDownEntry=new FobDownEntry();
								fobDownEntry.setDownloadUrl(dataObj.getString("dstlink"));
								fobDownEntry.setPackageName(packageName);
								fobDownEntry.setAppName(appName);
								fobDownEntry.setClickid(dataObj.getString("clickid"));
								fobDownEntry.setReportUrl(url);
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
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
	 * Fire-and-forget tracking ping whose response is closed unread.
	 */
	private void okHttp_synchronousGet(final String url) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url(url)
							.removeHeader("User-Agent")
							.addHeader("User-Agent", userAgentString)
							.build();
					Response response = client.newCall(request).execute();
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	
	private String getUrl(String event_value) {
		if(!event_value.contains("%%")){
			try {
				String[] urls = event_value.split("target=");
				if(urls.length>1){
					String afterDecode=URLDecoder.decode(urls[1]);
					// A decoded value that still holds "%%" is not unwrapped a second time, so its
					// placeholders survive for changeUrl.
					if(!afterDecode.contains("%%")){
						urls = afterDecode.split("target=");
						if(urls.length>1){
							afterDecode=URLDecoder.decode(urls[1]);
						}
					}
					event_value=afterDecode;
					event_value=changeUrl(event_value);
				}
			} catch (Exception e) {
			}
		}else{
			event_value=changeUrl(event_value);
		}
		return event_value;
	}

	/**
	 * Zeroes location and fills the touch coordinates as float text, for example 120.0. %%LAT%% is
	 * replaced only when %%LON%% is present, and the Y and up placeholders only when %%DOWNX%% is.
	 */
	private String changeUrl(String event_value) {
		if (event_value.contains("%%LON%%")) {
			event_value = event_value.replace("%%LON%%", "0.0");
			event_value = event_value.replace("%%LAT%%", "0.0");
		}
		if (event_value.contains("%%DOWNX%%")) {
			event_value = event_value.replace("%%DOWNX%%", "" + mPressX);
			event_value = event_value.replace("%%DOWNY%%", "" + mPressY);
			event_value = event_value.replace("%%UPX%%", "" + mUpX);
			event_value = event_value.replace("%%UPY%%", "" + mUpY);
		}
		return event_value;
	}

	/**
	 * Each click URL is expanded with getUrl before being passed to requestFmobiStatic.
	 */
	private void pushLyStatic(List<String> list) {
		if (list != null && list.size() > 0) {
			AdNetInterfaceManager instance = AdNetInterfaceManager.getInstance(mContext);
			for (int i = 0; i < list.size(); i++) {
				String clickUrl = getUrl(list.get(i));
				instance.requestFmobiStatic(clickUrl);
			}
		}
	}

	/**
	 * Saves raw screen coordinates on down and up. Returning false lets the click fire, and it
	 * comes after ACTION_UP, so all four values are set by the time onClick builds URLs.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		LogUtil.i("fmobi splash tounch");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressX = event.getRawX();
			mPressY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			mUpX = event.getRawX();
			mUpY = event.getRawY();
			break;
		}
		LogUtil.i(mPressX + "  " + mPressY + "  " + mUpX + "  " + mUpY);
		return false;

	}
	
}
