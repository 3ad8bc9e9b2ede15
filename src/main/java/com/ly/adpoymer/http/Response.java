package com.ly.adpoymer.http;

/**
 * The callbacks of an HttpConnect request, called on the main thread.
 */
public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(String error);
    }
}
