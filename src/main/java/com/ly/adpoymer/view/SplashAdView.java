/*
 * Shows a full-screen splash ad image inside a caller-supplied ViewGroup, with a skip button and
 * logo, then counts down and reports impressions and clicks. The constructor builds the views and
 * starts loading the creative's banner. When the image loads, the views are added on the UI
 * thread, the countdown starts and impression tracking (type 2) is sent. A click sends click
 * tracking (type 3) and acts on the creative's first event: it opens a browser, launches an
 * installed app, or downloads an APK. For creatives with a non-zero source, a worker thread first
 * fetches the download link into fobDownEntry, and handler message 1 then reports the click and
 * starts the download.
 */
package com.ly.adpoymer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.adpoymer.http.AdDownLoadManager;
import com.ly.adpoymer.http.AdNetInterfaceManager;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.model.ApkBean;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.model.FobDownEntry;
import com.ly.adpoymer.model.ServerParam;
import com.ly.adpoymer.serverapi.AdServerApi;
import com.ly.adpoymer.util.AsyncImageLoader;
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

import org.quatetix.library.okhttpapi.OnReceiveListener;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdView implements View.OnClickListener, View.OnTouchListener {
	private TextView				closeBt;
	private ImageView				logoImg;
	/**
	 * Must be an Activity, because the load callbacks, countdown, close and click paths all cast
	 * it to Activity to call runOnUiThread.
	 */
	private Context					mContext;
	private ViewGroup				viewGroup;
	private int						aid;
	private SpreadListener			listener;
	private ImageView				img;
	private float					mPressX;
	private float					mPressY;
	private float					mUpX;
	private float					mUpY;
	/**
	 * Each timer tick shows this value and then decrements it, so starting at 5 the button reads 5
	 * down to 0, and close runs on the sixth tick (about 5 s) when it reaches -1.
	 */
	private int						recLen		= 5;
	private Timer					countDownTimer = null;
	/**
	 * Read from a WebView's default settings so that the background GET requests send the same
	 * User-Agent as the device browser.
	 */
	String							userAgentString;
	/**
	 * Replaced with the creative's tracking list just before the download-link request, and read
	 * by handler message 1 and the download manager.
	 */
	private List<ServerParam.Tracking>	fobTrackingList = new ArrayList<ServerParam.Tracking>();
	/**
	 * Written on the worker thread in okHttp_synchronousGet and read on the handler's thread after
	 * message 1 is posted.
	 */
	private FobDownEntry			fobDownEntry;
	private Handler					handler;
	private Config bean;
	private ServerParam.Creative	creative;

	public SplashAdView( Context context, Config bean, ViewGroup viewGroup, int aid, ServerParam.Creative creative, SpreadListener listener ){
		this.mContext = context;
		this.aid = aid;
		this.viewGroup = viewGroup;
		this.listener = listener;
		this.creative = creative;
		this.bean = bean;
		img = new ImageView( context );
		img.setOnTouchListener( this );
		img.setOnClickListener( this );
		// 顶部添加跳过按钮
		createLogoImg( context );
		createCloseBt( context );
		ServerParam.Banner banner = creative.getBanner();
		if( null != banner ){
			LogUtil.i( "banner  url" + banner.getCreative_url() );
			loadBitmap( banner.getCreative_url() );
		}
		// The WebView is created only to read its default user agent string.
		WebView webView = new WebView( mContext );
		WebSettings wSet = webView.getSettings();
		userAgentString = wSet.getUserAgentString();
		closeBt.setOnClickListener( new View.OnClickListener(){
			@Override public void onClick( View v ){
				close();
			}
		} );
		// new Handler() binds to the Looper of the thread running the constructor, so message 1 is
		// handled there rather than on the network thread.
		handler = new Handler(){
			@Override public void handleMessage( Message msg ){
				switch( msg.what ){
				case 1:
					// Only the first value of the first tracking entry is fired, with %%CLICKID%%
					// replaced by the click id from the link response.
					if( fobTrackingList != null && !fobTrackingList.isEmpty() ){
						String value = fobTrackingList.get( 0 ).getTracking_value().get( 0 );
						value = value.replace( "%%CLICKID%%", fobDownEntry.getClickid() );
						okHttp_synchronousGet( value );
					}
					// 取得点击url后开始下载
					ApkBean apkBean = new ApkBean( fobDownEntry.getPackageName(), fobDownEntry.getAppName(), fobDownEntry.getDownloadUrl() );
					// The entry and tracking list are passed along so the download manager can use
					// them for later reporting.
					AdDownLoadManager.startDownLoadApk( mContext, apkBean, fobDownEntry, fobTrackingList );
					Toast.makeText( mContext, "正在下载，请耐心等待", Toast.LENGTH_SHORT ).show();
					break;
				}
			}
		};
	}

	private void createLogoImg( Context context ){
		logoImg = new ImageView( context );
		// The logo is 25x20 dp, pinned to the bottom-right corner of a RelativeLayout parent.
		RelativeLayout.LayoutParams logoImgPm = new RelativeLayout.LayoutParams( ProjectUtil.dip2px( context, 25 ), ProjectUtil.dip2px( context, 20 ) );
		logoImgPm.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
		logoImgPm.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
		logoImg.setLayoutParams( logoImgPm );
		// The image is read as a classpath resource at /assets/ly_logo.png, not through the
		// AssetManager.
		logoImg.setBackgroundDrawable( new BitmapDrawable( getClass().getResourceAsStream( "/assets/ly_logo.png" ) ) );
	}

	@SuppressLint("NewApi") private void createCloseBt( Context context ){
		closeBt = new TextView( context );
		RelativeLayout.LayoutParams btImgPm = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
		btImgPm.addRule( RelativeLayout.ALIGN_PARENT_TOP );
		btImgPm.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
		// Margins, padding, stroke and radius below are raw pixels, not dp.
		btImgPm.topMargin = 30;
		btImgPm.rightMargin = 20;
		closeBt.setTextColor( Color.WHITE );
		closeBt.setTextSize( 18 );
		closeBt.setLayoutParams( btImgPm );
		closeBt.setPadding( 30, 10, 30, 10 );
		int strokeWidth = 2; // 2px，描边宽度
		int roundRadius = 60; // 60px，圆角半径
		int strokeColor = Color.parseColor( "#2E3135" );// 描边颜色
		int fillColor = Color.parseColor( "#e0000000" );// 内部填充颜色
		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor( fillColor );
		gd.setCornerRadius( roundRadius );
		gd.setStroke( strokeWidth, strokeColor );
		closeBt.setBackgroundDrawable( gd );
		closeBt.setAlpha( 0.5f );
	}

	private void loadBitmap( String bitmapUrl ){
		AsyncImageLoader imageLoader = AsyncImageLoader.getInstance();
		imageLoader.loadDrawable( bitmapUrl, new AsyncImageLoader.ImageCallback(){
			@Override public void onLoaded( Drawable drawable ){
				LogUtil.i( "loadbitmap success" );
				// The shared preference flag lets a callback act only while it is false, and
				// either callback then sets it to true. While it stays true, later loads neither
				// show the ad nor report failure.
				if( !PreferanceUtil.getBoolean( mContext, "is_not_request_spread" ) ){
					LogUtil.i( "loadbitmap successssssssssssssssssss" );
					PreferanceUtil.saveBoolean( mContext, "is_not_request_spread", true );
					Activity activity = (Activity) mContext;
					img.setBackgroundDrawable( drawable );
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
					img.setLayoutParams( lp );
					activity.runOnUiThread( new Runnable(){
						@Override public void run(){
							try{
								// 展示广告
								listener.onAdReceived( "" );
								viewGroup.addView( img );
								viewGroup.addView( closeBt );
								viewGroup.addView( logoImg );
								listener.onAdDisplay( "" );
							}catch( Exception e ){
								LogUtil.i( "loadbitmap addView splashimg exception " + e );
							}
						}
					} );
					// The countdown and impression report start right away, without waiting for
					// the posted runnable that adds the views.
					startCountDownTimer();
					pushLyStatic( creative.getImpresstion(), 2 );
				}
			}

			@Override public void onError( Exception e ){
				LogUtil.i( "loadbitmap failure" );
				if( !PreferanceUtil.getBoolean( mContext, "is_not_request_spread" ) ){
					PreferanceUtil.saveBoolean( mContext, "is_not_request_spread", true );
					Activity activity = (Activity) mContext;
					activity.runOnUiThread( new Runnable(){
						@Override public void run(){
							listener.onAdFailed( "load bitmap failure " );
						}
					} );
				}
			}
		} );
	}

	/**
	 * removeAllViews clears every child of the container, not only the three ad views. The
	 * listener is told on the UI thread after the timer has been stopped.
	 */
	private void close(){
		viewGroup.removeAllViews();
		if( countDownTimer != null ){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		Activity activity = (Activity) mContext;
		activity.runOnUiThread( new Runnable(){
			@Override public void run(){
				listener.onAdClose( "" );
			}
		} );
	}

	public void startCountDownTimer(){
		// Guards against a second Timer, so only one countdown runs at a time.
		if( null != countDownTimer ){
			return;
		}
		countDownTimer = new Timer();
		// The first tick runs at once and then every 1000 ms on the Timer thread; the text update
		// and close are posted to the UI thread.
		countDownTimer.schedule( new TimerTask(){
			@Override public void run(){
				Activity activity = (Activity) mContext;
				activity.runOnUiThread( new Runnable(){
					@Override public void run(){
						closeBt.setText( recLen + " | " + "跳过" );
						recLen = recLen - 1;
						LogUtil.i( "recLen " + recLen );
						if( recLen < 0 )
							close();
					}
				} );
			}
		}, 0, 1000 );
	}

	@Override public void onClick( View v ){
		Activity activity = (Activity) mContext;
		activity.runOnUiThread( new Runnable(){
			@Override public void run(){
				listener.onAdClick();
			}
		} );
		List<ServerParam.Event> eventList = creative.getEvent();
		// Click tracking is sent before the event is handled, whatever the event type is.
		pushLyStatic( creative.getClick(), 3 );
		if( null != eventList && eventList.size() > 0 ){
			ServerParam.Event event = eventList.get( 0 );
			int event_key = event.getEvent_key();
			String event_value = event.getEvent_value();
			LogUtil.i( "fmobi click url " + event_value );
			LogUtil.i( "fmobi click url " + event_key );
			// Key 1 closes the ad and opens the URL in a browser, and key 2 handles an app. Any
			// other key does nothing and leaves the ad showing.
			if( event_key == 1 ){
				close();
				ProjectUtil.openWithBrowser( mContext, event_value );
			}else if( event_key == 2 ){
				String realUrl = getUrl( event_value );
				ServerParam.App app = creative.getApp();
				if( null != app ){
					if( ProjectUtil.checkApkInstalled( mContext, app.getApp_package() ) ){
						ProjectUtil.startApp( mContext, app.getApp_package() );
					}else{
						// With source 0 the APK is downloaded straight from the resolved URL.
						// Otherwise the raw event URL is requested with "acttype=" rewritten to
						// "acttype=1", for example "...&acttype=&x" becomes "...&acttype=1&x".
						if( creative.getSource() == 0 ){
							ApkBean apkBean = new ApkBean( app.getApp_package(), app.getApp_name(), realUrl );
							AdDownLoadManager.startDownLoadApk( mContext, apkBean );
							Toast.makeText( mContext, "正在下载，请耐心等待", Toast.LENGTH_SHORT ).show();
						}else{
							if( event_value.indexOf( "acttype=" ) != -1 ){
								fobTrackingList = creative.getTracking();
								okHttp_synchronousGet( event_value.replace( "acttype=", "acttype=1" ), app.getApp_package(), creative.getApp().getApp_name() );
							}
						}
					}
				}
				// After key 2 the ad closes whether the app was launched, downloaded or requested.
				close();
			}
		}else{
			close();
		}
	}
	
	/**
	 * On a successful response with "ret" equal to 0, it builds fobDownEntry from data.dstlink and
	 * data.clickid, keeps the request URL as the report URL, and posts message 1. A non-zero ret,
	 * a JSON error or an IO error only logs.
	 */
	private void okHttp_synchronousGet( final String url, final String packageName, final String appName ){
		new Thread( new Runnable(){
			@Override public void run(){
				try{
					OkHttpClient mOkHttpClient = new OkHttpClient();

					Request request = new Request.Builder().url( url ).removeHeader( "User-Agent" ).addHeader( "User-Agent", userAgentString ).build();
					Response response = mOkHttpClient.newCall( request ).execute();
					if( response.isSuccessful() ){
						final String json = response.body().string();
						try{
							JSONObject jsonObject = new JSONObject( json );
							int code = jsonObject.getInt( "ret" );
							if( code == 0 ){
								JSONObject object = jsonObject.getJSONObject( "data" );
								fobDownEntry = new FobDownEntry();
								fobDownEntry.setDownloadUrl( object.getString( "dstlink" ) );
								fobDownEntry.setPackageName( packageName );
								fobDownEntry.setAppName( appName );
								fobDownEntry.setClickid( object.getString( "clickid" ) );
								fobDownEntry.setReportUrl( url );
								// 取得点击url后开始下载
								handler.sendEmptyMessage( 1 );
							}
						}catch( JSONException e ){
							e.printStackTrace();
						}
					}else{
						response.close();
						Log.i( "ckk", "okHttp is request error" );
					}
				}catch( IOException e ){
					e.printStackTrace();
				}
			}
		} ).start();
	}
	/**
	 * Fire-and-forget GET: the response is closed without being read.
	 */
	private void okHttp_synchronousGet( final String url ){
		new Thread( new Runnable(){
			@Override public void run(){
				try{
					OkHttpClient mOkHttpClient = new OkHttpClient();

					Request request = new Request.Builder().url( url ).removeHeader( "User-Agent" ).addHeader( "User-Agent", userAgentString ).build();
					Response response = mOkHttpClient.newCall( request ).execute();
					response.close();
				}catch( IOException e ){
					e.printStackTrace();
				}
			}
		} ).start();
	}
	
	private String getUrl( String url ){
		String realUrl = url;
		if( !url.contains( "%%" ) ){
			try{
				String str[] = url.split( "target=" );
				if( str != null && str.length > 1 ){
					realUrl = URLDecoder.decode( str[ 1 ] );
					if( !realUrl.contains( "%%" ) ){
						str = realUrl.split( "target=" );
						if( str != null && str.length > 1 ){
							realUrl = URLDecoder.decode( str[ 1 ] );
						}
					}
					realUrl = changeUrl( realUrl );
				}
			}catch( Exception e ){
			}
		}else{
			realUrl = changeUrl( url );
		}
		return realUrl;
	}

	/**
	 * %%LAT%% is replaced only when %%LON%% is present, and the Y and up coordinates only when
	 * %%DOWNX%% is present. Coordinates are raw screen floats such as "540.0", and "0.0" before
	 * any touch.
	 */
	private String changeUrl( String realUrl ){
		if( realUrl.contains( "%%LON%%" ) ){
			realUrl = realUrl.replace( "%%LON%%", "0.0" ).replace( "%%LAT%%", "0.0" );
		}
		if( realUrl.contains( "%%DOWNX%%" ) ){
			realUrl = realUrl.replace( "%%DOWNX%%", mPressX + "" );
			realUrl = realUrl.replace( "%%DOWNY%%", mPressY + "" );
			realUrl = realUrl.replace( "%%UPX%%", mUpX + "" );
			realUrl = realUrl.replace( "%%UPY%%", mUpY + "" );
		}
		return realUrl;
	}

	/**
	 * Each third-party URL is resolved through getUrl and then requested. The server tracking call
	 * with the config's id and uid runs even when the list is null or empty.
	 */
	private void pushLyStatic( List<String> urlList, int type ){
		if( urlList != null && urlList.size() > 0 ){
			AdNetInterfaceManager manager = AdNetInterfaceManager.getInstance( mContext );
			for( int i = 0; i < urlList.size(); i++ ){
				String url = urlList.get( i );
				url = getUrl( url );
				manager.requestFmobiStatic( url );
			}
		}
		AdServerApi.tracking( mContext, bean.getId(), type, 0, bean.getUid(), new OnReceiveListener<Object>(){
			@Override public void onSucceed( Object object ){
			}
		} );
	}

	/**
	 * Records raw screen coordinates for the click macros. It returns false so the event is not
	 * consumed and onClick still fires.
	 */
	@Override public boolean onTouch( View v, MotionEvent event ){
		LogUtil.i( "fmobi splash tounch" );
		switch( event.getAction() ){
		case MotionEvent.ACTION_DOWN:
			mPressX = event.getRawX();
			mPressY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			mUpX = event.getRawX();
			mUpY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		LogUtil.i( mPressX + "  " + mPressY + "  " + mUpX + "  " + mUpY );
		return false;
	}
}
