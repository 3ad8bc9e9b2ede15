package com.teldeza.wallpaper.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts in the app's own layout.
 */
public class Toaster {
	private static Context sContext;
	private static int sLayoutId;
	private static int sTextViewId;

	/**
	 * layoutId is the toast's layout and textViewId the TextView in it that shows the text.
	 */
	public static void init(Context context, int layoutId, int textViewId) {
		sContext = context.getApplicationContext();
		sLayoutId = layoutId;
		sTextViewId = textViewId;
	}

	public static void toast(int textId) {
		toast(sContext.getString(textId));
	}

	public static void toast(String text) {
		View view = LayoutInflater.from(sContext).inflate(sLayoutId, null);
		((TextView) view.findViewById(sTextViewId)).setText(text);
		Toast toast = new Toast(sContext);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
