/*
 * Registers app-wide broadcast receivers when constructed. One handles download-complete events
 * through CompleteReceiver. The other keeps the "is_screen_on" preference flag in step with
 * screen-off and unlock events. The application context is stored first because both registration
 * methods use it.
 */
package com.ly.adpoymer.config;

import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.ly.adpoymer.util.PreferanceUtil;

/**
 * @description 广告系统配置
 * @description 1，广播接收器，包括下载，屏幕亮屏
 */

public class AdConfig {
    public Context context;
    public final static String CONFIG_EVERYTIME = "config_everytime";
    public final static String CONFIG_DEFAULT = "config_default";
    public String configMode = null;
    public AdConfig(Context context){
        // The application context is kept so the receivers registered below are not tied to the
        // lifetime of an Activity passed in.
        this.context = context.getApplicationContext();
        registerAllRecevier();
        startScreenBroadcastReceiver();
    }

    private void registerAllRecevier(){
        startScreenBroadcastReceiver();
        startDownloadRecevier();
    }

    /**
     * Returns this so the mode can be set in a chain right after construction.
     */
    public AdConfig setConfigMode(String mode){
        this.configMode = mode;
        return this;
    }

    /**
     * Description:开启下载广播接收器
     */
    private void startDownloadRecevier(){
        CompleteReceiver completeReceiver = new CompleteReceiver();
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    /**
     * Description:开启屏幕亮屏灭屏广播接收器
     */
    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // USER_PRESENT fires after the user unlocks, so the flag turns true at unlock, not when
        // the display first lights up.
        if(km != null){
            filter.addAction(Intent.ACTION_USER_PRESENT);//用户开启屏幕
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Seeds the flag with the current state, because the receiver only updates it on later
        // transitions.
        PreferanceUtil.saveBoolean(context, "is_screen_on", pm.isScreenOn());
        ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
        context.registerReceiver(mScreenReceiver, filter);
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than these two leave the stored flag unchanged.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                PreferanceUtil.saveBoolean(context,"is_screen_on",false);
            } else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
                PreferanceUtil.saveBoolean(context,"is_screen_on",true);
            }
        }
    }
}
