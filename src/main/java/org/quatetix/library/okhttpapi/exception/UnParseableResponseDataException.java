/*
 * Checked exception carrying only a detail message; NormalResponseData.parse throws it when the
 * response text cannot be read.
 */
package org.quatetix.library.okhttpapi.exception;

public class UnParseableResponseDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnParseableResponseDataException(String detailMessage) {
        super(detailMessage);
    }
}
