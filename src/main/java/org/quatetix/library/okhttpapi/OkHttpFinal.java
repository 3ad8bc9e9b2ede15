/*
 * Keeps one process-wide OkHttpClient.Builder with connect, read and write timeouts of
 * Constants.REQ_TIMEOUT milliseconds each.
 */
package org.quatetix.library.okhttpapi;

import org.quatetix.library.okhttpapi.https.SkirtHttpsHostnameVerifier;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the client builder that every request starts from.
 */
public class OkHttpFinal {
    private static final OkHttpFinal sInstance = new OkHttpFinal();
    private final OkHttpClient.Builder builder;

    private OkHttpFinal() {
        builder = new OkHttpClient.Builder()
                .hostnameVerifier(new SkirtHttpsHostnameVerifier())
                .connectTimeout(Constants.REQ_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(Constants.REQ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(Constants.REQ_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    public static OkHttpFinal getInstance() {
        return sInstance;
    }

    /**
     * The same builder object is returned every time, so a setting changed through it applies to
     * every client built afterwards, such as the client FileDownloadTask builds for each download.
     */
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return builder;
    }
}
