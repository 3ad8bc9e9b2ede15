package com.ly.adpoymer.manager;

import android.content.Context;
import android.webkit.WebView;

/**
 * The SDK's entrance: init keeps the application context and the browser's user agent, which the
 * statistics pings send.
 */
public class FalconAdEntrance {
    private static final FalconAdEntrance sInstance = new FalconAdEntrance();
    public static String userAgentString = "";
    private Context context;

    public static FalconAdEntrance getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        userAgentString = new WebView(this.context).getSettings().getUserAgentString();
    }
}
