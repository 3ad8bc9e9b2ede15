/*
 * Tests the four home tabs: each page's list loads from the stub server, the tab buttons, pager
 * and indicator stay in step and log TCAgent events, tapping a wallpaper sets it, saves it once
 * and counts one download, an image that fails to load reports failure, the tabs survive a rebuilt
 * view and a return from search, and a banner fills the ad layout. WallpaperManagerShadow is
 * installed so the set wallpaper and its size can be read.
 */
package com.teldeza.wallpaper;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ly.adpoymer.view.BannerAdView;
import com.teldeza.wallpaper.adapter.FragmentAdapter;
import com.teldeza.wallpaper.adapter.Popularadapter;
import com.teldeza.wallpaper.entity.WallPaperBean;
import com.teldeza.wallpaper.fragment.PrimaryFragment;
import com.teldeza.wallpaper.utils.SetWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.server.Stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.Stub.requests;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class HomeScreenTest extends AppTestBase {

    /**
     * Takes the page's fragment from the pager's FragmentAdapter and finds its wallpaper list, so
     * that page's view must already exist.
     */
    private ListView page(int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        return (ListView) ((FragmentAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.wallpaper_list);
    }

    private static WallPaperBean first(ListView list) {
        return ((Popularadapter) list.getAdapter()).getItem(0);
    }

    /**
     * Matches the whole message "event " plus the name, only among TCAgent-tagged log lines.
     */
    private boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCAgent")) {
            if (item.msg.equals("event " + event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabsLoadTheirListsAndStayInStep() throws Exception {
        ListView home = page(0);
        // The home page loads four rows from one request for type 0, action 1, and its first
        // wallpaper has id 8.
        Stub.await(rows(home, 4));
        assertEquals(8, first(home).id);
        assertEquals(1, requests("{type=0, action=1}"));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Clicking the hot tab moves the pager to page 1 and checks its radio button.
        click(activity.findViewById(R.id.main_tab_hot));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.main_tab_hot)).isChecked());
        Stub.await(rows(page(1), 4));
        assertEquals(2, first(page(1)).id);
        assertTrue(logged("user_click_hot"));

        // a swipe to the popularity page
        pager.setCurrentItem(2, false);
        assertTrue(((RadioButton) activity.findViewById(R.id.main_tab_popularity)).isChecked());
        View indicator = activity.findViewById(R.id.indicate);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        // The indicator's left margin equals its width times the page index, so on page 2 it is
        // twice the width.
        assertEquals(params.width * 2, params.leftMargin);
        Stub.await(rows(page(2), 4));
        assertEquals(7, first(page(2)).id);
        assertTrue(logged("user_click_populartiy"));
        // Pages 0 to 2 have been visited, and no request for type 3 is counted.
        assertEquals(0, requests("{type=3"));
    }

    @Test
    public void tappingAWallpaperSetsItSavesItOnceAndCountsTheDownload() throws Exception {
        final ListView home = page(0);
        Stub.await(rows(home, 4));
        // The download count is read before the tap, so the later list can be compared against it
        // plus one.
        final int downloads = first(home).downloads_show;
        final File copy = new File(Environment.getExternalStorageDirectory(), "wapaperDown/wp8.png");
        // The left cell of the first row holds wallpaper 8, which is saved as wp8.png.
        home.getChildAt(0).findViewById(R.id.in1).findViewById(R.id.item_imageView).performClick();
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toasts().contains("设置成功!") && requests("{id=8, action=3}") == 1;
            }
        });
        assertTrue(copy.exists());
        // scaled to the screen
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, WallpaperManagerShadow.wallpaper.getHeight());

        // the list asked again shows the counted download
        activity.findViewById(R.id.main_tab_hot).performClick();
        // Four rows at two per row give eight wallpapers; the one with id 8 must show one more
        // download.
        Stub.await(rows(page(1), 4));
        for (int i = 0; i < 8; i++) {
            WallPaperBean bean = ((Popularadapter) page(1).getAdapter()).getItem(i);
            if (bean.id == 8) {
                assertEquals(downloads + 1, bean.downloads_show);
            }
        }

        // The image is already saved, so a second tap shows a toast instead of downloading, and
        // the count of download requests stays at 1.
        home.getChildAt(0).findViewById(R.id.in1).findViewById(R.id.item_imageView).performClick();
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toasts().contains("无须下载");
            }
        });
        assertEquals(1, requests("{id=8, action=3}"));
    }

    @Test
    public void aWallpaperWhoseImageFailsToLoadReportsFailure() throws Exception {
        WallPaperBean missing = new WallPaperBean();
        missing.path = "http://api.wallpaper.example/images/missing.png";
        // A wallpaper whose image URL is missing from the server must end with the failure toast
        // and never the success one.
        new SetWallpaper(activity, null).execute(missing);
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toasts().contains("设置失败!");
            }
        });
        assertFalse(toasts().contains("设置成功!"));
    }

    @Test
    public void theHomeTabsRebuiltAfterTheirViewWasDestroyedAreStillFour() throws Exception {
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.main_home_frame);
        // Detaching and then attaching the home fragment destroys and rebuilds its view; the pager
        // must still have four pages afterwards.
        activity.getSupportFragmentManager().beginTransaction().detach(main).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(main).commitNow();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void backFromAnotherScreenShowsTheHomeTabsAsTheyWere() throws Exception {
        Stub.await(rows(page(0), 4));
        click(activity.findViewById(R.id.main_search));
        // Going back from search must show PrimaryFragment again, with page 0 still attached and
        // showing rows.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof PrimaryFragment);
        assertTrue(page(0).isAttachedToWindow());
        assertTrue(page(0).getChildCount() > 0);

        click(activity.findViewById(R.id.main_tab_hot));
        // The hot tab must still load its list after the return.
        Stub.await(rows(page(1), 4));
    }

    @Test
    public void homeScreenShowsABannerInItsAdLayout() throws Exception {
        final LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.ad_layout);
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ad layout must hold exactly one child, and it must be a BannerAdView.
                return adLayout.getChildCount() == 1 && adLayout.getChildAt(0) instanceof BannerAdView;
            }
        });
        // The banner comes from a single distribute request for adFormat 1.
        assertEquals(1, requests("/v1/distribute {appId=wp2017, adFormat=1"));
    }
}
