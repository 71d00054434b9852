/*
 * Refreshes the locally stored song list for HomeFragment. When online, doInBackground posts a
 * count to the song endpoint read from preferences. parseXML then empties the song table and
 * inserts or updates one SongObj per Song element, tagging each with the count given to the
 * constructor. onPostExecute asks the fragment to redraw from stored data and, only when at least
 * one song was saved, records a ping time. Network and parse exceptions are caught and reported by
 * a toast instead of being thrown.
 */
package com.ixbevik.mms3.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.db.SongsDao;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.home.HomeFragment;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SongAsync extends AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private boolean error = false;
    private String message = "";

    /**
     * Becomes true once the first song is stored; a missing reply or one with no songs leaves it
     * false, so updateLastPingTime is skipped.
     */
    boolean success = false;
    private HomeFragment homeFragment;

    private String album_id = "";
    private Context mContext = MMSApplication.getContext();
    private SongsDao songDao;
    /**
     * Written as the version of every song row saved by this run; the request itself always asks
     * for 25 songs, whatever this value holds.
     */
    private int count;
    private Boolean isPull;

    /**
     * databaseManager is used only to build the SongsDao that parseXML writes through.
     */
    public SongAsync(HomeFragment fragment, DatabaseManager databaseManager, Boolean isPull, int count) {
        this.homeFragment = fragment;
        songDao = new SongsDao(databaseManager);
        this.isPull = isPull;
        this.count = count;
        init();
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getSongs();
            } else {
                catchLog("NOT Connected");
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (homeFragment != null) {
            if (isPull) {
            }
            // displaySongData runs even after a failed fetch, so the fragment shows whatever the
            // table already holds. Any exception it throws is logged under a fixed tag and
            // otherwise ignored.
            try {
                homeFragment.displaySongData();
            } catch (Exception ex) {
                Log.i("kglay", "catch");
            }
            if (success) {
                homeFragment.updateLastPingTime(2);
            }
        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getSongs() {

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(1);
            nameValuePairs.add(new BasicNameValuePair("count", "25"));
            // The endpoint comes from the song_link preference and falls back to the built-in
            // address when that key is absent.
            String result = post.postHttpData(pref.getString("song_link", "http://service.example/ForAndroidTesting.asmx/ListSongByCount"), nameValuePairs);

            catchLog("HTTP Song result : " + result);
            // Unlike a thrown exception, a null reply sets no error, so no toast appears and the
            // table is left untouched.
            if (result != null) {
                parseXML(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
        }
    }

    private void parseXML(String xmlString) {
        XMLParser parser = new XMLParser();

        Document doc = parser.getDomElement(xmlString);
        NodeList songNL = doc.getElementsByTagName("Song");
        // The table is emptied before any row is read, so a reply with no Song elements leaves it
        // empty. An exception thrown before this point, such as from getDomElement, leaves the old
        // rows in place.
        songDao.clearData();
        for (int j = 0; j < songNL.getLength(); j++) {
            Element e2 = (Element) songNL.item(j);
            SongObj songObj = new SongObj();
            songObj.setSongID(parser.getValue(e2, "SongID"));
            songObj.setTitle(parser.getValue(e2, "SongTitle"));
            songObj.setEngTitle(parser.getValue(e2, "EngSongTitle"));
            songObj.setFeaturingArtists(parser.getValue(e2, "FeaturingArtists"));
            songObj.setMusicFile(parser.getValue(e2, "MusicFile"));
            songObj.setDemoFile(parser.getValue(e2, "DemoFile"));
            songObj.setStudioID(parser.getValue(e2, "StudioID"));
            songObj.setBandID(parser.getValue(e2, "BandID"));
            songObj.setAlbumID(parser.getValue(e2, "AlbumID"));
            songObj.setLength(parser.getValue(e2, "Length"));
            songObj.setEngineer(parser.getValue(e2, "Engineer"));
            songObj.setGenres(parser.getValue(e2, "GenresID"));
            songObj.setIsSaled(parser.getValue(e2, "IsSaled"));
            songObj.setIsApproved(parser.getValue(e2, "IsApproved"));
            songObj.setProducerID(parser.getValue(e2, "ProducerID"));
            songObj.setIsCopy(parser.getValue(e2, "isCopy"));
            songObj.setIsPresent(parser.getValue(e2, "IsPresent"));
            songObj.setIsSingle(parser.getValue(e2, "IsSingle"));
            songObj.setNotForSale(parser.getValue(e2, "NotForSale"));
            songObj.setIsPending(parser.getValue(e2, "IsPending"));
            // Every row from one run gets the same version, e.g. count 3 tags all 25 fetched songs
            // with 3.
            songObj.setVersion(this.count);
            songDao.insertOrUpdate(songObj);
            Log.v("Song>>", "Title>> " + songObj.getTitle());
            success = true;
        }


    }


    /**
     * The body is empty, so log texts passed here are dropped.
     */
    private void catchLog(String reason) {

    }
}
