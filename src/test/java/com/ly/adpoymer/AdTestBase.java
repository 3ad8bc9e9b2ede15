/*
 * Gives ad-library tests a fresh Robolectric activity whose content is an empty FrameLayout, a
 * running stub server with its request log emptied, and a shared log of listener events. Before
 * each test, setUpActivity starts the stub, clears StubServer.REQUESTS, sets both AdManager
 * request flags to true, builds the activity and prepares an AdConfig in everytime mode. Recorder
 * instances append "name event" strings to events, and heard turns one such string into a
 * condition that tests hand to Stub.await.
 */
package com.ly.adpoymer;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.interfaces.InsertListener;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.manager.AdManager;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.Stub;
import stubs.server.StubServer;


/**
 * An activity with an ad container, the stub server, and listeners that record what they hear.
 */
public abstract class AdTestBase {
    protected Activity activity;
    protected FrameLayout container;
    /**
     * Wrapped by Collections.synchronizedList, so adds from listener callbacks and contains checks
     * from heard are each synchronized on the list, even when they run on different threads.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    protected AdConfig everytime;

    @Before
    public void setUpActivity() throws Exception {
        Stub.start();
        // Cleared before each test so request counts taken with Stub.requests start from zero.
        StubServer.REQUESTS.clear();
        AdManager.isNotRequestBanner = true;
        AdManager.isNotRequestInsert = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Tests that need a fresh config fetch on every request pass this to a manager's init.
        everytime = new AdConfig(activity).setConfigMode(AdConfig.CONFIG_EVERYTIME);
    }

    /**
     * Matches the whole string exactly: after Recorder("banner").onAdFailed("x"), only
     * heard("banner failed x") returns true.
     */
    protected Callable<Boolean> heard(final String event) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(event);
            }
        };
    }


    /**
     * One recorder serves as a banner, insert or splash listener, and every callback writes its
     * event under the recorder's name, so each test can tell its ad kinds apart.
     */
    protected class Recorder implements BannerListener, InsertListener, SpreadListener {
        private final String name;

        public Recorder(String name) {
            this.name = name;
        }

        public void onAdReady(String s) {
            events.add(name + " ready");
        }

        public void onAdReceived(String s) {
            events.add(name + " received");
        }

        public void onAdFailed(String s) {
            // Only the failure event keeps the callback's message, so tests can wait for one exact
            // failure reason.
            events.add(name + " failed " + s);
        }

        public void onAdDisplay(String s) {
            events.add(name + " display");
        }

        public void onAdClick(String s) {
            events.add(name + " click");
        }

        /**
         * Both click overloads record the same "click" string, so tests cannot tell which one was
         * called.
         */
        public void onAdClick() {
            events.add(name + " click");
        }

        public void onAdClose(String s) {
            events.add(name + " close");
        }

        public void onAdDismiss(String s) {
            events.add(name + " dismiss");
        }
    }
}
