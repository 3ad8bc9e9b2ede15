package org.quatetix.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Opens the application's database. When it is first created, each statement of the raw script
 * runs in turn; statements end with a semicolon.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    private final Context context;
    private final boolean debug;
    private final int scriptId;

    private SqliteHelper(Context context, String name, boolean debug, int scriptId, int version) {
        super(context, name, null, version);
        this.context = context;
        this.debug = debug;
        this.scriptId = scriptId;
    }

    /**
     * Opens or creates the database name at version; with debug each script statement is logged.
     */
    public static SQLiteDatabase setup(Context context, String name, boolean debug, int scriptId, int version) {
        return new SqliteHelper(context, name, debug, scriptId, version).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getResources().openRawResource(scriptId)) {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";");
            while (scanner.hasNext()) {
                String sql = scanner.next().trim();
                if (sql.length() > 0) {
                    if (debug) {
                        Log.d("SqliteHelper", sql);
                    }
                    db.execSQL(sql);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
