package com.teldeza.wallpaper.http;

import android.content.Context;

/**
 * The outcome of a wallpaper server request, on the main thread: onSucceed or onError, then
 * onFinished.
 */
public interface ObtainListener<T> {
	void onSucceed(Context context, T result);

	void onError(Context context, ResultCode result);

	void onFinished(Context context, ResultCode result);
}
