/*
 * Tests the main activity's drawer and menus: the title-bar slide button and its arrow drawable,
 * the search screen, the left-menu rows for saved wallpapers, the offer wall and the update check,
 * and the footer of recommended apps. WallpaperManagerShadow is installed so that setting a
 * wallpaper can be observed. Each test clicks a view, waits with Stub.await for the stub server's
 * answer to reach the screen, then checks fragments, list rows, toasts, started intents, log lines
 * or counted requests.
 */
package com.teldeza.wallpaper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldeza.wallpaper.adapter.Popularadapter;
import com.teldeza.wallpaper.fragment.LocalWallpaperFragment;
import com.teldeza.wallpaper.fragment.RecommendFragment;
import com.teldeza.wallpaper.fragment.SearchFragment;
import com.teldeza.wallpaper.views.supportv7.DrawerArrowDrawableToggle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.Stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.Stub.requests;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class DrawerAndMenuTest extends AppTestBase {

    private ListView menu() {
        return (ListView) activity.findViewById(R.id.left_menu_list);
    }

    /**
     * Builds the row's view from the adapter and clicks it with its position as the id;
     * click(menu) then also sends a plain click to the list and runs the main looper.
     */
    private void clickMenuRow(int position) {
        ListView menu = menu();
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        click(menu);
    }

    /**
     * Runs a second of frames, which move the drawer as drawing would.
     */
    private static void frames(DrawerLayout drawer) {
        // Fifty steps of 20 ms give one second; each computeScroll advances the drawer's running
        // animation.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void slideButtonTogglesTheDrawerAndTheArrowFollows() throws Exception {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer_layout);
        ImageView slide = (ImageView) activity.findViewById(R.id.btn_slide);
        // The first click opens the drawer and the arrow's progress reaches 1; the second closes
        // it and brings it back to 0.
        slide.performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals(1f, ((DrawerArrowDrawableToggle) slide.getDrawable()).getProgress(), 0.01f);
        slide.performClick();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(0f, ((DrawerArrowDrawableToggle) slide.getDrawable()).getProgress(), 0.01f);
        assertEquals(activity.getResources().getColor(R.color.bar_text), ((DrawerArrowDrawableToggle) slide.getDrawable()).getColor());
    }

    @Test
    public void searchListsMatchesAndRefusesAnEmptyKeyword() throws Exception {
        // With the keyword empty, the search button shows a toast and sends no search request
        // (action=2).
        click(activity.findViewById(R.id.main_search));
        assertTrue(shown() instanceof SearchFragment);
        View search = shown().getView();
        click(search.findViewById(R.id.search_button));
        assertTrue(toasts().contains("请输入关键词"));
        assertEquals(0, requests("action=2"));

        // three matches: 1, 2 and 5
        ((EditText) search.findViewById(R.id.search_keyword)).setText("景");
        click(search.findViewById(R.id.search_button));
        ListView results = (ListView) search.findViewById(R.id.wallpaper_list);
        // Three matches at two per row make two rows, so the second row's right cell must be
        // hidden.
        Stub.await(rows(results, 2));
        Popularadapter adapter = (Popularadapter) results.getAdapter();
        // Row 0's view is passed back as the convertView for position 1, so the check covers a
        // recycled row.
        View row = adapter.getView(1, adapter.getView(0, null, results), results);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.in2).getVisibility());

        // The left cell of the second row holds match 5, the third one, which is why wp5.png is
        // expected on disk below.
        row.findViewById(R.id.in1).findViewById(R.id.item_imageView).performClick();
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WallpaperManagerShadow.wallpaper != null && toasts().contains("设置成功!");
            }
        });
        assertTrue(new File(Environment.getExternalStorageDirectory(), "wapaperDown/wp5.png").exists());
        // Recycling that view back to position 0 must show its right cell again.
        assertEquals(View.VISIBLE, adapter.getView(0, row, results).findViewById(R.id.in2).getVisibility());
    }

    @Test
    public void menuOpensSavedWallpapersOfferWallAndUpdateCheck() throws Exception {
        // Three saved images are copied from the stub server's data into wapaperDown before the
        // saved-wallpapers screen opens.
        for (int i = 1; i <= 3; i++) {
            File saved = new File(Environment.getExternalStorageDirectory(), "wapaperDown/wp" + i + ".png");
            saved.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(saved)) {
                out.write(Files.readAllBytes(Paths.get("stubs/server/data/images/wp" + i + ".png")));
            }
        }
        clickMenuRow(0);
        assertTrue(shown() instanceof LocalWallpaperFragment);
        ListView local = (ListView) shown().getView();
        // Three images at two per row give two rows, and the second row's right cell is hidden.
        assertEquals(2, local.getAdapter().getCount());
        assertEquals(View.INVISIBLE, local.getAdapter().getView(1, null, local).findViewById(R.id.in2).getVisibility());
        // The saved-wallpapers screen is popped and the looper idled before the next menu row is
        // clicked.
        activity.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        clickMenuRow(1);
        boolean offerWallError = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ckk")) {
            // The offer-wall row is judged by a log line under tag "ckk" that contains "errorMsg".
            offerWallError |= item.msg.contains("errorMsg");
        }
        assertTrue(offerWallError);

        // The update-check row shows a dialog with the release notes; its positive button starts a
        // view intent for the apk URL.
        clickMenuRow(2);
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新增分类壁纸，修复已知问题。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent download = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("http://api.wallpaper.example/download/wallpaper-3.1.0.apk", download.getDataString());

        // Reporting the same version as the apk URL must give a toast instead of a dialog.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "3.1.0";
        clickMenuRow(2);
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toasts().contains("已是最新版本");
            }
        });
    }

    @Test
    public void recommendFooterFollowsTheSwitchAndItsMoreCellOpensTheRecommendScreen() throws Exception {
        final GridView grid = (GridView) activity.findViewById(R.id.recommend_app);
        // The footer is the grid's parent, and it is shown only once the grid has its four cells.
        final View footer = (View) grid.getParent();
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return footer.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 4;
            }
        });
        ListAdapter apps = grid.getAdapter();
        // Tapping the first app cell starts an intent whose data is that app's URL.
        apps.getView(0, null, grid).performClick();
        assertEquals("http://apps.wallpaper.example/weather",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // Index 3 holds the "more" cell, which opens RecommendFragment, whose grid then fills to
        // five apps.
        View more = apps.getView(3, null, grid);
        assertEquals("更多", ((TextView) more.findViewById(R.id.recommend_name)).getText().toString());
        click(more);
        assertTrue(shown() instanceof RecommendFragment);
        GridView all = (GridView) shown().getView().findViewById(R.id.recommend_app);
        Stub.await(gridRows(all, 5));
    }

    /**
     * Unlike rows in AppTestBase, this reads the adapter without a null check, so the grid must
     * already have an adapter when polling starts.
     */
    private static Callable<Boolean> gridRows(final GridView grid, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == count;
            }
        };
    }

    @Test
    public void recommendFooterStaysHiddenWhenTheChannelsSwitchIsOff() throws Exception {
        // The channel id in the meta-data is changed, then startApp builds a new activity with
        // that channel.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("TD_CHANNEL_ID", "other");
        startApp();
        final GridView grid = (GridView) activity.findViewById(R.id.recommend_app);
        // The grid still fills with four cells, so only the footer's visibility depends on the
        // switch.
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 4;
            }
        });
        Stub.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests("{action=4}") == 1;
            }
        });
        // After the action=4 request, 500 ms of main-looper time pass so its answer is applied
        // before the footer is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, ((View) grid.getParent()).getVisibility());
    }
}
