/*
 * Exercises ServerAPI and HttpRequest against StubServer, which Stub.start places behind the JVM's
 * HTTP proxy so that requests to the example host reach it. Recorder appends each callback to the
 * shared events list. Stub.await idles the main looper while polling a condition on that list, so
 * callbacks posted there get to run. The tests cover typed success, a server-side error, offline,
 * cancellation, file download and ResultCode lookup.
 */
package org.quatetix.library.okhttpapi;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.library.json.JsonColunm;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.Stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private static final String URL = "http://api.wallpaper.example/api";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so the list starts empty in each one. Within
     * a test it is cleared before each new request.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * JsonColunm maps the response's version_name and version_code keys onto these fields. The
     * succeed test reads them back as 3.1.0 and 11.
     */
    public static class Version {
        @JsonColunm(name = "version_name")
        public String name;
        @JsonColunm(name = "version_code")
        public int code;
    }

    /**
     * An inner, non-static class, so each Recorder writes into this test instance's events list.
     * It keeps the model delivered to onSucceed.
     */
    private class Recorder extends OnReceiveListener<Version> {
        Version model;

        @Override
        public void onSucceed(Version model) {
            this.model = model;
            events.add("succeed");
        }

        @Override
        public void onFailure(int code, String msg) {
            events.add("failure " + code);
        }

        @Override
        public void onError(Version model, int code, String msg) {
            events.add("error " + code + " " + msg);
        }

        @Override
        public void onFinish(Version model, int code, String msg) {
            events.add("finish");
        }
    }

    /**
     * Becomes true once any finish is recorded. Clearing events before each reuse is what makes it
     * wait for the latest request.
     */
    private final Callable<Boolean> finished = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return events.contains("finish");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Stub.start only starts the server on its first call, so every test shares one server and
        // one proxy setting.
        Stub.start();
    }

    @Test
    public void typedGetAndPostReachOnSucceedWithMappedFields() throws Exception {
        Recorder get = new Recorder();
        ServerAPI.setServerUrl(URL);
        // getAsync has no URL argument and uses the one given to setServerUrl just before.
        ServerAPI.getAsync(context, new RequestModel((short) 6, (byte) 0), get);
        Stub.await(finished);
        // Success runs onSucceed and then onFinish, with no onError.
        assertEquals(Arrays.asList("succeed", "finish"), events);
        assertEquals("3.1.0", get.model.name);
        assertEquals(11, get.model.code);

        events.clear();
        Recorder post = new Recorder();
        ServerAPI.postAsync(context, URL, new RequestModel((short) 6, (byte) 0), post);
        Stub.await(finished);
        assertEquals("3.1.0", post.model.name);

        // the default-url post takes an ordinary context too
        events.clear();
        Recorder defaultPost = new Recorder();
        ServerAPI.postAsync(context, new RequestModel((short) 6, (byte) 0), defaultPost);
        Stub.await(finished);
        assertEquals("3.1.0", defaultPost.model.name);
    }

    @Test
    public void nonZeroStatusReachesOnErrorWithTheServersMessage() throws Exception {
        // For this action the server answers with a non-zero status. The listener gets onError
        // with code -1 and the server's message text, followed by onFinish.
        ServerAPI.postAsync(context, URL, new RequestModel((short) 999, (byte) 0), new Recorder());
        Stub.await(finished);
        assertEquals(Arrays.asList("error -1 Action出错", "finish"), events);
    }

    @Test
    public void offlineReportsNetDisconnectedToCallbackThenListener() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request takes the offline path.
        shadowOf(manager).setActiveNetworkInfo(null);
        // No await follows, so the offline path must run every callback before get returns.
        HttpRequest.get(context, URL, null, new org.quatetix.library.okhttpapi.normal.NormalResponseData(), new Recorder() {
            @Override
            public ServerCallback<Version> getServerCallback() {
                return new ServerCallback<Version>() {
                    @Override
                    public void onError(Version model, int code, String msg) {
                        events.add("callback error");
                    }

                    @Override
                    public void onFinish(Version model, int code, String msg) {
                        events.add("callback finish");
                    }
                };
            }
        });
        int code = ResultCode.NET_DISCONNECTED.code;
        // The ServerCallback returned by getServerCallback hears onError and onFinish first. Then
        // the listener itself gets onFailure, onError and onFinish, all carrying
        // NET_DISCONNECTED's code and errorMsg.
        assertEquals(Arrays.asList("callback error", "callback finish", "failure " + code,
                "error " + code + " " + ResultCode.NET_DISCONNECTED.errorMsg, "finish"), events);
    }

    @Test
    public void cancelledRequestTellsNobody() throws Exception {
        // A local socket that accepts and never answers keeps the request in flight.
        try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // Makes accept fail after ten seconds instead of hanging if no request arrives.
            server.setSoTimeout(10000);
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/api";
            HttpRequest.get(context, url, null, new org.quatetix.library.okhttpapi.normal.NormalResponseData(), new Recorder());
            // accept returns once the request has connected, so it is still waiting for an answer
            // when cancel runs.
            try (java.net.Socket accepted = server.accept()) {
                HttpRequest.cancel(url);
                // The pause gives the request's thread time to react to the cancel. Idling the
                // main looper then runs anything it posted, and events must still be empty.
                Thread.sleep(500);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                assertTrue(events.isEmpty());
            }
        }
    }

    @Test
    public void downloadReportsProgressAndDoneOrFailure() throws Exception {
        File target = new File(context.getCacheDir(), "wp1.png");
        FileDownloadCallback callback = new FileDownloadCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                events.add("progress " + progress);
            }

            @Override
            public void onFailure() {
                events.add("failure");
            }

            @Override
            public void onDone() {
                events.add("done");
            }
        };
        // The download goes through the same proxy and StubServer, which serves files from its
        // data folder.
        HttpRequest.download(context, "http://api.wallpaper.example/images/wp1.png", target, callback);
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("done") || events.contains("failure");
            }
        });
        // The expected list holds exactly one progress report, at 100, between start and done.
        assertEquals(Arrays.asList("start", "progress 100", "done"), events);
        // The path is relative, so it resolves against the working directory. The test therefore
        // only finds the source image when run from the module root.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/images/wp1.png")), Files.readAllBytes(target.toPath()));

        events.clear();
        // For a file the server lacks, the same target and callback get start and then failure,
        // with no progress.
        HttpRequest.download(context, "http://api.wallpaper.example/images/none.png", target, callback);
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("failure");
            }
        });
        assertEquals(Arrays.asList("start", "failure"), events);
    }

    @Test
    public void unknownResultCodeIsUnknow() {
        // Known codes map to their constant: -6 is NET_IO_ERROR. A code with no constant, such as
        // 500, gives UNKNOW.
        assertEquals(ResultCode.NET_IO_ERROR, ResultCode.getEnum(-6));
        assertEquals(ResultCode.UNKNOW, ResultCode.getEnum(500));
    }
}
