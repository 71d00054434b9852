/*
 * Stores and lists artists in tbl_artist, keyed by artist ID. insertOrUpdate checks the ID with
 * DatabaseManager.CheckIfExist and then inserts or updates, so saving one artist again keeps one
 * row. Only the ID and the English name are written, and getAll rebuilds artists from those two
 * columns sorted by English name.
 */
package com.ixbevik.mms3.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixbevik.mms3.model.ArtistObj;

import java.util.ArrayList;

/**
 * Data access for table tbl_artist, the A-Z artist list. Rows are matched by uniq_idx (artist ID).
 */
public class ArtistDao extends BaseDAO<ArtistObj> {

    private static final String COLUMN_ARTIST_ID = "uniq_idx";
    private static final String COLUMN_ENG_NAME = "eng_name";

    private String TABLE = "tbl_artist";

    public ArtistDao(DatabaseManager dbm) {
        super(dbm);
    }

    @Override
    public ArrayList<ArtistObj> getAll() {
        ArrayList<ArtistObj> artists = new ArrayList<>();
        // COLLATE NOCASE compares names without regard to letter case, so "abba" and "ABBA" sort
        // next to each other in the A-Z list.
        Cursor cursor = dbm.getDB().rawQuery("SELECT * FROM " + TABLE + " ORDER BY " + COLUMN_ENG_NAME + " COLLATE NOCASE", null);
        try {
            while (cursor.moveToNext()) {
                ArtistObj artist = new ArtistObj();
                artist.setArtistID(cursor.getString(cursor.getColumnIndex(COLUMN_ARTIST_ID)));
                artist.setArtistEngName(cursor.getString(cursor.getColumnIndex(COLUMN_ENG_NAME)));
                artists.add(artist);
            }
        } finally {
            cursor.close();
        }
        return artists;
    }

    @Override
    public ArtistObj getById(String id) {
        return null;
    }

    @Override
    public long insertOrUpdate(ArtistObj artist) {
        // As in AlbumDao, a null ID is matched as the text "null". The result is a row id after
        // insert and a changed-row count after update.
        if (!dbm.CheckIfExist(TABLE, COLUMN_ARTIST_ID, artist.getArtistID() + "")) {
            return insert(artist);
        } else {
            return update(artist);
        }
    }

    @Override
    public long insert(ArtistObj artist) {
        return dbm.getDB().insert(TABLE, null, toContentValues(artist));
    }

    @Override
    public long update(ArtistObj artist) {
        return dbm.getDB().update(TABLE, toContentValues(artist), COLUMN_ARTIST_ID + "=?",
                new String[]{artist.getArtistID() + ""});
    }

    @Override
    public boolean delete(ArtistObj artist) {
        return false;
    }

    private ContentValues toContentValues(ArtistObj artist) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ARTIST_ID, artist.getArtistID());
        values.put(COLUMN_ENG_NAME, artist.getArtistEngName());
        return values;
    }
}
