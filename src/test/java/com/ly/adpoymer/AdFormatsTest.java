/*
 * Robolectric tests of each ad format's request and show path against the Stub server: banner,
 * interstitial, splash, native and video. Each test picks a manager and initialises it with the
 * inherited everytime configuration. It records the listener callbacks as strings in events, then
 * asserts on those strings and on how often requests reports matching server requests. Two tests
 * rewrite the ADPOYMER_KEY value in the application metadata before requesting, and one later
 * switches to a new AdConfig.
 */
package com.ly.adpoymer;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.interfaces.VideoListener;
import com.ly.adpoymer.manager.BannerManager;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.NativeManager;
import com.ly.adpoymer.manager.SpreadManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.NativeInfo;
import com.ly.adpoymer.view.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.Stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.Stub.requests;

@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest extends AdTestBase {

    @Test
    public void bannerFallsBackToFmobiAndShowsItsCreativesOnce() throws Exception {
        BannerManager manager = BannerManager.getInstance(activity);
        manager.init(everytime);
        manager.requestAd(activity, new Recorder("banner"), container);
        // A second request made while the first is still loading must never call its listener,
        // which the last assertion checks through the pending prefix.
        manager.requestAd(activity, new Recorder("pending"), container);
        Stub.await(heard("banner display"));
        // ready must already be recorded by the time display is heard.
        assertTrue(events.contains("banner ready"));
        final BannerAdView banner = (BannerAdView) container.getChildAt(0);
        final ViewPager pager = (ViewPager) banner.findViewById(627555);
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getChildCount() == 2;
            }
        });
        // One distribute request and one aid=1001 request serve both requestAd calls.
        assertEquals(1, requests("/v1/distribute {appId=wp2017, adFormat=1"));
        assertEquals(1, requests("aid=1001"));
        // the impression of the creative shown
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests("/ad/api/im.jhtml {cid=11}") == 1;
            }
        });

        manager.requestAd(activity, new Recorder("again"), container);
        // Once a banner view exists, a further request fails with this message.
        Stub.await(heard("again failed bannerView has been create"));
        assertFalse(events.toString().contains("pending"));
    }

    /**
     * Requests an interstitial, shows it once it is ready and answers its popup once displayed.
     */
    private PopupWindow showInterstitial() throws Exception {
        InsertManager manager = InsertManager.getInstance(activity);
        manager.init(everytime);
        manager.requestAd(activity, new Recorder("insert"));
        Stub.await(heard("insert received"));
        // The interstitial must report ready between received and showAd.
        assertTrue(manager.isReady());
        manager.showAd();
        Stub.await(heard("insert display"));
        // The latest popup window on the application is taken to be the interstitial.
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void interstitialLoadsIsReadyAndShows() throws Exception {
        assertTrue(showInterstitial().isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeInterstitialFitsTheScreen() throws Exception {
        PopupWindow popup = showInterstitial();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // In landscape, the popup's width and height must each fit within the screen's pixel size.
        assertTrue(popup.getWidth() <= screen.widthPixels && popup.getHeight() <= screen.heightPixels);
    }

    @Test
    public void defaultModeStartsEveryRequestFromTheServersFullList() throws Exception {
        // only baidu, which has no ad, can be chosen: each request tries it and then fails
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ADPOYMER_KEY", "baiduonly");
        // The first request uses everytime; init with a new AdConfig then switches to default mode
        // for two more requests, each of which must fail the same way.
        InsertManager manager = InsertManager.getInstance(activity);
        manager.init(everytime);
        manager.requestAd(activity, new Recorder("insert"));
        // This first failure comes under everytime, before the switch.
        Stub.await(heard("insert failed no ad"));
        manager.init(new AdConfig(activity));
        for (int i = 0; i < 2; i++) {
            // events is cleared each round so that the await cannot be met by the previous round's
            // failure.
            events.clear();
            manager.requestAd(activity, new Recorder("insert"));
            Stub.await(heard("insert failed no ad"));
        }
        // Across the three requests only one matches /v1/distribute, while each request adds one
        // id=901, status=1 event, giving the three awaited next.
        assertEquals(1, requests("/v1/distribute"));
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests("/v1/event {id=901, type=1, status=1") == 3;
            }
        });
    }

    @Test
    public void splashShowsInTheContainer() throws Exception {
        SpreadManager.getInstance(activity).init(everytime);
        SpreadManager.getInstance(activity).request(activity, container, new Recorder("splash"));
        Stub.await(heard("splash display"));
        // The container holds three children, and received is the first event, before display.
        assertEquals(3, container.getChildCount());
        assertEquals("splash received", events.get(0));
    }

    @Test
    public void splashWithoutAnAdReportsOneTimeout() throws Exception {
        // With an unknown key the splash gets no ad, so the only expected event is the timeout.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ADPOYMER_KEY", "unknown");
        SpreadManager.getInstance(activity).init(everytime);
        SpreadManager.getInstance(activity).request(activity, container, new Recorder("splash"));
        // The sleep and looper run give any later timer a chance to fire, so a second timeout
        // report would show up as a second event.
        Stub.await(heard("splash failed 请求超时"));
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }

    @Test
    public void nativeAdsReportTheirDisplayAndClick() throws Exception {
        final List<NativeInfo> infos = new ArrayList<NativeInfo>();
        NativeManager manager = NativeManager.getInstance(activity);
        manager.init(everytime);
        manager.requestAd(activity, 2, new NativeListener() {
            @Override
            public void onAdReceived(List<NativeInfo> list) {
                infos.addAll(list);
            }

            @Override
            public void onAdFailed(String s) {
                events.add("failed " + s);
            }
        });
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return infos.size() == 2;
            }
        });
        // The first native ad carries cid 51: one display and one click must each produce one im,
        // one ck and one /v1/event request with id 504.
        NativeInfo info = infos.get(0);
        assertEquals("清凉一夏", info.getTitle());
        assertEquals("海边壁纸合集", info.getDescription());
        View view = new View(activity);
        info.onDisplay(activity, view);
        info.onClick(activity, view);
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests("im.jhtml {cid=51}") == 1 && requests("ck.jhtml {cid=51}") == 1
                        && requests("/v1/event {id=504, type=2") == 1 && requests("/v1/event {id=504, type=3") == 1;
            }
        });
        // The click also opens the landing page in a browser activity.
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("http://www.adserver.example/landing/51", browser.getDataString());
    }

    @Test
    public void videoPlaysOnceAndIsReadyForTheNextAd() throws Exception {
        // The listener records only failure, playability and the will show, did show and close
        // events, so events holds exactly the sequence asserted below.
        VideoManager manager = VideoManager.getInstance(activity);
        manager.init(everytime);
        manager.request(activity, new VideoListener() {
            public void onAdFailed(String s) {
                events.add("failed " + s);
            }

            public void centrixLinkAdPlayability(boolean isADPlayable) {
                events.add("playable " + isADPlayable);
            }

            public void centrixLinkVideoADWillShow(Map param) {
                events.add("will show");
            }

            public void centrixLinkVideoADDidShow(Map param) {
                events.add("did show");
            }

            public void centrixLinkVideoADClose(Map param) {
                events.add("close");
            }

            public void centrixLinkVideoADShowFail(Map param) {
            }

            public void centrixLinkVideoADAction(Map param) {
            }
        });
        Stub.await(heard("playable true"));
        assertTrue(manager.isReady());
        manager.showAd();
        Stub.await(heard("close"));
        // The listener hears playable true a second time after close, and isReady stays true
        // afterwards, so another video is ready once the first closes.
        assertEquals(Arrays.asList("playable true", "will show", "did show", "close", "playable true"), events);
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests("/v1/event {id=401, type=2") == 1;
            }
        });
        assertTrue(manager.isReady());
        manager.onDestory();
    }

    @Test
    public void failuresArrivalsImpressionsAndClicksReachTheEventEndpoint() throws Exception {
        // showInterstitial runs the full load and show, whose events are then counted.
        showInterstitial();
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests("/v1/event {id=204, type=1, status=0") == 1 && requests("/v1/event {id=204, type=2, status=0") == 1;
            }
        });
        // every stand-in platform tried before fmobi said no ad
        int failed = requests("type=1, status=1");
        // For example, if requests reports 4 matches for type=1, status=0, exactly 3 must match
        // type=1, status=1.
        assertEquals(requests("type=1, status=0") - 1, failed);
    }
}
