package com.ixbevik.mms3.db;

import android.database.Cursor;

import com.ixbevik.mms3.model.SongObj;

import java.util.ArrayList;

/**
 * Data access for table tbl_buy_song, the songs the user bought (also the songs of bought albums).
 * Same columns as tbl_song; rows are matched by uniq_idx (song ID).
 */
public class BuySongsDao extends BaseDAO<SongObj> {

    private final String TABLE;

    public BuySongsDao(DatabaseManager dbm) {
        this(dbm, "tbl_buy_song");
    }

    /**
     * For BuySmsSongsDao: the same rows in another table.
     */
    protected BuySongsDao(DatabaseManager dbm, String table) {
        super(dbm);
        TABLE = table;
    }

    @Override
    public ArrayList<SongObj> getAll() {
        return getSongs(dbm.getDB().rawQuery("SELECT * FROM " + TABLE + " ORDER BY idx", null));
    }

    public ArrayList<SongObj> getSongByAlbum(String albumId) {
        String sql = "SELECT * FROM " + TABLE + " WHERE " + SongObj.COLUMN_ALBUM_ID + " = ? ORDER BY idx";
        return getSongs(dbm.getDB().rawQuery(sql, new String[]{albumId + ""}));
    }

    /**
     * 1 when the song is stored as bought, else 0.
     */
    public int isExit(String songId) {
        return dbm.CheckIfExist(TABLE, SongObj.COLUMN_SONG_ID, songId + "") ? 1 : 0;
    }

    @Override
    public SongObj getById(String id) {
        return null;
    }

    @Override
    public long insertOrUpdate(SongObj song) {
        if (!dbm.CheckIfExist(TABLE, SongObj.COLUMN_SONG_ID, song.getSongID() + "")) {
            return insert(song);
        } else {
            return update(song);
        }
    }

    @Override
    public long insert(SongObj song) {
        return dbm.getDB().insert(TABLE, null, song.parseToContentValues());
    }

    @Override
    public long update(SongObj song) {
        return dbm.getDB().update(TABLE, song.parseToContentValues(), SongObj.COLUMN_SONG_ID + "=?",
                new String[]{song.getSongID() + ""});
    }

    @Override
    public boolean delete(SongObj song) {
        return false;
    }

    /**
     * Reads every row of the cursor and closes it.
     */
    private static ArrayList<SongObj> getSongs(Cursor cursor) {
        ArrayList<SongObj> songs = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                songs.add(new SongObj(cursor));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }
}
