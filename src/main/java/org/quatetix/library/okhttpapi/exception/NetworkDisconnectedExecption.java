/*
 * Checked exception whose only content is the detail message passed to its constructor.
 */
package org.quatetix.library.okhttpapi.exception;

public class NetworkDisconnectedExecption extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkDisconnectedExecption(String detailMessage) {
        super(detailMessage);
    }
}
