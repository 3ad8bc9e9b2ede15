package com.ly.adpoymer.interfaces;

public interface SpreadListener {
    void onAdReceived(String s);

    void onAdFailed(String s);

    void onAdDisplay(String s);

    void onAdClick();

    void onAdClose(String s);
}
