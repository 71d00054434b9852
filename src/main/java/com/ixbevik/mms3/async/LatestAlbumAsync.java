package com.ixbevik.mms3.async;

import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.mainfragment.NewAlbumActivity;

import java.util.ArrayList;

/**
 * Loads the latest albums and shows them in NewAlbumActivity, as BestSellingAlbumAsync does the
 * best-selling ones. Nothing is stored locally.
 */
public class LatestAlbumAsync extends BestSellingAlbumAsync {

    /**
     * The DatabaseManager is not used: the list is shown only, like the other online lists.
     */
    public LatestAlbumAsync(NewAlbumActivity fragment, DatabaseManager databaseManager) {
        super(fragment, "ListLatestAlbums");
    }

    @Override
    protected void showAlbumList(ArrayList<AlbumObj> albums) {
        ((NewAlbumActivity) fragment).showAlbumList(albums);
    }
}
