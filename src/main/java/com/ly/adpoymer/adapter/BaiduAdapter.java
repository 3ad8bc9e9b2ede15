/*
 * Requests one Baidu ad when the adapter is built and passes the SDK's callbacks on to the shared
 * spread, insert and banner listeners, recording impression, click and failure statistics along
 * the way. When a load fails, each ad kind first asks getOtherPlatform for another config and
 * hands over through goToOtherPlatform. Only when no config is left does it mark that kind as
 * finished and report the failure. An interstitial is only loaded here; showMyAd displays it
 * later, after the ready callback has pointed the insert manager at this adapter.
 */
package com.ly.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.ly.adpoymer.manager.AdManager;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.PreferanceUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for the Baidu SDK. The suffix picks splash, interstitial or banner, and the ad
 * itself is requested from inside this constructor.
 */
public class BaiduAdapter extends AdBaseAdapter {
    /**
     * Banner view created for the banner suffix; it is added to the banner layout and taken out
     * again if its load fails.
     */
    private AdView bannerView;
    /**
     * Interstitial created for the insert suffix and read by showMyAd; for every other suffix it
     * stays null, which turns showMyAd into a no-op.
     */
    private InterstitialAd interAd;
    public BaiduAdapter(final Context context, String key, Object listener, String suffix, final Config bean,
                        final ViewGroup viewGroup, List<Config> configList, final InsertManager insertManager,
                        VideoManager viedoManager, final ViewGroup bannerLayout) {
        super(context,key,suffix, bean, "baidu",listener,configList,viewGroup,insertManager,viedoManager,bannerLayout);
        LogUtil.i("baiduadapter context "+context);
        // The app id is registered before any splash, interstitial or banner object is built
        // below.
        AdView.setAppSid(context, appid);
        if (suffix.equals("_open")) {
            LogUtil.i("baiduadapter context2 "+viewGroup);
            // A splash is requested only while this stored flag is false; onAdPresent and a final
            // failure both set it to true, so later open-suffix constructions skip the request.
            if(!PreferanceUtil.getBoolean(context,"is_not_request_spread")){
            LogUtil.i("baiduadapter context3 " + adid);
            new SplashAd(context, viewGroup, new SplashAdListener() {
                @Override
                public void onAdPresent() {
                    LogUtil.i("baidu splash onAdPresent");
                    // Setting the flag as soon as a splash shows stops any later open-suffix
                    // construction from requesting another one.
                    PreferanceUtil.saveBoolean(context,"is_not_request_spread",true);
                    // Received and displayed are both reported at presentation, with the
                    // impression statistic between them, because this listener has no separate
                    // ready callback.
                    spreadListener.onAdReceived("");
                    pushStatistics(ClientParam.StatisticsType.im, bean);
                    spreadListener.onAdDisplay("");
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtil.i("baidu splash onAdFailed");
                    pushStatistics(ClientParam.StatisticsType.fl, bean);
                    // Falls back to another platform while one remains; only when none is left is
                    // the splash flag stored and the app's failure callback reached.
                    Config otherBean = getOtherPlatform();
                    if (otherBean != null) {
                        goToOtherPlatform(context, otherBean, insertManager, null, 0);
                    } else {
                        PreferanceUtil.saveBoolean(context,"is_not_request_spread",true);
                        spreadListener.onAdFailed(s);
                    }
                }

                @Override
                public void onAdDismissed() {
                    LogUtil.i("baidu splash onAdDismissed");
                    spreadListener.onAdClose("");
                }

                @Override
                public void onAdClick() {
                    LogUtil.i("baidu splash onAdClick");
                    pushStatistics(ClientParam.StatisticsType.ck, bean);
                    spreadListener.onAdClick();
                }
            }, adid, true);
            }
        }else if(suffix.equals("_insert")){
            // The context is cast to Activity, so the insert suffix needs an Activity context or
            // this cast throws ClassCastException.
            interAd = new InterstitialAd((Activity)context,adid);
            interAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                    LogUtil.i("baidu insert onAdClick ");
                    pushStatistics(ClientParam.StatisticsType.ck,bean);
                    insertListener.onAdClick("");
                }

                @Override
                public void onAdDismissed() {
                    LogUtil.i("baidu insert onAdDismissed ");
                    insertListener.onAdDismiss("");
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtil.i("baidu insert onAdFailed "+s);
                    pushStatistics(ClientParam.StatisticsType.fl,bean);
                    Config otherBean=getOtherPlatform();
                    if(otherBean!=null){
                        goToOtherPlatform(context,otherBean,insertManager,null,0);
                    }else{
                        // The shared insert flag is set only when no fallback platform is left.
                        AdManager.isNotRequestInsert=true;
                        insertListener.onAdFailed(s);
                    }
                }

                @Override
                public void onAdPresent() {
                    LogUtil.i("baidu insert onAdPresent ");
                    pushStatistics(ClientParam.StatisticsType.im,bean);
                    insertListener.onAdDisplay("");
                }

                @Override
                public void onAdReady() {
                    LogUtil.i("baidu insert onAdReady ");
                    // Registers this adapter on the insert manager and sets the shared insert flag
                    // before announcing the ad; showMyAd clears the registration once the ad is
                    // shown.
                    insertManager.adapter=BaiduAdapter.this;
                    AdManager.isNotRequestInsert=true;
                    insertListener.onAdReceived("");
                }
            });
            // The load result comes back through onAdReady or onAdFailed, which is why the
            // listener is attached before this call.
            interAd.loadAd();
        }else if(suffix.equals("_banner")){
            bannerView = new AdView(context, adid);
            LogUtil.i("baidu banner appid "+appid+" adid "+adid);
            bannerView.setListener(new AdViewListener() {
                @Override
                public void onAdSwitch() {
                    LogUtil.i("baidu banner onAdSwitch ");
                }

                @Override
                public void onAdShow(JSONObject json) {
                    LogUtil.i("baidu banner onAdShow "+json.toString());
                    pushStatistics(ClientParam.StatisticsType.im,bean);
                    // The shared banner flag is set both when a banner is first shown and when the
                    // last platform fails.
                    AdManager.isNotRequestBanner=true;
                    bannerListener.onAdDisplay("");
                }
                @Override
                public void onAdReady(AdView adView) {
                    LogUtil.i("baidu banner onAdReady ");
                    bannerListener.onAdReady("");
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtil.i("baidu banner onAdFailed "+s);
                    pushStatistics(ClientParam.StatisticsType.fl,bean);
                    // The failed view is removed from the layout before any fallback starts.
                    bannerLayout.removeView(bannerView);
                    Config otherBean=getOtherPlatform();
                    if(otherBean!=null){
                        // Unlike the splash and interstitial cases, no insert manager is passed
                        // when a banner falls back.
                        goToOtherPlatform(context,otherBean,null,null,0);
                    }else{
                        AdManager.isNotRequestBanner=true;
                        bannerListener.onAdFailed(s);
                    }
                }

                @Override
                public void onAdClick(JSONObject json) {
                    LogUtil.i("baidu banner onAdClick "+json.toString());
                    pushStatistics(ClientParam.StatisticsType.ck,bean);
                    bannerListener.onAdClick(json.toString());
                }

                @Override
                public void onAdClose(JSONObject json) {
                    LogUtil.i("gdt banner onADClosed ");
                    bannerListener.onAdClose("");
                }
            });
            bannerView.setId(627555);
            // No explicit load call follows; the banner is only attached and the layout
            // invalidated, and its results arrive through the listener set above.
            bannerLayout.addView(bannerView);
            bannerLayout.invalidate();
        }else if(suffix.equals("_natives")){

        }
        // The arrival is counted on every construction, including a skipped splash and an
        // unmatched suffix.
        pushStatistics(ClientParam.StatisticsType.ar, bean);
    }

    @Override
    public void showMyAd() {
        try{
            // Shows only an interstitial that is loaded and ready; if interAd is null or not yet
            // ready, nothing happens and the manager keeps its adapter.
            if(interAd!=null&&interAd.isAdReady()){
                LogUtil.i("baidu adpter showMyAd interAd showAd");
                interAd.showAd((Activity) context);
                // The registration made in onAdReady is cleared once the ad has been shown.
                insertManager.adapter=null;
            }
        }catch (Exception e){
                e.printStackTrace();
        }
    }

    @Override
    public void detoryMyAd() {

    }
}
