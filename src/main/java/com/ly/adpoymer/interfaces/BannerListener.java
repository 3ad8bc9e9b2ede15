package com.ly.adpoymer.interfaces;

public interface BannerListener {
    void onAdReady(String s);

    void onAdFailed(String s);

    void onAdClose(String s);

    void onAdDisplay(String s);

    void onAdClick(String s);
}
