package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;
import android.view.ViewGroup;

import com.ly.adpoymer.adapter.BaiduAdapter;
import com.ly.adpoymer.adapter.FmobiAdapter;
import com.ly.adpoymer.adapter.GdtAdapter;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.services.IMyBinder;
import com.ly.adpoymer.util.ChannelUtils;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.PreferanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpreadManager extends AdManager {

	/**
	 * 单例模式
	 */
	private static SpreadManager manager;
	
	private Timer mTimer = null;
	public ViewGroup viewGroup;
	public static MyServiceConnection connection;
	private IMyBinder iMyBinder;
	private List<String> packageList = new ArrayList<>();
	private List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
	
	public static SpreadManager getInstance(Context context){

		if(manager == null){
			manager = new SpreadManager(context);
		}
		return manager;
	}

	private SpreadManager(Context context) {
		super(context);
	}
	@Override
	protected void handle(Context context, final String key, List<Config> responseModel) {
		
		Activity activity = (Activity) context;
		if (responseModel != null) {
			String platform = getRandomPlatform(responseModel);
			if (platform.equals("baidu")) {
				Config bean = getPlatFormBean(responseModel, "baidu");
				new BaiduAdapter(context,key,spreadListenerList.get(key),"_open",bean,viewGroup,responseModel,null,null,null);
			} else if (platform.equals("gdt")) {
				Config bean = getPlatFormBean(responseModel, "gdt");
				new GdtAdapter(context,key,spreadListenerList.get(key),"_open",bean,viewGroup,responseModel,null,null,null,0);
			} else if (platform.equals("fmobi")) {
				Config bean = getPlatFormBean(responseModel, "fmobi");
				new FmobiAdapter(context,key,spreadListenerList.get(key),"_open",bean,viewGroup,responseModel,null,null,null,1);
			}
		}else{
			if (!PreferanceUtil.getBoolean(mContext, "is_not_request_spread")) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						spreadListenerList.get(key).onAdFailed("加载失败");
					}
				});
				PreferanceUtil.saveBoolean(mContext, "is_not_request_spread", true);
			}
		}
	}

	public void init(AdConfig configuration) {
		super.init(configuration,ChannelUtils.getKey(mContext),"_open");
	}

	/**
	 * 开屏广告请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param viewGroup
	 *            显示广告的布局
	 * @param spreadListener
	 *            回调接口
	 */
	public void request(final Context context, ViewGroup viewGroup, final SpreadListener spreadListener) {
		final String key = ChannelUtils.getKey(context);
		if(isContextTrue(context)){
			this.viewGroup = viewGroup;
			boolean isSuccess = setAdListener(key, "_open", spreadListener);
			if(isSuccess){
				httpConnect.getScheduler().execute(new AdHttpRunnable(context,this,key,"_open"));
			}
			startSplashTimer(context, key);
		}else{
			handler.post(new Runnable() {
				@Override
				public void run() {
					spreadListener.onAdFailed("android.app.Application cannot be cast to android.app.Activity");
				}
			});
		}
	}

	private void initData()
	{
		packageList.clear();
		loadApps();
	}

	private void loadApps()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		apps = mContext.getPackageManager().queryIntentActivities(intent, 0);
		String packageName = "";
		String appName="";
		for (int i = 0; i < apps.size(); i++)
		{
			ResolveInfo resolveInfo = (ResolveInfo) apps.get(i);

			packageName = resolveInfo.activityInfo.packageName;
			appName = resolveInfo.activityInfo.name;
			resolveInfo.activityInfo.loadLabel(mContext.getPackageManager());
			if (!packageName.equals(mContext.getPackageName())) {
				packageList.add(packageName); //这个集合就是要存储的包名了
			}
		}
	}

    public class MyServiceConnection implements ServiceConnection
    {
		@Override
        public void onServiceConnected(ComponentName name, IBinder service) {  //当连接上服务的时候调用的方法
            iMyBinder = (IMyBinder) service;
			iMyBinder.setPackageNames(packageList, (Activity) mContext);

        }

		@Override
        public void onServiceDisconnected(ComponentName name) {

        }
	}

	private void startSplashTimer(final Context context, final String key) {
		PreferanceUtil.saveBoolean(context, "is_not_request_spread", false);
		final Timer timer = new Timer();
		mTimer = timer;
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				LogUtil.i("spreadRequest timeout");
				if (!PreferanceUtil.getBoolean(context, "is_not_request_spread")) {
					final SpreadListener spreadListener = spreadListenerList.get(key);
					Activity activity = (Activity) context;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							spreadListener.onAdFailed("请求超时");
						}
					});
					Log.e("Adpoymer","开屏广告请求超时");
					PreferanceUtil.saveBoolean(context, "is_not_request_spread", true);
				}
				timer.cancel();
				mTimer = null;
			}
		}, 5000);
	}
}
