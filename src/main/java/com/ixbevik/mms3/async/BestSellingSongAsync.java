/*
 * Fetches the best-selling songs from the store service on a background thread and turns each Song
 * element of the XML reply into a SongObj. The dialog prepared in the constructor when online is
 * shown in onPreExecute and dismissed in onPostExecute. onPostExecute then gives the list to
 * BestSellingSongsActivity if it is still added, and toasts any error message. The error state and
 * the list are written only in the background and read only after it finishes.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.mainfragment.BestSellingSongsActivity;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the best-selling songs and shows them in BestSellingSongsActivity. Nothing is stored
 * locally.
 */
public class BestSellingSongAsync extends AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private ProgressDialog progressDialog;
    /**
     * Set by a failed background step; its message is toasted in onPostExecute.
     */
    private boolean error = false;
    private String message = "";
    /**
     * True once any song was parsed.
     */
    boolean success = false;

    /**
     * Used as a fragment: getActivity hosts the dialog, and isAdded decides whether the list is
     * delivered.
     */
    private BestSellingSongsActivity fragment;
    /**
     * Filled in the background; it is shown whole, or as far as parsing got.
     */
    private ArrayList<SongObj> songListOnLine = new ArrayList<>();
    /**
     * Application context, so the error toast does not depend on the fragment.
     */
    private Context mContext = MMSApplication.getContext();

    /**
     * The DatabaseManager and the context are not used: the list is shown only, and the
     * application context serves for toasts.
     */
    public BestSellingSongAsync(BestSellingSongsActivity fragment, DatabaseManager databaseManager, Context context) {
        this.fragment = fragment;
        // Built now, on the creating thread, while the fragment's activity can host the dialog.
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (fragment != null) {
                progressDialog = new ProgressDialog(fragment.getActivity());
                progressDialog.setMessage("Loading Song.Please wait..");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline()) {
            if (fragment != null)
                progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Rechecked, as connectivity may have changed since construction.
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
            // Only printed; error stays false, so no toast follows.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (fragment != null && fragment.isAdded()) {
            // the dialog is only created when online at construction time
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            // Handed over even after an error, when it may be empty.
            fragment.showSongListOnLine(songListOnLine);
        }
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getSongs() {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // No request parameters are sent.
            String result = post.postHttpData("http://service.example/ForAndroidTesting.asmx/ListBestSellingSongs", nameValuePairs);

            catchLog("HTTP Song result : " + result);
            // A null reply is reported as no connection.
            if (result != null) {
                parseXML(result);
            } else {
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";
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
        // Song elements anywhere in the reply, in document order.
        NodeList songNL = doc.getElementsByTagName("Song");

        for (int i = 0; i < songNL.getLength(); i++) {
            Element e = (Element) songNL.item(i);
            SongObj songObj = new SongObj();
            songObj.setSongID(parser.getValue(e, "SongID"));
            songObj.setTitle(parser.getValue(e, "SongTitle"));
            songObj.setEngTitle(parser.getValue(e, "EngSongTitle"));
            songObj.setFeaturingArtists(parser.getValue(e, "FeaturingArtists"));
            songObj.setMusicFile(parser.getValue(e, "MusicFile"));
            songObj.setDemoFile(parser.getValue(e, "DemoFile"));
            songObj.setStudioID(parser.getValue(e, "StudioID"));
            songObj.setBandID(parser.getValue(e, "BandID"));
            songObj.setAlbumID(parser.getValue(e, "AlbumID"));
            songObj.setLength(parser.getValue(e, "Length"));
            songObj.setEngineer(parser.getValue(e, "Engineer"));
            // The GenresID value goes into the genres field unchanged.
            songObj.setGenres(parser.getValue(e, "GenresID"));
            songObj.setIsSaled(parser.getValue(e, "IsSaled"));
            songObj.setIsApproved(parser.getValue(e, "IsApproved"));
            songObj.setProducerID(parser.getValue(e, "ProducerID"));
            songObj.setIsCopy(parser.getValue(e, "isCopy"));
            songObj.setIsPresent(parser.getValue(e, "IsPresent"));
            songObj.setIsSingle(parser.getValue(e, "IsSingle"));
            songObj.setNotForSale(parser.getValue(e, "NotForSale"));
            songObj.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
            songObj.setIsPending(parser.getValue(e, "IsPending"));
            // Logs each parsed title at verbose level.
            Log.v("Song>>", "Title>> " + songObj.getTitle());
            songListOnLine.add(songObj);
            // Set per song, so it is true only when the reply had at least one.
            success = true;
        }
    }

    private void catchLog(String reason) {
    }
}
