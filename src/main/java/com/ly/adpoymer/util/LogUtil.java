package com.ly.adpoymer.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Adpoymer";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
