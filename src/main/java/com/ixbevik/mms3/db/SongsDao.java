/*
 * Reads and writes song rows in the tbl_song SQLite table through the handle that DatabaseManager
 * supplies. insertOrUpdate chooses insert or update by asking dbm about the song's ID in uniq_idx,
 * and update matches rows on that same column. The version helpers read fixed column positions
 * from raw queries and fall back to 0 when no row matches.
 */
package com.ixbevik.mms3.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ixbevik.mms3.model.SongObj;

import java.util.ArrayList;

public class SongsDao extends BaseDAO<SongObj> {

    /**
     * Table name used by every query in this class; all SQL is built by string concatenation
     * around it.
     */
    private String TABLE = "tbl_song";

    public SongsDao(DatabaseManager dbm) {
        super(dbm);
    }

    public void clearData() {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(TABLE);

        // Deletes every row but keeps the table itself.
        dbm.getDB().execSQL(sb.toString());
    }
    @Override
    public ArrayList<SongObj> getAll() {
        ArrayList<SongObj> songs = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(TABLE);

        Cursor cursor = null;

        try {
            cursor = dbm.getDB().rawQuery(sb.toString(), null);

            // moveToFirst is false on an empty result, so an empty table yields an empty list, not
            // null.
            if(cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    songs.add(new SongObj(cursor));
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return songs;
    }

    @Override
    public SongObj getById(String id) {
        return null;
    }

    @Override
    public long insertOrUpdate(SongObj song){
        // The ID is turned into a string, e.g. 42 becomes "42", to match uniq_idx; a false result
        // inserts and a true result updates on the same key.
        boolean canUpdate = dbm.CheckIfExist(TABLE,"uniq_idx",song.getSongID()+"");
        if(!canUpdate){
            return insert(song);
        }else{
            return update(song);
        }
    }


    @Override
    public long insert(SongObj song) {
        return dbm.getDB().insert(TABLE, null, song.parseToContentValues());
    }

    @Override
    public long update(SongObj song) {
        ContentValues cv = song.parseToContentValues();
        String whereClause = "uniq_idx=?";

        // Returns the count of changed rows widened to long, 0 when no row has that uniq_idx.
        return dbm.getDB().update(TABLE, cv, whereClause, new String[]{song.getSongID() + ""});
    }

    @Override
    public boolean delete(SongObj song) {
        return false;
    }

    public int getCatVersionByCatId(String catId){
        String sqlCatVersion = "SELECT * FROM " + TABLE + " WHERE uniq_idx = ?";
        Cursor cursor = dbm.getDB().rawQuery(sqlCatVersion, new String[]{String.valueOf(catId)});
        int maxVersion = 0;
        // If several rows share the key, the value in column 5 of the last one wins; with no match
        // the result stays 0.
        if(cursor.moveToFirst()){
            do {
                maxVersion = cursor.getInt(5);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return maxVersion;
    }

    public long updateCatVersion(String catId,int catVersion){
        Log.e("Update", "CatId - " + catId + "| CatVersion - " + catVersion);
        ContentValues cv = new ContentValues();
        cv.put("cat_version",catVersion);

        String whereClause = "uniq_idx=?";

        return dbm.getDB().update(TABLE, cv, whereClause, new String[]{String.valueOf(catId)});
    }


    public int getLastVersion(){
        // Sorting by idx descending with LIMIT 1 keeps only the newest row, so the loop runs at
        // most once.
        String sql = "SELECT * FROM "+TABLE+" ORDER BY idx DESC LIMIT 1";
        Cursor cursor = dbm.getDB().rawQuery(sql,null);
        int maxVersion = 0;
        if(cursor.moveToFirst()){
            do {
                maxVersion = cursor.getInt(7);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return maxVersion;
    }

}
