// Stand-in for the Baidu ad SDK (not available here): it reaches no ad network, so every load
// answers "no ad" through its listener on the main thread.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    void recordImpression(View view);
}
