package com.ly.adpoymer.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ly.adpoymer.util.LogUtil;

import org.quatetix.library.okhttpapi.OkHttpFinal;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The SDK's requests: one executor runs them, and their replies reach the listeners on the main
 * thread.
 */
public class HttpConnect {
    private static HttpConnect sInstance;
    private final ExecutorService scheduler = Executors.newCachedThreadPool();
    private final OkHttpClient client = OkHttpFinal.getInstance().getOkHttpClientBuilder().build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpConnect getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpConnect();
        }
        return sInstance;
    }

    public ExecutorService getScheduler() {
        return scheduler;
    }

    /**
     * A request of the given method ("get" or "post") that sends params as a form with headers;
     * the body of a successful reply goes to listener, any failure to errorListener.
     */
    public Runnable getHttpRunable(final String url, final String method, final Map<String, String> params,
                                   final Map<String, String> headers, String[] sign,
                                   final Response.Listener listener, final Response.ErrorListener errorListener) {
        return new Runnable() {
            @Override
            public void run() {
                Request.Builder request = new Request.Builder().url(url);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.addHeader(header.getKey(), header.getValue());
                }
                if ("post".equalsIgnoreCase(method)) {
                    FormBody.Builder body = new FormBody.Builder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        body.add(param.getKey(), param.getValue());
                    }
                    request.post(body.build());
                }
                String reply = null;
                String error;
                try (okhttp3.Response response = client.newCall(request.build()).execute()) {
                    if (response.isSuccessful()) {
                        reply = response.body().string();
                    }
                    error = "http " + response.code();
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                LogUtil.i("http " + url + " reply " + reply);
                deliver(reply, error, listener, errorListener);
            }
        };
    }

    private void deliver(final String reply, final String error, final Response.Listener listener,
                         final Response.ErrorListener errorListener) {
        handler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (reply != null) {
                    if (listener != null) {
                        listener.onResponse(reply);
                    }
                } else if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }
}
