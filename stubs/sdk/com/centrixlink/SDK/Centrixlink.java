// Stand-in for the Centrixlink video ad SDK (not available here): it reaches no ad network, so it
// reports the ad not playable on the main thread, and playAD does nothing.
package com.centrixlink.SDK;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Centrixlink {
    private static final Centrixlink sInstance = new Centrixlink();

    public static Centrixlink sharedInstance() {
        return sInstance;
    }

    public void startWithAppID(Activity activity, String appId, String appKey) {
    }

    public void addEventListeners(final CentrixlinkVideoADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.centrixLinkAdPlayability(false);
            }
        });
    }

    public void removeEventListeners(CentrixlinkVideoADListener listener) {
    }

    public boolean isAdPlayable() {
        return false;
    }

    public void playAD(Activity activity) {
    }
}
