/*
 * Tests the ad library's selection rules under Robolectric: weighted random choice of a platform
 * in AdManager, fallback to another platform after a failure in AdBaseAdapter, reuse or refetch of
 * configs depending on the config mode, refusal of non-Activity contexts, and the failure path
 * when the server answers without ad spaces. Configs are built in memory by config, and adapter
 * wraps them in an AdBaseAdapter whose show and destroy do nothing. Server traffic is checked by
 * counting recorded stub-server requests with Stub.requests.
 */
package com.ly.adpoymer.manager;

import android.view.ViewGroup;

import com.ly.adpoymer.AdTestBase;
import com.ly.adpoymer.adapter.AdBaseAdapter;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.interfaces.VideoListener;
import com.ly.adpoymer.model.Config;
import com.ly.adpoymer.model.NativeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.Stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.Stub.requests;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest extends AdTestBase {

    /**
     * Ad space id is always "1"; weight and priority are the inputs the selection rules read.
     */
    private static Config config(String platform, int weight, int priority) {
        Config config = new Config();
        config.setPlatformId(platform);
        config.setDeliveryWeight(weight);
        config.setPriority(priority);
        config.setAdSpaceId("1");
        return config;
    }

    /**
     * The adapter's current config is the first one in the list, and the same list object is
     * handed over, so removals made by getOtherPlatform show in the caller's list.
     */
    private AdBaseAdapter adapter(String platform, List<Config> configs) {
        return new AdBaseAdapter(activity, "wp2017", "_banner", configs.get(0), platform, new Recorder("banner"),
                configs, null, null, null, (ViewGroup) null) {
            @Override
            public void showMyAd() {
            }

            @Override
            public void detoryMyAd() {
            }
        };
    }

    @Test
    public void platformIsChosenByWeightAndNoneWithoutWeight() {
        AdManager manager = BannerManager.getInstance(activity);
        // Only gdt has a non-zero weight, so all twenty draws must return gdt; a zero-weight
        // config is never drawn.
        List<Config> configs = Arrays.asList(config("baidu", 0, 1), config("gdt", 3, 2), config("baidu", 0, 3));
        for (int i = 0; i < 20; i++) {
            assertEquals("gdt", manager.getRandomPlatform(configs));
        }
        // A single zero-weight config and an empty list both give the empty string instead of a
        // platform.
        assertEquals("", manager.getRandomPlatform(Arrays.asList(config("gdt", 0, 1))));
        assertEquals("", manager.getRandomPlatform(new ArrayList<Config>()));
    }

    @Test
    public void fallbackDropsTheFailedPlatformAndTakesTheHighestPriority() {
        // A mutable ArrayList is needed because getOtherPlatform removes entries from it;
        // Arrays.asList alone would not allow that.
        List<Config> configs = new ArrayList<Config>(Arrays.asList(config("baidu", 5, 1), config("fmobi", 5, 3),
                config("gdt", 5, 2), config("inmobi", 5, 2), config("baidu", 5, 0)));
        // Failing baidu removes both baidu entries, which leaves fmobi (priority 3), gdt (2) and
        // inmobi (2); the lower number wins, and of the two tied at 2 the earlier one in the list,
        // gdt, is returned.
        assertEquals("gdt", adapter("baidu", configs).getOtherPlatform().getPlatformId());
        // Five entries minus the two baidu ones leaves three.
        assertEquals(3, configs.size());
        // Failing gdt this time leaves fmobi (3) and inmobi (2), so inmobi is chosen.
        assertEquals("inmobi", adapter("gdt", configs).getOtherPlatform().getPlatformId());
        // a winner without weight ends the fallback, and a last platform has none to fall back to
        assertNull(adapter("inmobi", new ArrayList<Config>(Arrays.asList(config("inmobi", 5, 1), config("fmobi", 0, 4),
                config("gdt", 5, 6)))).getOtherPlatform());
        // In the case above, dropping inmobi leaves fmobi (priority 4, weight 0) ahead of gdt
        // (priority 6), so the result is null rather than gdt; here dropping fmobi leaves nothing
        // at all.
        assertNull(adapter("fmobi", new ArrayList<Config>(Arrays.asList(config("fmobi", 5, 1)))).getOtherPlatform());
    }

    @Test
    public void defaultModeReusesTheFetchedConfigsAndEverytimeFetchesAgain() throws Exception {
        final List<NativeInfo> infos = new ArrayList<NativeInfo>();
        NativeListener listener = new NativeListener() {
            @Override
            public void onAdReceived(List<NativeInfo> list) {
                infos.addAll(list);
            }

            @Override
            public void onAdFailed(String s) {
            }
        };
        // Two requests for two ads each, so four infos mean both requests have answered.
        Callable<Boolean> twice = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return infos.size() == 4;
            }
        };
        NativeManager manager = NativeManager.getInstance(activity);
        // a mode built at run time
        manager.init(new AdConfig(activity).setConfigMode(new StringBuilder("config_").append("everytime").toString()));
        // With the everytime mode set just above, each of these two requests fetches configs
        // itself, which gives the two distribute requests asserted below.
        manager.requestAd(activity, 2, listener);
        manager.requestAd(activity, 2, listener);
        Stub.await(twice);
        assertEquals(2, requests("/v1/distribute {appId=wp2017, adFormat=5"));

        infos.clear();
        // A default AdConfig switches the manager back to its default mode.
        manager.init(new AdConfig(activity));
        manager.requestAd(activity, 2, listener);
        manager.requestAd(activity, 2, listener);
        Stub.await(twice);
        // The request log is not cleared between the halves, so a count still at 2 means these two
        // default-mode requests sent no distribute request and reused the configs already fetched.
        assertEquals(2, requests("/v1/distribute {appId=wp2017, adFormat=5"));
    }

    @Test
    public void requestsFromANonActivityContextFail() throws Exception {
        // Starts with a space because each event is prefixed with the listener's name.
        String failure = " failed android.app.Application cannot be cast to android.app.Activity";
        BannerManager.getInstance(activity).init(everytime);
        // Every manager is handed the Application instead of an Activity and must report the cast
        // failure through its listener's onAdFailed.
        BannerManager.getInstance(activity).requestAd(activity.getApplication(), new Recorder("banner"), container);
        Stub.await(heard("banner" + failure));
        SpreadManager.getInstance(activity).request(activity.getApplication(), container, new Recorder("splash"));
        Stub.await(heard("splash" + failure));
        VideoManager.getInstance(activity).request(activity.getApplication(), new VideoListener() {
            public void onAdFailed(String s) {
                events.add("video failed " + s);
            }

            public void centrixLinkAdPlayability(boolean playable) {
            }

            public void centrixLinkVideoADWillShow(Map map) {
            }

            public void centrixLinkVideoADDidShow(Map map) {
            }

            public void centrixLinkVideoADClose(Map map) {
            }

            public void centrixLinkVideoADShowFail(Map map) {
            }

            public void centrixLinkVideoADAction(Map map) {
            }
        });
        Stub.await(heard("video" + failure));
        NativeManager.getInstance(activity).requestAd(activity.getApplication(), 2, new NativeListener() {
            public void onAdReceived(List<NativeInfo> list) {
            }

            public void onAdFailed(String s) {
                events.add("native failed " + s);
            }
        });
        Stub.await(heard("native" + failure));
        // No distribute request was sent at all, so each manager fails before fetching configs.
        assertEquals(0, requests("/v1/distribute"));
    }

    @Test
    public void anAnswerWithoutAdSpacesFailsLikeNoAd() throws Exception {
        // A different ADPOYMER_KEY in the app's meta-data makes the stub answer without ad spaces,
        // which the insert manager must report like having no ad.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ADPOYMER_KEY", "fmobinone");
        InsertManager.getInstance(activity).init(everytime);
        InsertManager.getInstance(activity).requestAd(activity, new Recorder("insert"));
        Stub.await(heard("insert failed insert acquire ad failure"));
        // The failure is also reported once as an event request with these id, type and status
        // values.
        assertEquals(1, requests("/v1/event {id=911, type=1, status=1"));
    }
}
