package com.ixbevik.mms3.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database "mms.db". It is created very often (once per screen or task), so all
 * instances share one SQLiteOpenHelper, which keeps one open connection.
 */
public class DatabaseManager {

    private static final String DB_NAME = "mms.db";
    private static final int DB_VERSION = 1;

    private static DBHelper sharedHelper;

    private DBHelper helper;

    public DatabaseManager(Context context) {
        Context appContext = context.getApplicationContext();
        synchronized (DatabaseManager.class) {
            // A new Application (a new process, or a new test run) gets its own helper.
            if (sharedHelper == null || sharedHelper.appContext != appContext) {
                sharedHelper = new DBHelper(appContext);
            }
            helper = sharedHelper;
        }
    }

    public SQLiteDatabase getDB() {
        return helper.getWritableDatabase();
    }

    /**
     * True when at least one row of table has value in column. Table and column come from code;
     * the value is bound as a parameter.
     */
    public boolean CheckIfExist(String table, String column, String value) {
        String sql = "SELECT 1 FROM " + table + " WHERE " + column + " = ? LIMIT 1";
        Cursor cursor = getDB().rawQuery(sql, new String[]{value});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Column order matters for tbl_song: SongsDao reads cat_version as column 5 and version as
     * column 7 by position. The bought-song tables use the same layout, so SongObj reads all three.
     */
    private static String songTable(String table) {
        return "CREATE TABLE " + table + " ("
                + "idx INTEGER PRIMARY KEY AUTOINCREMENT, "   // 0
                + "uniq_idx TEXT, "                           // 1
                + "title TEXT, "                              // 2
                + "eng_title TEXT, "                          // 3
                + "artist TEXT, "                             // 4
                + "cat_version INTEGER DEFAULT 0, "           // 5
                + "demo_file TEXT, "                          // 6
                + "version INTEGER DEFAULT 0, "               // 7
                + "album_id TEXT, "
                + "is_scaled TEXT, "
                + "is_approved TEXT, "
                + "is_present TEXT)";
    }

    /**
     * Album list and bought albums keep what the album rows show and what reopening an album
     * needs.
     */
    private static String albumTable(String table) {
        return "CREATE TABLE " + table + " ("
                + "idx INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uniq_idx TEXT, "
                + "title TEXT, "
                + "album_cover TEXT, "
                + "is_myanmar_song TEXT, "
                + "version INTEGER DEFAULT 0)";
    }

    private static class DBHelper extends SQLiteOpenHelper {

        private final Context appContext;

        DBHelper(Context appContext) {
            super(appContext, DB_NAME, null, DB_VERSION);
            this.appContext = appContext;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(songTable("tbl_song"));
            db.execSQL(songTable("tbl_buy_song"));
            db.execSQL(songTable("tbl_buy_sms_song"));
            db.execSQL(albumTable("tbl_album"));
            db.execSQL(albumTable("tbl_buy_album"));
            db.execSQL("CREATE TABLE tbl_artist ("
                    + "idx INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "uniq_idx TEXT, "
                    + "eng_name TEXT)");
            db.execSQL("CREATE TABLE tbl_playlist ("
                    + "idx INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "uniq_idx TEXT, "
                    + "name TEXT, "
                    + "description TEXT, "
                    + "image TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
