/*
 * Requests an interstitial or a banner from the InMobi SDK, picked by the suffix, and passes its
 * callbacks on to AdBaseAdapter's listeners and statistics. Each construction initialises the SDK
 * with appid and sets its log level before any request. A load failure pushes fl and moves to the
 * next Config from getOtherPlatform. If none is left, it sets the AdManager flag and reports an
 * empty failure text. An interstitial becomes showable when onAdLoadSucceeded records this adapter
 * in insertManager.adapter; showMyAd shows it if it is ready and clears that reference.
 */
package com.ly.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.ly.adpoymer.manager.AdManager;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.util.DeviceUtils;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.ProjectUtil;

import java.util.List;
import java.util.Map;

public class InmobiAdapter extends AdBaseAdapter {
    /**
     * Created only for "_insert"; showMyAd calls isReady and show on it.
     */
    private InMobiInterstitial interstitial;

    /**
     * Created only for "_banner"; added to bannerLayout before load and removed on load failure or
     * dismissal.
     */
    private InMobiBanner bannerView;

    public InmobiAdapter(final Context context, String key, Object listener, String suffix, final Config bean, List<Config> configList, final InsertManager insertManager, final VideoManager viedoManager, final ViewGroup bannerLayout) {
        super(context, key, suffix, bean, "inmobi", listener, configList, null, insertManager, viedoManager, bannerLayout);
        //需要时间InmobiSdk时做初始化
        InMobiSdk.init((Activity) context, appid);
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

        // The same numeric placement id is used by both the interstitial and the banner.
        Long adLong = Long.valueOf(adid);

        if (suffix.equals("_insert")) {
            LogUtil.i("inmobi adapter appid " + appid + " adid " + adLong);

            // As with the banner, the context is cast to Activity, so a non-Activity context
            // throws ClassCastException.
            interstitial = new InMobiInterstitial((Activity) context, adLong, new InMobiInterstitial.InterstitialAdListener2() {
                @Override
                public void onAdLoadSucceeded(InMobiInterstitial ad) {
                    LogUtil.i("inmobi insert onAdLoadSucceeded ");
                    // Makes this adapter the one insertManager holds until showMyAd clears it.
                    insertManager.adapter = InmobiAdapter.this;
                    AdManager.isNotRequestInsert = true;
                    insertListener.onAdReceived("");
                }

                @Override
                public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                    LogUtil.i("inmobi insert onAdLoadFailed " + status.getMessage());
                    pushStatistics(ClientParam.StatisticsType.fl, bean);

                    Config otherBean = getOtherPlatform();
                    if (otherBean != null) {
                        goToOtherPlatform(context, otherBean, insertManager, null, 0);
                    } else {
                        AdManager.isNotRequestInsert = true;
                        // The SDK's status message is only logged; the listener gets an empty
                        // failure text.
                        insertListener.onAdFailed("");
                    }
                }

                @Override
                public void onAdDisplayed(InMobiInterstitial ad) {
                    LogUtil.i("inmobi insert onAdDisplayed ");
                    // im is pushed on every onAdDisplayed call, with no once-only guard.
                    pushStatistics(ClientParam.StatisticsType.im, bean);
                    insertListener.onAdDisplay("");
                }

                @Override
                public void onAdDismissed(InMobiInterstitial ad) {
                    LogUtil.i("inmobi insert onAdDismissed ");
                    insertListener.onAdDismiss("");
                }

                @Override
                public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
                    LogUtil.i("inmobi insert onAdInteraction ");
                    pushStatistics(ClientParam.StatisticsType.ck, bean);
                    insertListener.onAdClick("");
                }

                @Override
                public void onUserLeftApplication(InMobiInterstitial ad) {
                    LogUtil.i("inmobi insert onUserLeftApplication ");
                }

                @Override
                public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {
                    LogUtil.i("inmobi insert onAdRewardActionCompleted ");
                }

                // A display failure is only logged; no statistic is pushed and no listener is
                // told.
                @Override
                public void onAdDisplayFailed(InMobiInterstitial ad) {
                    LogUtil.i("inmobi insert onAdDisplayFailed ");
                }

                @Override
                public void onAdReceived(InMobiInterstitial interstitialAd) {
                    LogUtil.i("inmobi insert onAdReceived ");
                    // isNotRequestInsert is also set in onAdLoadSucceeded and when the chain ends
                    // in failure.
                    AdManager.isNotRequestInsert = true;
                }

                @Override
                public void onAdWillDisplay(InMobiInterstitial ad) {
                    LogUtil.i("inmobi insert onAdWillDisplay ");

                }
            });
            interstitial.load();
        } else if (suffix.equals("_banner")) {
            //自适应bannerView
            int[] wh = DeviceUtils.getDeviceScreenWidthHeight(context);
            // Width is the full screen width from wh[0]; height is 50 passed through dip2px.
            RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(wh[0], ProjectUtil.dip2px(context, 50));
            bannerView = new InMobiBanner((Activity) context, adLong);
            bannerView.setLayoutParams(reParams);
            bannerView.setListener(new InMobiBanner.BannerAdListener() {
                @Override
                public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                    // The banner path sets isNotRequestBanner on load success, on every display
                    // and when the chain ends in failure.
                    AdManager.isNotRequestBanner = true;
                    bannerListener.onAdReady("");
                    LogUtil.i("inmobi banner onAdLoadSucceeded ");
                }

                @Override
                public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    LogUtil.i("inmobi banner onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
                    pushStatistics(ClientParam.StatisticsType.fl, bean);

                    // Taken out of bannerLayout before any fallback, since it was added before
                    // load.
                    bannerLayout.removeView(bannerView);

                    Config otherBean = getOtherPlatform();
                    if (otherBean != null) {
                        goToOtherPlatform(context, otherBean, null, null, 0);
                    } else {
                        AdManager.isNotRequestBanner = true;
                        bannerListener.onAdFailed("");
                    }

                }

                @Override
                public void onAdDisplayed(InMobiBanner inMobiBanner) {
                    // im and onAdDisplay are pushed on every onAdDisplayed call.
                    pushStatistics(ClientParam.StatisticsType.im, bean);
                    AdManager.isNotRequestBanner = true;
                    bannerListener.onAdDisplay("");
                    LogUtil.i("inmobi banner onAdDisplayed ");
                }

                @Override
                public void onAdDismissed(InMobiBanner inMobiBanner) {
                    bannerListener.onAdClose("");
                    bannerLayout.removeView(bannerView);
                    LogUtil.i("inmobi banner onAdDismissed ");
                }

                @Override
                public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    pushStatistics(ClientParam.StatisticsType.ck, bean);
                    bannerListener.onAdClick("");
                    LogUtil.i("inmobi banner onAdInteraction ");
                }


                @Override
                public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                    LogUtil.i("inmobi banner onUserLeftApplication ");
                }

                @Override
                public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    LogUtil.i("inmobi banner onAdRewardActionCompleted ");
                }
            });

            // The same id is given to the banner view of the other platform's adapter.
            bannerView.setId(627555);
            bannerLayout.addView(bannerView);
            bannerLayout.invalidate();
            // The view is already in bannerLayout when load starts, and the callbacks above take
            // it out again on failure or dismissal.
            bannerView.load();
        } else if (suffix.equals("_natives")) {

        }
        // Pushed for every suffix, including "_natives", which requests nothing here.
        pushStatistics(ClientParam.StatisticsType.ar, bean);
    }

    @Override
    public void showMyAd() {
        // Shows only when the SDK reports the ad ready, but clears insertManager.adapter either
        // way, so an ad that is not ready is dropped from the manager.
        if (interstitial.isReady()) {
            interstitial.show();
        }
        insertManager.adapter = null;
    }

    @Override
    public void detoryMyAd() {

    }
}
