package com.teldeza.wallpaper.utils;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * Hands the app's analytics events, named by string resources, to the TalkingData agent.
 */
public class TalkingDataHelper {

	public static void onEvent(Context context, int eventNameId) {
		TCAgent.onEvent(context, context.getString(eventNameId));
	}
}
