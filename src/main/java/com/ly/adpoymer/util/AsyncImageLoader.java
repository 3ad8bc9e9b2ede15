package com.ly.adpoymer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into a Drawable off the main thread and hands it to the callback on the main
 * thread. Loaded drawables are kept by URL.
 */
public class AsyncImageLoader {
    private static final AsyncImageLoader sInstance = new AsyncImageLoader();
    private final Map<String, Drawable> cache = new ConcurrentHashMap<String, Drawable>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AsyncImageLoader getInstance() {
        return sInstance;
    }

    public void loadDrawable(final String url, final ImageCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Drawable drawable = cache.get(url);
                    if (drawable == null) {
                        try (InputStream in = new URL(url).openStream()) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            if (bitmap == null) {
                                throw new IOException("not an image: " + url);
                            }
                            drawable = new BitmapDrawable(bitmap);
                        }
                        cache.put(url, drawable);
                    }
                    final Drawable loaded = drawable;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(loaded);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    public interface ImageCallback {
        void onLoaded(Drawable drawable);

        void onError(Exception e);
    }
}
