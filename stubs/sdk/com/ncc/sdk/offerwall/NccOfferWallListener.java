// Stand-in for the NCC offer wall SDK (not available here): it reaches no server, so open answers
// its listener with an error on the main thread.
package com.ncc.sdk.offerwall;

public interface NccOfferWallListener<T> {
    void onSucceed(T result);

    void onError(int errorCode, String errorMsg);
}
