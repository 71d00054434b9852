/*
 * Maps AlbumObj to and from rows of one album table: tbl_album here, or another table passed in by
 * a subclass. Saves go through insertOrUpdate, which asks DatabaseManager.CheckIfExist whether the
 * album ID is already stored and then inserts or updates by that key, so repeated saves of one
 * album keep a single row. Only five fields round-trip. Reads rebuild albums from those columns in
 * idx order, and getLastVersion returns the largest stored version.
 */
package com.ixbevik.mms3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixbevik.mms3.model.AlbumObj;

import java.util.ArrayList;

/**
 * Data access for table tbl_album, the album list of the home screen. Rows are matched by
 * uniq_idx, which holds the album ID as text.
 */
public class AlbumDao extends BaseDAO<AlbumObj> {

    static final String COLUMN_ALBUM_ID = "uniq_idx";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_ALBUM_COVER = "album_cover";
    static final String COLUMN_IS_MYANMAR_SONG = "is_myanmar_song";
    static final String COLUMN_VERSION = "version";

    /**
     * Fixed at construction; every query of this instance concatenates it into the SQL text.
     */
    private final String TABLE;

    public AlbumDao(DatabaseManager dbm) {
        this(dbm, "tbl_album");
    }

    /**
     * For BuyAlbumDao: the same rows in another table.
     */
    protected AlbumDao(DatabaseManager dbm, String table) {
        super(dbm);
        TABLE = table;
    }

    public void clearData() {
        dbm.getDB().execSQL("DELETE FROM " + TABLE);
    }

    @Override
    public ArrayList<AlbumObj> getAll() {
        return getAlbums(dbm, TABLE);
    }

    @Override
    public AlbumObj getById(String id) {
        return null;
    }

    @Override
    public long insertOrUpdate(AlbumObj album) {
        // The ID becomes text through + "", so a null ID is looked up as the string "null". The
        // returned long is the new row id after an insert, but the count of changed rows after an
        // update.
        if (!dbm.CheckIfExist(TABLE, COLUMN_ALBUM_ID, album.getAlbumID() + "")) {
            return insert(album);
        } else {
            return update(album);
        }
    }

    @Override
    public long insert(AlbumObj album) {
        return dbm.getDB().insert(TABLE, null, toContentValues(album));
    }

    @Override
    public long update(AlbumObj album) {
        return dbm.getDB().update(TABLE, toContentValues(album), COLUMN_ALBUM_ID + "=?",
                new String[]{album.getAlbumID() + ""});
    }

    @Override
    public boolean delete(AlbumObj album) {
        return false;
    }

    /**
     * The highest stored version, or 0 when the table is empty.
     */
    public int getLastVersion() {
        // An aggregate without GROUP BY yields exactly one row even on an empty table, holding
        // NULL in that case.
        Cursor cursor = dbm.getDB().rawQuery("SELECT MAX(" + COLUMN_VERSION + ") FROM " + TABLE, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toContentValues(AlbumObj album) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ALBUM_ID, album.getAlbumID());
        values.put(COLUMN_TITLE, album.getTitle());
        // The 170-size cover, not albumCover, fills album_cover. getAlbums reads it back into the
        // same field, so albumCover stays null for albums loaded here.
        values.put(COLUMN_ALBUM_COVER, album.getAlbumCoverx170());
        values.put(COLUMN_IS_MYANMAR_SONG, album.getIsMyanmarSong());
        values.put(COLUMN_VERSION, album.getVersion());
        return values;
    }

    /**
     * All rows of an album table in insertion order.
     */
    private static ArrayList<AlbumObj> getAlbums(DatabaseManager dbm, String table) {
        ArrayList<AlbumObj> albums = new ArrayList<>();
        // idx is AUTOINCREMENT and update leaves a row's idx alone, so albums come back in
        // first-insert order even after later updates. getColumnIndex gives -1 for a column the
        // table lacks, so every column read below must exist.
        Cursor cursor = dbm.getDB().rawQuery("SELECT * FROM " + table + " ORDER BY idx", null);
        try {
            while (cursor.moveToNext()) {
                AlbumObj album = new AlbumObj();
                album.setAlbumID(cursor.getString(cursor.getColumnIndex(COLUMN_ALBUM_ID)));
                album.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                album.setAlbumCoverx170(cursor.getString(cursor.getColumnIndex(COLUMN_ALBUM_COVER)));
                album.setIsMyanmarSong(cursor.getString(cursor.getColumnIndex(COLUMN_IS_MYANMAR_SONG)));
                album.setVersion(cursor.getInt(cursor.getColumnIndex(COLUMN_VERSION)));
                albums.add(album);
            }
        } finally {
            cursor.close();
        }
        return albums;
    }
}
