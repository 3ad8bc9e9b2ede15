// Stand-in for the Centrixlink video ad SDK (not available here): it reaches no ad network and
// renders nothing. It holds one ad that is always playable; playAD reports will show, did show and
// close on the main thread, then playable again for the next ad.
package com.centrixlink.SDK;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Centrixlink {
    private static final Centrixlink sInstance = new Centrixlink();
    private final List<CentrixlinkVideoADListener> listeners = new ArrayList<CentrixlinkVideoADListener>();

    public static Centrixlink sharedInstance() {
        return sInstance;
    }

    public void startWithAppID(Activity activity, String appId, String appKey) {
    }

    public void addEventListeners(final CentrixlinkVideoADListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.centrixLinkAdPlayability(true);
            }
        });
    }

    public void removeEventListeners(CentrixlinkVideoADListener listener) {
        listeners.remove(listener);
    }

    public boolean isAdPlayable() {
        return true;
    }

    public void playAD(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CentrixlinkVideoADListener listener : new ArrayList<CentrixlinkVideoADListener>(listeners)) {
                    listener.centrixLinkVideoADWillShow(new HashMap());
                    listener.centrixLinkVideoADDidShow(new HashMap());
                    listener.centrixLinkVideoADClose(new HashMap());
                    listener.centrixLinkAdPlayability(true);
                }
            }
        });
    }
}
