/*
 * Requests one ad form from the com.qq.e ad SDK, picked by the suffix, and turns the SDK's
 * callbacks into the listener calls and statistics of AdBaseAdapter. Each load failure pushes fl
 * and asks getOtherPlatform for the next Config. If one exists, the request moves on through
 * goToOtherPlatform. Otherwise the matching AdManager flag or preference is set and the listener
 * gets the failure. The interstitial works in two steps: onADReceive records this adapter in
 * insertManager.adapter, and a later showMyAd call shows it and clears that reference. Exposures
 * push im, clicks push ck, and the constructor ends by pushing ar.
 */
package com.ly.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.manager.AdManager;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.model.NativeInfo;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.PreferanceUtil;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 广点通
 */

public class GdtAdapter extends AdBaseAdapter {
    /**
     * Set only when suffix is "_insert"; showMyAd shows this interstitial after it has loaded, and
     * does nothing while it is null.
     */
    private InterstitialAD iad;
    /**
     * Limits the im statistic to the first onADExposure of an interstitial or banner request; it
     * is reset to false right before each of those two requests is built.
     */
    private boolean isReportIm = false;
    /**
     * Added to bannerLayout before loadAD runs, and taken out again on onNoAD or onADClosed.
     */
    private BannerView bannerView;

    /**
     * The suffix picks the ad form ("_open", "_insert", "_banner" or "_natives") and starts
     * loading it. Any other value loads nothing but still pushes the ar statistic at the end.
     */
    public GdtAdapter(final Context context, String key, Object listener, String suffix, final Config bean, final ViewGroup viewGroup, List<Config> configList, final InsertManager insertManager, final VideoManager viedoManager, final ViewGroup bannerLayout, final int nativeCount) {
        super(context, key, suffix, bean, "gdt", listener, configList, viewGroup, insertManager, viedoManager, bannerLayout);
        if (suffix.equals("_open")) {
            // While this preference is true the splash is not requested at all. It becomes true
            // once a splash is presented, or when a failure finds no other platform, so later
            // "_open" constructions skip the request and only push ar.
            boolean is_not_request = PreferanceUtil.getBoolean(context, "is_not_request_spread");
            if (!is_not_request) {
                // The splash is drawn into viewGroup; the context is cast to Activity here, as in
                // the insert and banner paths, so a non-Activity context throws
                // ClassCastException.
                SplashAD splashAD = new SplashAD((Activity) context, viewGroup, appid, adid, new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        LogUtil.i("gdt spread onADDismissed ");
                        spreadListener.onAdClose("");
                    }

                    @Override
                    public void onNoAD(int i) {
                        LogUtil.i("gdt spread onNoAD " + i);
                        pushStatistics(ClientParam.StatisticsType.fl, bean);
                        // A null result means the fallback chain has ended; only then is the
                        // preference set and the failure reported, with the code as text (code 3
                        // reaches the listener as "3").
                        Config otherBean = getOtherPlatform();
                        if (otherBean != null) {
                            goToOtherPlatform(context, otherBean, insertManager, null, 0);
                        } else {
                            PreferanceUtil.saveBoolean(context, "is_not_request_spread", true);
                            spreadListener.onAdFailed(i + "");
                        }
                    }

                    @Override
                    public void onADPresent() {
                        LogUtil.i("gdt spread onADPresent ");
                        // onADPresent is the only success callback this path handles, so
                        // receiving, the im statistic and displaying are all reported from it, in
                        // that order.
                        PreferanceUtil.saveBoolean(context, "is_not_request_spread", true);
                        spreadListener.onAdReceived("");
                        pushStatistics(ClientParam.StatisticsType.im, bean);
                        spreadListener.onAdDisplay("");
                    }

                    @Override
                    public void onADClicked() {
                        LogUtil.i("gdt spread onADClicked ");
                        pushStatistics(ClientParam.StatisticsType.ck, bean);
                        spreadListener.onAdClick();
                    }

                    @Override
                    public void onADTick(long l) {

                    }
                });
            }
        } else if (suffix.equals("_insert")) {
            // Reset for this request so that its first exposure pushes im.
            isReportIm = false;
            iad = new InterstitialAD((Activity) context, appid, adid);
            iad.setADListener(new InterstitialADListener() {
                @Override
                public void onADReceive() {
                    LogUtil.i("gdt insert onADReceive ");
                    // Registers this adapter as the one insertManager holds; showMyAd sets the
                    // reference back to null once it has called show.
                    insertManager.adapter = GdtAdapter.this;
                    // Set here and when the chain ends in failure, but not when the request is
                    // handed to another platform.
                    AdManager.isNotRequestInsert = true;
                    insertListener.onAdReceived("");
                }

                @Override
                public void onNoAD(int i) {
                    LogUtil.i("gdt insert onNoAD " + i);
                    pushStatistics(ClientParam.StatisticsType.fl, bean);
                    Config otherBean = getOtherPlatform();
                    if (otherBean != null) {
                        // Unlike the banner and native paths, the insert fallback passes
                        // insertManager on to goToOtherPlatform.
                        goToOtherPlatform(context, otherBean, insertManager, null, 0);
                    } else {
                        AdManager.isNotRequestInsert = true;
                        insertListener.onAdFailed(i + "");
                    }
                }

                @Override
                public void onADOpened() {
                    LogUtil.i("gdt insert onADOpened ");
                    // Only the display callback fires here; the im statistic comes from
                    // onADExposure instead.
                    insertListener.onAdDisplay("");
                }

                @Override
                public void onADExposure() {
                    // A second exposure of the same interstitial is logged but pushes no further
                    // im.
                    if (!isReportIm) {
                        isReportIm = true;
                        pushStatistics(ClientParam.StatisticsType.im, bean);
                    }
                    LogUtil.i("gdt insert onADExposure ");
                }

                @Override
                public void onADClicked() {
                    LogUtil.i("gdt insert onADClicked ");
                    pushStatistics(ClientParam.StatisticsType.ck, bean);
                    insertListener.onAdClick("");
                }

                @Override
                public void onADLeftApplication() {
                    LogUtil.i("gdt insert onADLeftApplication ");
                }

                @Override
                public void onADClosed() {
                    LogUtil.i("gdt insert onADClosed ");
                    insertListener.onAdDismiss("");
                }
            });
            iad.loadAD();

        } else if (suffix.equals("_banner")) {
            isReportIm = false;
            // Uses the fixed ADSize.BANNER size with the same appid and adid as the other forms.
            bannerView = new BannerView((Activity) context, ADSize.BANNER, appid, adid);
            // brr is inherited from AdBaseAdapter and passed through unchanged.
            bannerView.setRefresh(brr);
            bannerView.setShowClose(true);
            bannerView.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(int i) {
                    LogUtil.i("gdt banner onNoAD " + i);
                    pushStatistics(ClientParam.StatisticsType.fl, bean);
                    // Taken out of bannerLayout before the fallback starts, since it was added
                    // before loading and has no ad to show.
                    bannerLayout.removeView(bannerView);
                    Config otherBean = getOtherPlatform();
                    if (otherBean != null) {
                        // The banner path keeps no manager, so both managers are null and the
                        // count is 0.
                        goToOtherPlatform(context, otherBean, null, null, 0);
                    } else {
                        AdManager.isNotRequestBanner = true;
                        bannerListener.onAdFailed(i + "");
                    }
                }

                @Override
                public void onADReceiv() {
                    LogUtil.i("gdt banner onADReceiv ");
                    bannerListener.onAdReady("");
                    bannerLayout.invalidate();
                }

                @Override
                public void onADExposure() {
                    // Only the first exposure logs and pushes im.
                    if (!isReportIm) {
                        LogUtil.i("gdt banner onADExposure ");

                        isReportIm = true;
                        pushStatistics(ClientParam.StatisticsType.im, bean);
                    }
                    // Unlike im, the flag and onAdDisplay run on every exposure.
                    AdManager.isNotRequestBanner = true;
                    bannerListener.onAdDisplay("");
                }

                @Override
                public void onADClosed() {
                    LogUtil.i("gdt banner onADClosed ");
                    bannerListener.onAdClose("");
                    bannerLayout.removeView(bannerView);
                }

                @Override
                public void onADClicked() {
                    LogUtil.i("gdt banner onADClicked ");
                    pushStatistics(ClientParam.StatisticsType.ck, bean);
                    bannerListener.onAdClick("");
                }

                @Override
                public void onADLeftApplication() {
                    LogUtil.i("gdt banner onADLeftApplication ");
                }

                @Override
                public void onADOpenOverlay() {
                    LogUtil.i("gdt banner onADOpenOverlay ");
                }

                @Override
                public void onADCloseOverlay() {
                    LogUtil.i("gdt banner onADCloseOverlay ");
                }
            });

            // The InMobi banner view is given this same id.
            bannerView.setId(627555);
            // The view is added and the layout invalidated before loadAD, so it is already in
            // place when onADReceiv invalidates the layout again.
            bannerLayout.addView(bannerView);
            bannerLayout.invalidate();
            bannerView.loadAD();


        } else if (suffix.equals("_natives")) {
            NativeAD nativeAD = new NativeAD(context, appid, adid, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    // The Config's id and uid are copied into every NativeInfo the listener
                    // receives.
                    ArrayList<NativeInfo> nativeInfos = changeToNativeInfo(list, bean.getId(), bean.getUid());
                    nativeListener.onAdReceived(nativeInfos);
                }

                @Override
                public void onNoAD(int i) {
                    LogUtil.i("gdt native onNoAD " + i);
                    pushStatistics(ClientParam.StatisticsType.fl, bean);
                    Config otherBean = getOtherPlatform();
                    if (otherBean != null) {
                        // nativeCount is passed on so the next platform is asked for the same
                        // number of ads.
                        goToOtherPlatform(context, otherBean, null, null, nativeCount);
                    } else {
                        nativeListener.onAdFailed(i + "");
                    }
                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, int i) {
                    // An error is handled like onNoAD: the fl statistic, then a fallback. If no
                    // platform is left, the failure text is the error code.
                    LogUtil.i("gdt native onADError " + nativeADDataRef);
                    pushStatistics(ClientParam.StatisticsType.fl, bean);
                    Config otherBean = getOtherPlatform();
                    if (otherBean != null) {
                        goToOtherPlatform(context, otherBean, null, null, nativeCount);
                    } else {
                        nativeListener.onAdFailed(i + "");
                    }
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                }
            });
            // Requests nativeCount ads; onADLoaded gets them as one list.
            nativeAD.loadAD(nativeCount);
        }
        // Pushed for every suffix, after the request for the chosen form has started.
        pushStatistics(ClientParam.StatisticsType.ar, bean);
    }

    /**
     * 将原生广告对象转换为统一的数据格式
     */
    private ArrayList<NativeInfo> changeToNativeInfo(List<NativeADDataRef> list, int aid, String uid) {
        // A new list is returned even for null or empty input, so onADLoaded always gives the
        // listener a non-null list. Each entry gets ration "gdt" and aid as text; aid 12 becomes
        // "12".
        ArrayList<NativeInfo> nativeInfos = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                NativeADDataRef nativeADDataRef = list.get(i);
                NativeInfo info = new NativeInfo();
                info.setDescription(nativeADDataRef.getDesc());
                info.setIconUrl(nativeADDataRef.getIconUrl());
                info.setTitle(nativeADDataRef.getTitle());
                info.setRation("gdt");
                // The SDK object is kept as origin, so later work on this ad can reach the
                // NativeADDataRef it came from.
                info.setOrigin(nativeADDataRef);
                info.setAdid(aid + "");
                info.setUid(uid);
                nativeInfos.add(info);
            }
        }
        return nativeInfos;
    }

    @Override
    public void showMyAd() {
        LogUtil.i("gdt adpter showMyAd iad " + iad);
        // iad is set only for "_insert", so for the other forms this does nothing. Once show has
        // been called, the reference in insertManager.adapter is cleared at once.
        if (iad != null) {
            iad.show();
            insertManager.adapter = null;
        }
    }

    @Override
    public void detoryMyAd() {

    }
}
