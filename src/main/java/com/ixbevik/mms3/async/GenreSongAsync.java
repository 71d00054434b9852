/*
 * Fetches the songs of one genre and shows them on the album songs screen. The constructor stores
 * the genre id and, when online, prepares a progress dialog. onPreExecute shows the dialog,
 * doInBackground posts genreID to the service and turns each Song element of the XML reply into a
 * SongObj, and onPostExecute dismisses the dialog, hands the list to showSongListOnline and toasts
 * any recorded error. The song list and the error fields are filled on the background thread and
 * read only in onPostExecute, after that work has finished.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.SongsFromAlbumActivity;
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

public class GenreSongAsync extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog;
    private HTTPPost post;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private boolean error = false;
    private String message = "";
    boolean success = false;

    private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();

    private String genre_id = "";

    private Context mContext;

    private SongsFromAlbumActivity songsFromAlbumActivity;

    public GenreSongAsync(SongsFromAlbumActivity songsFromAlbumActivity, String genre_id) {
        this.mContext = MMSApplication.getContext();
        this.songsFromAlbumActivity = songsFromAlbumActivity;
        // genre_id is sent unchanged as the genreID form value, so an empty id is still posted.
        this.genre_id = genre_id;
        init();
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (songsFromAlbumActivity != null) {
                progressDialog = new ProgressDialog(songsFromAlbumActivity);
                progressDialog.setMessage("Loading Song.Please wait..");
            }
        }
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline()) {
            // This null check covers the case where the device was offline when the task was
            // constructed, so no dialog was built.
            if (songsFromAlbumActivity != null && progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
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
            message = "Cannot connect to internet. You are now in offline mode." + " "
                    + e.getMessage();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (songsFromAlbumActivity != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The list is delivered whether or not the request worked. On failure it is either
            // empty or holds only the songs parsed before the error.
            songsFromAlbumActivity.showSongListOnline(songListOnLine);
        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getSongs() {
        try {
            // The capacity of 1 matches the single parameter that is posted.
            List<NameValuePair> param = new ArrayList<NameValuePair>(
                    1);
            param.add(new BasicNameValuePair("genreID", genre_id));

            String api = "http://testsubdomain.shop.example/ForAndroidTesting.asmx/lstSongByGenreID";

            String serverData = post.postHttpData(api, param);
            catchLog("HTTP Song result : " + serverData);

            // Unlike the genre list task, a null reply here sets neither error nor message, so the
            // screen just gets an empty list and no toast appears.
            if (serverData != null) {
                parseXML(serverData);
            }
        } catch (Exception ex) {
            // Any exception while posting or parsing, including one thrown part way through the
            // loop, is reported as the offline message followed by the exception text.
            ex.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode." + " "
                    + ex.getMessage();
        }
    }

    private void parseXML(String xml) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml);
        // Every Song element in the document, at any depth, becomes one SongObj, in document
        // order.
        NodeList nl = doc.getElementsByTagName("Song");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);

            SongObj obj = new SongObj();
            // Child tags are looked up by exact name, so the server's spelling matters. For
            // example, "isCopy" starts with a lowercase letter unlike the others, and GenresID is
            // stored through setGenres.
            obj.setSongID(parser.getValue(e, "SongID"));
            obj.setTitle(parser.getValue(e, "SongTitle"));
            obj.setEngTitle(parser.getValue(e, "EngSongTitle"));
            obj.setFeaturingArtists(parser.getValue(e, "FeaturingArtists"));
            obj.setMusicFile(parser.getValue(e, "MusicFile"));
            obj.setDemoFile(parser.getValue(e, "DemoFile"));
            obj.setStudioID(parser.getValue(e, "StudioID"));
            obj.setBandID(parser.getValue(e, "BandID"));
            obj.setAlbumID(parser.getValue(e, "AlbumID"));
            obj.setLength(parser.getValue(e, "Length"));
            obj.setEngineer(parser.getValue(e, "Engineer"));
            obj.setGenres(parser.getValue(e, "GenresID"));
            obj.setIsSaled(parser.getValue(e, "IsSaled"));
            obj.setIsApproved(parser.getValue(e, "IsApproved"));
            obj.setProducerID(parser.getValue(e, "ProducerID"));
            obj.setIsCopy(parser.getValue(e, "isCopy"));
            obj.setIsPresent(parser.getValue(e, "IsPresent"));
            obj.setIsSingle(parser.getValue(e, "IsSingle"));
            obj.setNotForSale(parser.getValue(e, "NotForSale"));
            obj.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
            obj.setIsPending(parser.getValue(e, "IsPending"));

            Log.v("Song>>", "Title>> " + obj.getTitle());
            songListOnLine.add(obj);
            // success becomes true with the first song added.
            success = true;
        }
    }

    private void catchLog(String msg) {
    }
}
