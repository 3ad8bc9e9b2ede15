// Stand-in for the NCC offer wall SDK (not available here): it reaches no server, so open answers
// its listener with an error on the main thread.
package com.ncc.sdk.offerwall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NccOfferWallAPI {

    public static void open(Context context, final NccOfferWallListener<Void> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "offer wall unavailable");
            }
        });
    }
}
