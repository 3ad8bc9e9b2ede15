package com.ly.adpoymer.interfaces;

public interface InsertListener {
    void onAdReceived(String s);

    void onAdFailed(String s);

    void onAdDisplay(String s);

    void onAdClick(String s);

    void onAdDismiss(String s);
}
