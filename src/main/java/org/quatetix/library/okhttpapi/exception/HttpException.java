/*
 * Carries an integer error code and a message for a failed HTTP call. The negative constants name
 * kinds of client-side failure, and toString prints both fields.
 */
package org.quatetix.library.okhttpapi.exception;

public class HttpException extends Exception {

    /**
     * Every preset code is negative, which keeps it apart from HTTP status codes, since those are
     * positive.
     */
    public static final int ERROR_UNKOWN = -1;
    public static final int ERROR_NETWORK_DISCONNECTED = -2;
    public static final int ERROR_RESPONSE_DATA = -3;
    public static final int ERROR_NET_IO = -4;
    public static final int ERROR_CONNECTION_TIME_OUT = -5;

    public static final int ERROR_SERVER_STATUS_CODE = -6;
    private static final long serialVersionUID = 1L;
    private String mErrorMsg;
    private int mErrorCode;

    /**
     * The superclass message is never set, so getMessage returns null; read getErrorMsg or
     * toString instead.
     */
    public HttpException(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorCode=" + mErrorCode + ",ErrorMsg=" + mErrorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

}
