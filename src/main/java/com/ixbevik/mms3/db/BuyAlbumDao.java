package com.ixbevik.mms3.db;

/**
 * Data access for table tbl_buy_album, the albums the user bought, kept as AlbumDao keeps the home
 * screen's albums. Same columns as tbl_album; rows are matched by uniq_idx (album ID).
 */
public class BuyAlbumDao extends AlbumDao {

    public BuyAlbumDao(DatabaseManager dbm) {
        super(dbm, "tbl_buy_album");
    }
}
