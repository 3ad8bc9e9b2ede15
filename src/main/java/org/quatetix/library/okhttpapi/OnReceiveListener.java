package org.quatetix.library.okhttpapi;

/**
 * Receives one request's result on the main thread. T is the type that the reply's data is mapped
 * to, read from the subclass's type argument. Every method is empty, so subclasses override only
 * the events they need.
 */
public abstract class OnReceiveListener<T> {

    /**
     * The server answered with status 0.
     */
    public void onSucceed(T model) {
    }

    /**
     * No answer: offline, or the request failed on the way.
     */
    public void onFailure(int code, String msg) {
    }

    /**
     * The request did not succeed: a failure, an unreadable reply or a non-zero status.
     */
    public void onError(T model, int code, String msg) {
    }

    /**
     * Called last, whatever the outcome.
     */
    public void onFinish(T model, int code, String msg) {
    }

    public ServerCallback<T> getServerCallback() {
        return null;
    }
}
