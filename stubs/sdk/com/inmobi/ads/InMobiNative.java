// Stand-in for the InMobi ad SDK (not available here): it reaches no ad network, so every load
// answers "no fill" through its listener on the main thread.
package com.inmobi.ads;

import android.view.View;

public class InMobiNative {

    public static void bind(View view, InMobiNative ad) {
    }
}
