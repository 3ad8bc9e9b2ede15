/*
 * Checks that SqliteHelper.setup, given the raw dbscript resource, returns an open database
 * holding the script's tables. The query gathers every table name from sqlite_master into one
 * space-separated string.
 */
package org.quatetix.library.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldeza.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SqliteHelperTest {

    @Test
    public void setupCreatesTheScriptsTables() {
        SQLiteDatabase db = SqliteHelper.setup(RuntimeEnvironment.getApplication(), "test.db3", false, R.raw.dbscript, 1);
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        StringBuilder tables = new StringBuilder();
        while (cursor.moveToNext()) {
            tables.append(cursor.getString(0)).append(' ');
        }
        cursor.close();
        // android_metadata is the table Android adds to each database. The expected string also
        // fixes the order of the names as sqlite_master lists them.
        assertEquals("android_metadata wallpaper ", tables.toString());
    }
}
