// Stand-in for the TalkingData analytics agent (not available here): it logs each event.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("TCAgent", "event " + eventId);
    }
}
