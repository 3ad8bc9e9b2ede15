package org.quatetix.library.okhttpapi;

/**
 * Told of a request's failure and end before the listener itself.
 */
public interface ServerCallback<T> {

    void onError(T model, int code, String msg);

    void onFinish(T model, int code, String msg);
}
