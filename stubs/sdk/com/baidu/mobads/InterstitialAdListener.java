// Stand-in for the Baidu ad SDK (not available here): it reaches no ad network, so every load
// answers "no ad" through its listener on the main thread.
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdClick(InterstitialAd interstitialAd);

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdReady();
}
