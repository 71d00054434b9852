package com.ixbevik.mms3.db;

import com.ixbevik.mms3.model.AlbumObj;

import java.util.ArrayList;

/**
 * Data access for table tbl_buy_album, the albums the user bought. Same columns as tbl_album;
 * rows are matched by uniq_idx (album ID).
 */
public class BuyAlbumDao extends BaseDAO<AlbumObj> {

    private String TABLE = "tbl_buy_album";

    public BuyAlbumDao(DatabaseManager dbm) {
        super(dbm);
    }

    @Override
    public ArrayList<AlbumObj> getAll() {
        return AlbumDao.getAlbums(dbm, TABLE);
    }

    @Override
    public AlbumObj getById(String id) {
        return null;
    }

    @Override
    public long insertOrUpdate(AlbumObj album) {
        if (!dbm.CheckIfExist(TABLE, AlbumDao.COLUMN_ALBUM_ID, album.getAlbumID() + "")) {
            return insert(album);
        } else {
            return update(album);
        }
    }

    @Override
    public long insert(AlbumObj album) {
        return dbm.getDB().insert(TABLE, null, AlbumDao.toContentValues(album));
    }

    @Override
    public long update(AlbumObj album) {
        return dbm.getDB().update(TABLE, AlbumDao.toContentValues(album), AlbumDao.COLUMN_ALBUM_ID + "=?",
                new String[]{album.getAlbumID() + ""});
    }

    @Override
    public boolean delete(AlbumObj album) {
        return false;
    }
}
