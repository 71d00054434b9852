/*
 * Loads the albums of one artist for that artist's album screen and records when a load last
 * produced albums. The constructor stores the artist id and, when online, builds a progress
 * dialog. onPreExecute shows the dialog, and doInBackground posts artistid and turns each Album
 * element of the XML reply into an AlbumObj. onPostExecute dismisses the dialog, passes the list
 * to showAlbumList, saves a timestamp if any album was parsed, and toasts any error. State passes
 * from the background thread to onPostExecute through albumListOnLine, success, error and message.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.AlbumListOfArtistActivityChildScreen;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAlbumByArtistIdAsync extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog;
    private HTTPPost post;
    private SharedPreferences pref;
    /**
     * error and message drive the final toast, while success drives the timestamp write. Both can
     * be true at once when parsing fails after the first album.
     */
    private boolean error = false;
    private String message = "";
    boolean success = false;

    private String artist_id = "";


    private ArrayList<AlbumObj> albumListOnLine = new ArrayList<AlbumObj>();

    private Context mContext;

    private AlbumListOfArtistActivityChildScreen albumListOfArtistActivity;

    public GetAlbumByArtistIdAsync(AlbumListOfArtistActivityChildScreen albumListOfArtistActivity, String artist_id) {
        this.mContext = MMSApplication.getContext();
        this.albumListOfArtistActivity = albumListOfArtistActivity;
        this.artist_id = artist_id;
        init();
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (albumListOfArtistActivity != null) {
                progressDialog = new ProgressDialog(albumListOfArtistActivity);
                progressDialog.setMessage("Loading.Please wait....");
            }
        }
    }

    private void init() {
        // Only the preferences object is kept here; a fresh editor is created when the timestamp
        // is written.
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline()) {
            // progressDialog is null if the device was offline when the task was constructed, so
            // it is checked before showing.
            if (albumListOfArtistActivity != null && progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getAlbums();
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
        if (albumListOfArtistActivity != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The list may be empty or partial, and it is passed on regardless of error.
            albumListOfArtistActivity.showAlbumList(albumListOnLine);
        }

        // This runs on the main thread, and commit writes synchronously, returning only once the
        // value is stored.
        if (success) {
            // Milliseconds since the epoch are divided by 1000 into whole seconds, with the
            // remainder dropped: 5,432,109 ms is stored as 5,432.
            long lastUpdateTime = new Date().getTime() / 1000;
            pref.edit()
                    .putLong("last_update_time", lastUpdateTime).commit();
        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getAlbums() {
        try {
            List<NameValuePair> param = new ArrayList<NameValuePair>(
                    1);
            param.add(new BasicNameValuePair("artistid", artist_id));

            String api = "http://testsubdomain.shop.example/ForAndroidTesting.asmx/GetAlbumsByArtistIDOnly";

            String serverData = post.postHttpData(api, param);
            catchLog("HTTP Song result : " + serverData);

            // A null reply leaves error false, so there is no toast and no timestamp, and the
            // screen receives an empty list.
            if (serverData != null) {
                parseXML(serverData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode." + " "
                    + ex.getMessage();
        }
    }

    private void parseXML(String xml) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml);
        // Every Album element at any depth becomes one AlbumObj, in document order.
        NodeList nl = doc.getElementsByTagName("Album");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);

            AlbumObj obj = new AlbumObj();
            obj.setAlbumID(parser.getValue(e, "AlbumID"));
            obj.setTitle(parser.getValue(e, "AlbumTitle"));
            obj.setFestivalID(parser.getValue(e, "FestivalID"));
            obj.setReleasedDate(parser.getValue(e, "ReleasedDate"));
            obj.setPriceGroupID(parser.getValue(e, "PriceGroupID"));
            // The AlbumCoverx100 value is stored through setAlbumCover, while AlbumCoverx170 goes
            // through its own setter.
            obj.setAlbumCover(parser.getValue(e, "AlbumCoverx100"));
            obj.setAlbumCoverx170(parser.getValue(e, "AlbumCoverx170"));
            obj.setFacebook(parser.getValue(e, "FaceBook"));
            obj.setType(parser.getValue(e, "Type"));
            // Integer.parseInt throws NumberFormatException for an empty or non-numeric SongsCount
            // such as "" or "12a". The catch in getAlbums then sets error; albums already added
            // stay in the list and the remaining ones are skipped.
            obj.setSongCount(Integer.parseInt(parser.getValue(e, "SongsCount")));
            obj.setArtistID(parser.getValue(e, "ArtistID"));
            obj.setIsSaled(parser.getValue(e, "IsSaled"));
            obj.setIsApproved(parser.getValue(e, "IsApproved"));
            obj.setProducerID(parser.getValue(e, "ProducerID"));
            obj.setIsPublished(parser.getValue(e, "IsPublished"));
            obj.setIsCopy(parser.getValue(e, "isCopy"));
            obj.setIsPresent(parser.getValue(e, "IsPresent"));
            obj.setOtherShare(parser.getValue(e, "OtherShare"));
            obj.setIsSingle(parser.getValue(e, "IsSingle"));
            obj.setIsShown(parser.getValue(e, "IsShown"));
            obj.setNotForSale(parser.getValue(e, "NotForSale"));
            obj.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
            obj.setIsPending(parser.getValue(e, "IsPending"));
            obj.setIsMyanmarSong(parser.getValue(e, "MyanmarSong"));
            obj.setIsVideoFile(parser.getValue(e, "IsVideoFile"));
            obj.setVideoFileTitle(parser.getValue(e, "VideoFileTitle"));
            obj.setVideoFileID(parser.getValue(e, "VideoFileID"));
            obj.setEngTitle(parser.getValue(e, "AlbumEngTitle"));
            obj.setIsFestivalAlbum(parser.getValue(e, "FestivalAlbum"));
            obj.setIAP(parser.getValue(e, "IAP"));
            obj.setSongCode(parser.getValue(e, "SongCode"));

            Log.v("Album>>", "Title>> " + obj.getTitle());
            albumListOnLine.add(obj);
            // The first parsed album turns success on, which later causes onPostExecute to write
            // last_update_time.
            success = true;
        }
    }

    private void catchLog(String msg) {
    }
}
