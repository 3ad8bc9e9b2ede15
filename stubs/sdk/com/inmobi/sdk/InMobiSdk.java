// Stand-in for the InMobi ad SDK (not available here): it reaches no ad network, so every load
// answers "no fill" through its listener on the main thread.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {

    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    public static void init(Context context, String accountId) {
    }

    public static void setLogLevel(LogLevel level) {
    }
}
