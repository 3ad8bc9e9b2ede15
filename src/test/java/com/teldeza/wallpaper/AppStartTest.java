/*
 * Checks that starting MainActivity goes through MainApplication and leaves the app ready: image
 * loader initialised, a non-empty user agent string stored, the wallpaper database readable, and
 * the main layout built with its drawer, left menu and a four-page pager.
 */
package com.teldeza.wallpaper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import com.ly.adpoymer.manager.FalconAdEntrance;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldeza.wallpaper.main.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void startsThroughTheApplicationWithDrawerAndFourTabs() {
        assertTrue(activity.getApplication() instanceof MainApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(FalconAdEntrance.userAgentString.isEmpty());
        // Opened read-only so the check cannot change the database; moveToFirst succeeding shows
        // the wallpaper table exists and the count query returned its row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("wallpaper.db3").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM wallpaper", null);
        assertTrue(cursor.moveToFirst());
        cursor.close();
        db.close();
        assertTrue(activity.findViewById(R.id.main_drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.findViewById(R.id.left_menu_list) != null);
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
