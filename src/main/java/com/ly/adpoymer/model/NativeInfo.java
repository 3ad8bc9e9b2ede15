package com.ly.adpoymer.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.mobad.feeds.NativeResponse;
import com.inmobi.ads.InMobiNative;
import com.ly.adpoymer.http.AdDownLoadManager;
import com.ly.adpoymer.http.AdNetInterfaceManager;
import com.ly.adpoymer.serverapi.AdServerApi;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.ProjectUtil;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.quatetix.library.okhttpapi.OnReceiveListener;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeInfo {
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	private String imgUrl;		// 可直接使用的图片链接
	private String uid;
	private String adid;		// 素材id
	/**
	 * 素材落地地址
	 */
	private String link;
	
	private int iconWidth;
	private int iconHeight;
	/**
	 * 渠道
	 */
	private String ration;
	
	private Object origin; // 各渠道提供的原生广告对象
	
	private String description;
	private String title;
	private String iconUrl;
	String userAgentString;
	private boolean impressFinish; // 原生广告曝光完成标志
	
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	private List<ServerParam.Tracking> fobTrackingList = new ArrayList<>();
	private Context mContext;
	
	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}
	
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	public String getRation() {
		return ration;
	}

	public void setRation(String ration) {
		this.ration = ration;
	}

	public Object getOrigin() {
		return origin;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * 原生广告点击时调用该方法
	 */
	public void onClick(final Context context,View view) {
		mContext = context;
		userAgentString = new WebView(mContext).getSettings().getUserAgentString();
		if (view == null || !impressFinish) {
			LogUtil.i("原生未调用OnDisplay");
			return;
		} else {
			if (ration.equals("gdt")) {
				((NativeADDataRef) origin).onClicked(view);
				AdServerApi.tracking(mContext, Integer.valueOf(adid), 3, 0, uid, new OnReceiveListener<Object>() {
					@Override
					public void onSucceed(Object object) {

					}
				});
			} else if (ration.equals("fmobi")) {
				ServerParam.Creative creative = (ServerParam.Creative) origin;
				List<ServerParam.Event> eventList = creative.getEvent();
				if (eventList != null && eventList.size() > 0) {
					ServerParam.Event event = eventList.get(0);
					int key = event.getEvent_key();
					String value = event.getEvent_value();
					pushLyStatic(creative.getClick(), 3);
					LogUtil.i("fmobi click url " + value);
					if (key == 1) {
						// 打开首选浏览器
						ProjectUtil.openWithBrowser(context, value);
					} else if (key == 2) {

						String realUrl = getUrl(value);

						ServerParam.App app = creative.getApp();
						if (app != null) {
							if (ProjectUtil.checkApkInstalled(context, app.getApp_package())) {
								// 已安装打开应用
								ProjectUtil.startApp(context, app.getApp_package());
							} else {
								// 执行下载操作
								if (creative.getSource() == 0) {
									ApkBean apkBean = new ApkBean(app.getApp_package(), app.getApp_name(), realUrl);
									AdDownLoadManager.startDownLoadApk(mContext, apkBean);
									Toast.makeText(mContext, "正在下载，请耐心等待", Toast.LENGTH_SHORT).show();

								} else {
									if(value.indexOf("acttype=") != -1){
										fobTrackingList = creative.getTracking();
										value = value.replace("acttype=", "acttype=1");
										okHttp_synchronousGet(value,app.getApp_package(),creative.getApp().getApp_name());
									}


								}
							}
						}
					}
				}
			}
		}
	}

	private Handler handler;
	private FobDownEntry fobDownEntry;
	private void okHttp_synchronousGet(final String url, final String packageName, final String appName) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if(fobTrackingList != null && !fobTrackingList.isEmpty()){
						String trackUrl = fobTrackingList.get(0).getTracking_value().get(0);
						trackUrl = trackUrl.replace("%%CLICKID%%", fobDownEntry.getClickid());
						okHttp_synchronousGet(trackUrl);
                    }
					ApkBean apkBean = new ApkBean(fobDownEntry.getPackageName(),fobDownEntry.getAppName(),fobDownEntry.getDownloadUrl());
					AdDownLoadManager.startDownLoadApk(mContext,apkBean,fobDownEntry,fobTrackingList);
					Toast.makeText(mContext, "正在下载，请耐心等待", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", userAgentString).build();
					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						String result = response.body().string();
						try {
							JSONObject jsonObject = new JSONObject(result);
							int ret = jsonObject.getInt("ret");
							if(ret == 0){
								JSONObject data = jsonObject.getJSONObject("data");
								fobDownEntry = new FobDownEntry();
								fobDownEntry.setDownloadUrl(data.getString("dstlink"));
								fobDownEntry.setPackageName(packageName);
								fobDownEntry.setAppName(appName);
								fobDownEntry.setClickid(data.getString("clickid"));
								fobDownEntry.setReportUrl(url);

								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						response.close();
						Log.i("ckk","okHttp is request error");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void okHttp_synchronousGet(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", userAgentString).build();
					Response response = client.newCall(request).execute();
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private static String getUrl(String url) {


		if(!url.contains("%%")){
			try{
				// 链接中带有效的落地页地址
				String[] split = url.split("target=");
				if (split.length > 1) {
					url = split[1];
					url = URLDecoder.decode(url);
					if(!url.contains("%%")){
						String[] split2 = url.split("target=");
						if (split2.length > 1) {
							url = split2[1];
							url = URLDecoder.decode(url);
						}
					}
					url = changeUrl(url);
				}
			}catch (Exception e){

			}

		}else{
			url = changeUrl(url);
		}

		return url;
	}

	private static String changeUrl(String url){
		if(url.contains("%%LON%%")){
			url = url.replace("%%LON%%", "0.0");
			url = url.replace("%%LAT%%", "0.0");
		}
		if(url.contains("%%DOWNX%%")){
			url = url.replace("%%DOWNX%%", "");
			url = url.replace("%%DOWNY%%", "");
			url = url.replace("%%UPX%%", "");
			url= url.replace("%%UPY%%", "");
		}
		return url;
	}

	/**
	 * 原生广告渲染时调用该方法
	 */
	public void onDisplay(Context context,View view) {
		mContext = context;
		impressFinish = false;
		if (view != null) {

			if (ration.equals("baidu")) {
				((NativeResponse) origin).recordImpression(view);
				impressFinish = true;
			} else if (ration.equals("gdt")) {
				((NativeADDataRef) origin).onExposured(view);
				impressFinish = true;
				AdServerApi.tracking(mContext, Integer.valueOf(adid), 2, 0, uid, new OnReceiveListener<Object>() {
					@Override
					public void onSucceed(Object object) {

					}
				});
			} else if (ration.equals("inmobi")) {

				InMobiNative.bind(view, (InMobiNative) origin);
				impressFinish = true;
			} else if (ration.equals("fmobi")) {
				impressFinish = true;
				ServerParam.Creative creative = (ServerParam.Creative) origin;
				pushLyStatic(creative.getImpresstion(),2);

			}
		}
	}

	private void pushLyStatic(List<String> urls, int type){
		if(urls != null && urls.size()>0){
			AdNetInterfaceManager adNetInterfaceManager = AdNetInterfaceManager.getInstance(mContext);
			for(int i = 0 ; i<urls.size() ; i++){

				String target = urls.get(i);

				String url = getUrl(target);

				adNetInterfaceManager.requestFmobiStatic(url);
			}
		}
		AdServerApi.tracking(mContext, Integer.valueOf(adid), type, 0, uid, new OnReceiveListener<Object>() {
			@Override
			public void onSucceed(Object object) {

			}
		});

	}
}
