/*
 * Saves and lists festival playlists in tbl_playlist, keyed by festival ID. insertOrUpdate checks
 * the ID through DatabaseManager.CheckIfExist and then inserts or updates, so a playlist saved
 * twice keeps one row and its position. getAll rebuilds PlaylistObj instances from the ID, name,
 * description and image columns in idx order.
 */
package com.ixbevik.mms3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixbevik.mms3.model.PlaylistObj;

import java.util.ArrayList;

/**
 * Data access for table tbl_playlist, the festival playlists of the home pager. Rows are matched
 * by uniq_idx (festival ID).
 */
public class PlaylistDao extends BaseDAO<PlaylistObj> {

    private static final String COLUMN_FESTIVAL_ID = "uniq_idx";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_IMAGE = "image";

    private String TABLE = "tbl_playlist";

    public PlaylistDao(DatabaseManager dbm) {
        super(dbm);
    }

    @Override
    public ArrayList<PlaylistObj> getAll() {
        ArrayList<PlaylistObj> playlists = new ArrayList<>();
        // idx is AUTOINCREMENT and updates leave it unchanged, so playlists come back in the order
        // they were first inserted.
        Cursor cursor = dbm.getDB().rawQuery("SELECT * FROM " + TABLE + " ORDER BY idx", null);
        try {
            while (cursor.moveToNext()) {
                PlaylistObj playlist = new PlaylistObj();
                playlist.setFestivalID(cursor.getString(cursor.getColumnIndex(COLUMN_FESTIVAL_ID)));
                playlist.setFestivalName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                playlist.setFestivalDesc(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
                playlist.setFestivalImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                playlists.add(playlist);
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    @Override
    public PlaylistObj getById(String id) {
        return null;
    }

    @Override
    public long insertOrUpdate(PlaylistObj playlist) {
        // The ID becomes text through + "", so null is looked up as "null". The long is a row id
        // after insert, or the number of rows changed after update.
        if (!dbm.CheckIfExist(TABLE, COLUMN_FESTIVAL_ID, playlist.getFestivalID() + "")) {
            return insert(playlist);
        } else {
            return update(playlist);
        }
    }

    @Override
    public long insert(PlaylistObj playlist) {
        return dbm.getDB().insert(TABLE, null, toContentValues(playlist));
    }

    @Override
    public long update(PlaylistObj playlist) {
        return dbm.getDB().update(TABLE, toContentValues(playlist), COLUMN_FESTIVAL_ID + "=?",
                new String[]{playlist.getFestivalID() + ""});
    }

    @Override
    public boolean delete(PlaylistObj playlist) {
        return false;
    }

    /**
     * Exactly these four values are stored; any other state of the object is not saved and is
     * absent when getAll reads the row back.
     */
    private ContentValues toContentValues(PlaylistObj playlist) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FESTIVAL_ID, playlist.getFestivalID());
        values.put(COLUMN_NAME, playlist.getFestivalName());
        values.put(COLUMN_DESCRIPTION, playlist.getFestivalDesc());
        values.put(COLUMN_IMAGE, playlist.getFestivalImage());
        return values;
    }
}
