/*
 * Native feed manager kept as a single instance. requestAd checks the context, stores the
 * requested count, registers the listener and schedules the config fetch. It has no in-flight
 * guard, so overlapping requests are allowed. handle draws a platform by weight and builds its
 * adapter, and only the gdt and fmobi adapters receive count. A null list reports failure, while a
 * platform that matches none of the four builds nothing and calls no listener.
 */
package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.Context;

import com.ly.adpoymer.adapter.BaiduAdapter;
import com.ly.adpoymer.adapter.FmobiAdapter;
import com.ly.adpoymer.adapter.GdtAdapter;
import com.ly.adpoymer.adapter.InmobiAdapter;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.util.ChannelUtils;

import java.util.List;

public class NativeManager extends AdManager {
    private static NativeManager manager;

    /**
     * Count from the latest requestAd; handle reads it only when the config arrives, so a newer
     * request changes the count used for an older one still pending.
     */
    private int count;

    private NativeManager(Context context) {
        super(context);
    }

    public static NativeManager getInstance(Context context) {
        // Only the first call's context reaches the constructor; later calls reuse the instance.
        if (manager == null) {
            manager = new NativeManager(context);
        }
        return manager;
    }

    public void init(AdConfig adConfiguration) {
        super.init(adConfiguration, ChannelUtils.getKey(mContext), "_natives");
    }

    @Override
    protected void handle(Context context, final String key, List<Config> response) {
        Activity activity = (Activity) context;
        if (response != null) {
            String platform = getRandomPlatform(response);
            if (platform.equals("baidu")) {
                Config bean = getPlatFormBean(response, "baidu");
                new BaiduAdapter(context, key, nativeListenerList.get(key), "_natives", bean, null,
                        response, null, null, null);
            } else if (platform.equals("gdt")) {
                Config bean = getPlatFormBean(response, "gdt");
                new GdtAdapter(context, key, nativeListenerList.get(key), "_natives", bean, null,
                        response, null, null, null, count);
            } else if (platform.equals("inmobi")) {
                Config bean = getPlatFormBean(response, "inmobi");
                new InmobiAdapter(context, key, nativeListenerList.get(key), "_natives", bean,
                        response, null, null, null);
            } else if (platform.equals("fmobi")) {
                Config bean = getPlatFormBean(response, "fmobi");
                new FmobiAdapter(context, key, nativeListenerList.get(key), "_natives", bean,
                        null, response, null, null, null, count);
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeListenerList.get(key).onAdFailed("加载失败");
                }
            });
        }

    }

    public void requestAd(Context context, int count, final NativeListener nativeListener) {
        String key = ChannelUtils.getKey(context);
        if (!isContextTrue(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    nativeListener.onAdFailed("android.app.Application cannot be cast to android.app.Activity");
                }
            });
            // Returns before count or the listener is stored, so a rejected call leaves the
            // earlier values in place.
            return;
        }
        this.count = count;
        // The return value is ignored, so the fetch is scheduled even when setAdListener reports a
        // failure.
        setAdListener(key, "_natives", nativeListener);
        httpConnect.getScheduler().execute(new AdHttpRunnable(context, this, key, "_natives"));
    }
}
