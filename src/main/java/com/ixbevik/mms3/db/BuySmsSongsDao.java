package com.ixbevik.mms3.db;

/**
 * Data access for table tbl_buy_sms_song, the songs the user bought by SMS, kept as BuySongsDao
 * keeps the other bought songs. Same columns as tbl_song; rows are matched by uniq_idx (song ID).
 */
public class BuySmsSongsDao extends BuySongsDao {

    public BuySmsSongsDao(DatabaseManager dbm) {
        super(dbm, "tbl_buy_sms_song");
    }
}
