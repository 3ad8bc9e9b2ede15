/*
 * Connects the Centrixlink video SDK to AdBaseAdapter. For "_video" it starts the shared SDK
 * instance and registers a listener that forwards each video event to videoListener. A playability
 * callback records this adapter in viedoManager.adapter. showMyAd plays the ad only if the SDK
 * reports it playable, then pushes im and clears that reference. detoryMyAd removes the listener
 * again.
 */
package com.ly.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.centrixlink.SDK.Centrixlink;
import com.centrixlink.SDK.CentrixlinkVideoADListener;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.Config;

import java.util.List;
import java.util.Map;

public class YinYiAdapter extends AdBaseAdapter {
    Centrixlink centrixlink;
    private CentrixlinkVideoADListener eventListener;
    /**
     * Kept so that showMyAd, which runs outside the constructor, can push im with the
     * constructor's bean.
     */
    Config mBean;

    /**
     * Only "_video" starts the SDK; any other suffix just pushes the ar statistic.
     */
    public YinYiAdapter(final Context context, String key, String suffix, final Config bean,Object listener, List<Config> configList, ViewGroup viewGroup, final InsertManager insertManager, final VideoManager viedoManager, ViewGroup bannerLayout) {
        super(context, key, suffix, bean, "yinyi", listener, configList, viewGroup, insertManager, viedoManager,bannerLayout);
        mBean = bean;
        if (suffix.equals("_video")) {
            // The SDK object is shared, so the listener added below stays on it until detoryMyAd
            // removes it.
            centrixlink = Centrixlink.sharedInstance();
            centrixlink.startWithAppID((Activity) context, appid, adid);
            eventListener = new CentrixlinkVideoADListener() {
                @Override
                public void centrixLinkAdPlayability(boolean isADPlayable) {
                    videoListener.centrixLinkAdPlayability(isADPlayable);
                    // The adapter is registered whether or not the ad is playable; showMyAd checks
                    // playability again itself.
                    viedoManager.adapter = YinYiAdapter.this;
                }

                @Override
                public void centrixLinkVideoADWillShow(Map param) {
                    videoListener.centrixLinkVideoADWillShow(param);
                }

                @Override
                public void centrixLinkVideoADDidShow(Map param) {
                    videoListener.centrixLinkVideoADDidShow(param);
                }

                @Override
                public void centrixLinkVideoADClose(Map param) {
                    videoListener.centrixLinkVideoADClose(param);
                }

                @Override
                public void centrixLinkVideoADShowFail(Map param) {
                    // A show failure pushes fl and is passed on; unlike the other adapters, there
                    // is no fallback to another platform here.
                    pushStatistics(ClientParam.StatisticsType.fl, bean);
                    videoListener.centrixLinkVideoADShowFail(param);
                }

                @Override
                public void centrixLinkVideoADAction(Map param) {
                    pushStatistics(ClientParam.StatisticsType.ck, bean);
                    videoListener.centrixLinkVideoADAction(param);
                }

            };
            centrixlink.addEventListeners(eventListener);
        }
        pushStatistics(ClientParam.StatisticsType.ar, bean);
    }

    @Override
    public void showMyAd() {
        if (centrixlink != null && centrixlink.isAdPlayable()) {
            centrixlink.playAD((Activity) context);
            // im is pushed right after playAD is called, not from an SDK display callback.
            pushStatistics(ClientParam.StatisticsType.im, mBean);
            viedoManager.adapter = null;
        }

    }

    @Override
    public void detoryMyAd() {
        if (eventListener != null) {
            // centrixlink is non-null here, because it and eventListener are only set together in
            // the "_video" branch.
            centrixlink.removeEventListeners(eventListener);
            eventListener = null;
        }
    }
}
