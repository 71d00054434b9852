package com.ixbevik.mms3.db;

import com.ixbevik.mms3.model.SongObj;

import java.util.ArrayList;

/**
 * Data access for table tbl_buy_sms_song, the songs the user bought by SMS. Same columns as
 * tbl_song; rows are matched by uniq_idx (song ID).
 */
public class BuySmsSongsDao extends BaseDAO<SongObj> {

    private String TABLE = "tbl_buy_sms_song";

    public BuySmsSongsDao(DatabaseManager dbm) {
        super(dbm);
    }

    @Override
    public ArrayList<SongObj> getAll() {
        return BuySongsDao.getSongs(dbm.getDB().rawQuery("SELECT * FROM " + TABLE + " ORDER BY idx", null));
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
}
