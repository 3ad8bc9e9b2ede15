// Stand-in for the InMobi ad SDK (not available here): it reaches no ad network, so every load
// answers "no fill" through its listener on the main thread.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
