package org.quatetix.library.okhttpapi;

import org.quatetix.library.okhttpapi.exception.UnParseableResponseDataException;

/**
 * Holds a reply's body and what parse() reads from it: the status code, the message and the data
 * as JSON text.
 */
public abstract class ResponseData<T> {
    protected String response;
    protected int code;
    protected String errormsg;
    protected String dataString;

    public abstract void parse() throws UnParseableResponseDataException;

    /**
     * The JSON text that is mapped to the listener's type.
     */
    public abstract String getJson();
}
