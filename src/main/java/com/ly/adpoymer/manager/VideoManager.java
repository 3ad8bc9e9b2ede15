package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.Context;

import com.ly.adpoymer.adapter.AdBaseAdapter;
import com.ly.adpoymer.adapter.YinYiAdapter;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.VideoListener;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.util.ChannelUtils;
import com.ly.adpoymer.util.LogUtil;

import java.util.List;

public class VideoManager  extends AdManager {

	private static VideoManager videoManager;
	public AdBaseAdapter adapter = null;
	
	public static VideoManager getInstance(Context context){
		if(videoManager == null){
			videoManager = new VideoManager(context);
		}
		return videoManager;
	}
	
	private VideoManager(Context context){
		super(context);
	}

	@Override
	protected void handle(Context context, final String key, List<Config> responseModel) {

		Activity activity = (Activity) context;
		if (responseModel != null) {
			String platform = getRandomPlatform(responseModel);
			if (platform.equals("yinyi")){
				Config bean = getPlatFormBean(responseModel, "yinyi");
				new YinYiAdapter(context,key,"_video",bean,videoListenerList.get(key),responseModel,null,null,this,null);
			}
		}else{
			isNotRequestInsert = true;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					videoListenerList.get(key).onAdFailed("加载失败");
				}
			});
		}
	}

	public void request(final Context context, final VideoListener videoListener){


		if(!isNotRequestInsert){
			LogUtil.i("is request video ");
		}else{
			isNotRequestInsert = false;
			// 获取媒体id
			final String key = ChannelUtils.getKey(context);

			if(isContextTrue(context)){

				LogUtil.i("setAdListener key "+key);
				// 设置监听
				boolean isSuccess = setAdListener(key, "_video", videoListener);
				if(isSuccess){
					httpConnect.getScheduler().execute(new AdHttpRunnable(context,this,key,"_video"));
				}
			}else{
				isNotRequestInsert = true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						videoListener.onAdFailed("android.app.Application cannot be cast to android.app.Activity");
					}
				});
			}
		}
		
	}

	/**
	 * 初始化
	 * @param configuration	初始化相关参数
	 */

	public void init(AdConfig configuration) {
		super.init(configuration,ChannelUtils.getKey(mContext),"_video");
	}

	public void showAd() {
		if(adapter != null){
			adapter.showMyAd();
		}
	}

	public boolean isReady() {
		if(adapter != null){
			LogUtil.i("adapter not null , is "+adapter);
			return true;
		}else{
			LogUtil.i("adpter is null");
			return false;
		}
	}

	public void onDestory() {
		if(adapter != null){
			adapter.detoryMyAd();
		}
	}
	
}
