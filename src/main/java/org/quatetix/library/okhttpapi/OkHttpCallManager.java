/*
 * Keeps one process-wide concurrent map from each URL to the OkHttp Call running for it, which the
 * requesting tasks fill and empty.
 */
package org.quatetix.library.okhttpapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * The calls in flight, by URL, so that HttpRequest.cancel can find them.
 */
class OkHttpCallManager {
    private static final OkHttpCallManager sInstance = new OkHttpCallManager();
    private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();

    static OkHttpCallManager getInstance() {
        return sInstance;
    }

    /**
     * There is one entry per URL: adding a second call for the same URL replaces the first.
     */
    void addCall(String url, Call call) {
        calls.put(url, call);
    }

    Call getCall(String url) {
        return calls.get(url);
    }

    void removeCall(String url) {
        calls.remove(url);
    }
}
