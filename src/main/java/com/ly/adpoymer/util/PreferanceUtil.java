package com.ly.adpoymer.util;

import android.content.Context;

/**
 * The SDK's flags, kept in its own shared preferences.
 */
public class PreferanceUtil {
    private static final String NAME = "adpoymer";

    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
