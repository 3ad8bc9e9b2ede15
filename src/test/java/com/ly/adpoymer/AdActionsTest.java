/*
 * Robolectric tests that click ads and follow what happens next: the activities started, the
 * downloads handed to the DownloadManager or AdDownLoadManager.apkMap, and the requests the Stub
 * server counts. Each test drives a manager or ad view on the inherited activity and container. It
 * passes listeners, Recorder instances or anonymous ones, that add strings to events. It then uses
 * Stub.await on a condition before asserting counts from requests. completeDownloads ends a
 * download by broadcasting its completion, after which nextStarted should return the install
 * intent.
 */
package com.ly.adpoymer;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.http.AdDownLoadManager;
import com.ly.adpoymer.http.AdNetInterfaceManager;
import com.ly.adpoymer.http.Response;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.manager.BannerManager;
import com.ly.adpoymer.manager.FalconAdEntrance;
import com.ly.adpoymer.manager.NativeManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.model.NativeInfo;
import com.ly.adpoymer.model.ServerParam;
import com.ly.adpoymer.services.FloatingWindowView;
import com.ly.adpoymer.services.WindowUtils;
import com.ly.adpoymer.view.BannerAdView;
import com.ly.adpoymer.view.InstalAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.Stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.Stub.requests;

@RunWith(RobolectricTestRunner.class)
public class AdActionsTest extends AdTestBase {

    /**
     * A Stub.await condition that holds once requests counts at least one request matching part.
     */
    private Callable<Boolean> requested(final String part) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests(part) > 0;
            }
        };
    }

    /**
     * Takes the next activity started on the application and removes it from the shadow's queue;
     * null means none is left, which the assertNull checks rely on.
     */
    private Intent nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private void completeDownloads() {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the first row is used, so this expects one download in the DownloadManager.
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        // The completion broadcast carries that row's id, as the system would send it.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Running the main looper lets the receivers handle the broadcast before the caller looks
        // for the install intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerClicksOpenTheUrlOrDownloadThroughTheClickThroughAndInstall() throws Exception {
        BannerManager.getInstance(activity).init(everytime);
        BannerManager.getInstance(activity).requestAd(activity, new Recorder("banner"), container);
        // This is a holder array, because the anonymous Callable assigns the pager it finds by id.
        final ViewPager[] pager = new ViewPager[1];
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                pager[0] = (ViewPager) container.findViewById(627555);
                return pager[0] != null && pager[0].getChildCount() == 2;
            }
        });
        // Both pages are clicked: one opens the browser and the other downloads the app, which the
        // assertions below check through requests, the browser intent and the install intent.
        pager[0].getChildAt(0).performClick();
        pager[0].getChildAt(1).performClick();
        Stub.await(requested("/track {step=2"));
        assertEquals(1, requests("/click {acttype=1, app=com.example.game}"));
        assertEquals(1, requests("/track {step=1"));
        // There are two matches, one for each click.
        assertEquals(2, requests("/v1/event {id=104, type=3"));
        Intent browser = nextStarted();
        assertEquals("http://www.adserver.example/landing/11", browser.getDataString());

        // a second AdConfig registers a second download receiver
        new AdConfig(activity);
        // With the extra receiver registered, the assertion after the install intent demands that
        // no second activity start follows.
        completeDownloads();
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/Download/com.example.game.apk"));
        assertNull("one install", nextStarted());
        Stub.await(requested("/track {step=3"));
    }

    @Test
    public void nativeDownloadClickStartsTheAppOnceInstalled() throws Exception {
        final List<NativeInfo> infos = new ArrayList<NativeInfo>();
        NativeManager.getInstance(activity).init(everytime);
        NativeManager.getInstance(activity).requestAd(activity, 2, new NativeListener() {
            @Override
            public void onAdReceived(List<NativeInfo> list) {
                infos.addAll(list);
            }

            @Override
            public void onAdFailed(String s) {
            }
        });
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return infos.size() == 2;
            }
        });
        NativeInfo reader = infos.get(1);
        View view = new View(activity);
        // A click before onDisplay must start nothing; after onDisplay the same click starts the
        // download that completeDownloads finishes.
        reader.onClick(activity, view);
        assertNull("no click before display", nextStarted());
        reader.onDisplay(activity, view);
        reader.onClick(activity, view);
        completeDownloads();
        Intent install = nextStarted();
        assertTrue(install.getData().getPath().endsWith("/Download/阅读器.apk"));

        // Registering an activity with a MAIN and LAUNCHER filter for the package makes the app
        // look installed, so the third click is expected to start that activity.
        ComponentName main = new ComponentName("com.example.reader", "com.example.reader.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        reader.onClick(activity, view);
        assertEquals(main, nextStarted().getComponent());
    }

    @Test
    public void signedRequestsAndPingsReachTheServer() throws Exception {
        FalconAdEntrance.getInstance().init(activity);
        AdNetInterfaceManager manager = AdNetInterfaceManager.getInstance(activity);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                events.add("reply " + response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                events.add("error " + error);
            }
        };
        manager.requestFalconAD("wp2017", ClientParam.AdType.banner, activity, listener, errorListener, 1);
        manager.sendStatistics(ClientParam.StatisticsType.im, "wp2017", ClientParam.AdType.banner, "s1", "fmobi",
                activity, listener, errorListener);
        // a key long enough that its token takes more than one line of Base64
        manager.sendStatistics(ClientParam.StatisticsType.ck, "2f1c6e0a-8b4d-4f7e-9a3c-5d2e7b1f0c94", ClientParam.AdType.banner,
                "s1", "fmobi", activity, listener, errorListener);
        manager.requestFmobiStatic("http://static.adserver.example/ad/api/ck.jhtml?cid=99");
        // Three of the four calls above take the listeners, so three events are expected;
        // requestFmobiStatic takes none and is checked through requested at the end.
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() == 3;
            }
        });
        // Each of the three replies carries the same body, so all three events match.
        assertEquals("reply {\"code\":0,\"msg\":\"ok\"}", events.get(0));
        assertEquals(events.get(0), events.get(1));
        assertEquals(events.get(0), events.get(2));
        assertEquals(1, requests("/ad/api/ads.jhtml {cp={\"ars\":[{"));
        assertEquals(1, requests("/ad/api/im.jhtml {cp="));
        Stub.await(requested("ck.jhtml {cid=99}"));
    }

    /**
     * A creative whose tracking list is empty and whose click event has an empty acttype, used to
     * check that a click still downloads the app under its package name.
     */
    private static final String DOWNLOAD_WITHOUT_TRACKING = "{\"source\":1,"
            + "\"banner\":{\"creative_url\":\"http://static.adserver.example/images/ad12.png\"},"
            + "\"event\":[{\"event_key\":2,\"event_value\":\"http://static.adserver.example/click?acttype=&app=com.example.game\"}],"
            + "\"app\":{\"app_package\":\"com.example.game\",\"app_name\":\"游戏\"},\"tracking\":[]}";

    private FloatingWindowView popupWindow() {
        // The popup is taken to be the last view added to the application's WindowManager, as
        // recorded by its Robolectric shadow.
        WindowManager windows = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        return (FloatingWindowView) views.get(views.size() - 1);
    }

    /**
     * Clicks the view that page answers once it answers one, then awaits the download it starts.
     */
    private void clickAndAwaitDownload(final Callable<View> page) throws Exception {
        // One-element arrays let the anonymous Callable hand its result out, since it can only
        // capture final locals.
        final View[] view = new View[1];
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                view[0] = page.call();
                return view[0] != null;
            }
        });
        view[0].performClick();
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // apkMap is keyed by the creative's app_name plus .apk: "游戏" gives "游戏.apk", while
                // the value's getPkName gives the package.
                return AdDownLoadManager.apkMap.containsKey("游戏.apk");
            }
        });
        // Removing the entry lets the next call await a download of its own rather than this one.
        assertEquals("com.example.game", AdDownLoadManager.apkMap.remove("游戏.apk").getPkName());
    }

    @Test
    public void downloadClicksWithoutTrackingDownloadTheAppUnderItsPackage() throws Exception {
        // Cleared so that an entry from an earlier test cannot satisfy the first await.
        AdDownLoadManager.apkMap.clear();
        // The same single creative goes through a banner, an interstitial, the popup and a native
        // ad, and each click must record the same download.
        final ServerParam.Creative creative = new Gson().fromJson(DOWNLOAD_WITHOUT_TRACKING, ServerParam.Creative.class);
        List<ServerParam.Creative> creatives = new ArrayList<ServerParam.Creative>();
        creatives.add(creative);
        new BannerAdView(activity, new Config(), 1001, creatives, new Recorder("banner"), 5, container);
        clickAndAwaitDownload(new Callable<View>() {
            @Override
            public View call() {
                ViewPager pager = (ViewPager) container.findViewById(627555);
                return pager == null ? null : pager.getChildAt(0);
            }
        });

        InstalAdView insert = new InstalAdView(activity, new Config(), 1002, creatives, new Recorder("insert"), 5);
        insert.loadAd();
        insert.show();
        clickAndAwaitDownload(new Callable<View>() {
            @Override
            public View call() {
                // The interstitial's popup content holds a ViewPager as its first child, and its
                // first page is clicked.
                ViewGroup window = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
                return ((ViewPager) window.getChildAt(0)).getChildAt(0);
            }
        });

        // the popup's image takes the click
        WindowUtils.getWindowUtils().showPopupWindow(activity, creative, new Recorder("popup"));
        clickAndAwaitDownload(new Callable<View>() {
            @Override
            public View call() {
                // Reading the windows before the popup reports its display could pick up another
                // view, so null is returned until then.
                return events.contains("popup display") ? popupWindow().getChildAt(0) : null;
            }
        });

        final NativeInfo info = new NativeInfo();
        info.setRation("fmobi");
        info.setAdid("1005");
        info.setOrigin(creative);
        final View view = new View(activity);
        // onDisplay comes first because the native test shows that a click before display starts
        // nothing.
        info.onDisplay(activity, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.onClick(activity, v);
            }
        });
        clickAndAwaitDownload(new Callable<View>() {
            @Override
            public View call() {
                return view;
            }
        });
    }

    @Test
    public void popupWindowShowsTheCreativeAndClosesOnTheMainThreadWhenItsCountdownEnds() throws Exception {
        ServerParam.Creative creative = new Gson().fromJson(
                "{\"banner\":{\"creative_url\":\"http://static.adserver.example/images/ad31.png\"}}", ServerParam.Creative.class);
        WindowUtils popup = WindowUtils.getWindowUtils();
        // onAdClose is overridden to record whether the close ran on the main looper, which the
        // await below requires to be true.
        popup.showPopupWindow(activity, creative, new Recorder("popup") {
            @Override
            public void onAdClose(String s) {
                events.add("popup close on the main thread " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        Stub.await(heard("popup display"));
        FloatingWindowView window = popupWindow();
        assertEquals(3, window.getChildCount());
        // isShown stays true until the countdown closes the window.
        assertTrue(popup.isShown);
        Stub.await(heard("popup close on the main thread true"));
        assertFalse(popup.isShown);
        WindowManager windows = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The window must also be gone from the WindowManager's views, not only marked as not
        // shown.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(window));

        // an image that fails to load takes the window down again
        creative = new Gson().fromJson(
                "{\"banner\":{\"creative_url\":\"http://static.adserver.example/images/missing.png\"}}", ServerParam.Creative.class);
        popup.showPopupWindow(activity, creative, new Recorder("popup"));
        Stub.await(heard("popup failed load bitmap failure "));
        assertFalse(popup.isShown);
    }
}
