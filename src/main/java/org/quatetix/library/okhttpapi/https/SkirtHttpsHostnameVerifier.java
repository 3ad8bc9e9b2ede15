/*
 * Hostname verifier that hands every check to the platform's default verifier. That verifier is
 * captured once, when the class loads, so later changes to HttpsURLConnection's default are not
 * seen.
 */
package org.quatetix.library.okhttpapi.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SkirtHttpsHostnameVerifier implements HostnameVerifier {

    private static final HostnameVerifier PLATFORM_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    public SkirtHttpsHostnameVerifier() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {

        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
