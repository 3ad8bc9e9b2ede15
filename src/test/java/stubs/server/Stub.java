package stubs.server;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts StubServer once on a free port and points the JVM's HTTP proxy at it, so that every
 * plain-HTTP request of the code under test reaches it.
 */
public final class Stub {
    private static int port;

    public static synchronized void start() throws IOException {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            StubServer.start(port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    /**
     * How many requests the server saw whose line holds part.
     */
    public static int requests(String part) {
        int count = 0;
        synchronized (StubServer.REQUESTS) {
            for (String line : StubServer.REQUESTS) {
                if (line.contains(part)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Runs the main looper until done answers true, failing after ten seconds.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
