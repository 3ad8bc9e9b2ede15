// Stand-in for the Baidu ad SDK (not available here): it reaches no ad network, so every load
// answers "no ad" through its listener on the main thread.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdSwitch();

    void onAdShow(JSONObject json);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClick(JSONObject json);

    void onAdClose(JSONObject json);
}
