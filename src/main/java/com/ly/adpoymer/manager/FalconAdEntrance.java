package com.ly.adpoymer.manager;

import android.content.Context;
import android.webkit.WebView;

/**
 * The SDK's entrance: init keeps the browser's user agent, which the statistics pings send.
 */
public class FalconAdEntrance {
    private static final FalconAdEntrance sInstance = new FalconAdEntrance();
    public static String userAgentString = "";

    public static FalconAdEntrance getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        userAgentString = new WebView(context.getApplicationContext()).getSettings().getUserAgentString();
    }
}
