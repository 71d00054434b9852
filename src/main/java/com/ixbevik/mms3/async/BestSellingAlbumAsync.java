/*
 * Runs one store request off the main thread and turns its XML reply into AlbumObj items for a
 * fragment. The constructor prepares a progress dialog if the device is online, and onPreExecute
 * shows it. doInBackground posts to the service method and parses every Album element.
 * onPostExecute then dismisses the dialog, hands over the list and toasts any error. The protected
 * constructor and showAlbumList let a subclass ask for another method and deliver the list
 * elsewhere.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.mainfragment.BestSellingAlbumsActivity;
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
 * Loads the best-selling albums and shows them in BestSellingAlbumsActivity. Nothing is stored
 * locally.
 */
public class BestSellingAlbumAsync extends AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private ProgressDialog progressDialog;
    /**
     * Set by any failed background step; onPostExecute toasts message when this is true.
     */
    private boolean error = false;
    private String message = "";
    /**
     * True once at least one album was parsed; it stays false for an empty or failed reply.
     */
    boolean success = false;

    protected final Fragment fragment;
    /**
     * Appended to the service path to form the request URL.
     */
    private final String method;
    /**
     * Filled on the background thread and read only after that thread ends, in onPostExecute;
     * after a failure it holds whatever was parsed before it.
     */
    private ArrayList<AlbumObj> albumListOnLine = new ArrayList<>();
    /**
     * Application context, so the toast still works after the fragment has gone.
     */
    private Context mContext = MMSApplication.getContext();

    /**
     * The DatabaseManager is not used: the list is shown only, like the other online lists.
     */
    public BestSellingAlbumAsync(BestSellingAlbumsActivity fragment, DatabaseManager databaseManager) {
        // Asks for the best-selling list through the shared constructor.
        this(fragment, "ListBestSellingAlbums");
    }

    /**
     * For LatestAlbumAsync: another store method answering the same album list.
     */
    protected BestSellingAlbumAsync(Fragment fragment, String method) {
        this.fragment = fragment;
        this.method = method;
        // Runs on the thread that creates the task, while the fragment's activity is still at hand
        // to host the dialog.
        init_UI();
    }

    /**
     * Hands the list to the fragment that asked for it.
     */
    protected void showAlbumList(ArrayList<AlbumObj> albums) {
        ((BestSellingAlbumsActivity) fragment).showAlbumList(albums);
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (fragment != null) {
                progressDialog = new ProgressDialog(fragment.getActivity());
                progressDialog.setMessage("Loading.Please wait ...");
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
            // Checked again here, as the connection may have changed since construction.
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
            message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A fragment that was left meanwhile gets no list, as a finishing activity would not.
        if (fragment != null && fragment.isAdded()) {
            // the dialog is only created when online at construction time
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            // On error the list may be empty or hold only the albums parsed before the failure.
            showAlbumList(albumListOnLine);
        }
        // The toast is shown even when the fragment is gone, as it uses the application context.
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getAlbums() {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The request carries no parameters.
            String result = post.postHttpData("http://service.example/ForAndroidTesting.asmx/" + method, nameValuePairs);

            catchLog("HTTP Album result : " + result);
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
        // Album elements at any depth, in document order.
        NodeList albumNL = doc.getElementsByTagName("Album");

        for (int i = 0; i < albumNL.getLength(); i++) {
            // If readAlbum throws, the loop stops there; albums added before it stay in the list,
            // and getAlbums records the error.
            albumListOnLine.add(readAlbum(parser, (Element) albumNL.item(i)));
            success = true;
        }
    }

    /**
     * Maps the children of one Album element to an AlbumObj, as the other album parsers do. Also
     * used by BuyEntireAlbumAsync. parseInt throws on a non-numeric
     * SongsCount, which ends the caller's loop at that album.
     */
    static AlbumObj readAlbum(XMLParser parser, Element e) {
        AlbumObj eo = new AlbumObj();
        eo.setAlbumID(parser.getValue(e, "AlbumID"));
        eo.setTitle(parser.getValue(e, "AlbumTitle"));
        eo.setFestivalID(parser.getValue(e, "FestivalID"));
        eo.setReleasedDate(parser.getValue(e, "ReleasedDate"));
        eo.setPriceGroupID(parser.getValue(e, "PriceGroupID"));
        eo.setAlbumCoverx170(parser.getValue(e, "AlbumCoverx170"));
        eo.setFacebook(parser.getValue(e, "FaceBook"));
        eo.setType(parser.getValue(e, "Type"));
        // The only numeric field; every other value is stored as the string getValue returns.
        eo.setSongCount(Integer.parseInt(parser.getValue(e, "SongsCount")));
        eo.setArtistID(parser.getValue(e, "ArtistID"));
        eo.setIsSaled(parser.getValue(e, "IsSaled"));
        eo.setIsApproved(parser.getValue(e, "IsApproved"));
        eo.setProducerID(parser.getValue(e, "ProducerID"));
        eo.setIsPublished(parser.getValue(e, "IsPublished"));
        eo.setIsCopy(parser.getValue(e, "isCopy"));
        eo.setIsPresent(parser.getValue(e, "IsPresent"));
        eo.setOtherShare(parser.getValue(e, "OtherShare"));
        eo.setIsSingle(parser.getValue(e, "IsSingle"));
        eo.setIsShown(parser.getValue(e, "IsShown"));
        eo.setNotForSale(parser.getValue(e, "NotForSale"));
        eo.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
        eo.setIsPending(parser.getValue(e, "IsPending"));
        eo.setIsMyanmarSong(parser.getValue(e, "MyanmarSong"));
        eo.setIsVideoFile(parser.getValue(e, "IsVideoFile"));
        eo.setVideoFileTitle(parser.getValue(e, "VideoFileTitle"));
        eo.setVideoFileID(parser.getValue(e, "VideoFileID"));
        eo.setEngTitle(parser.getValue(e, "AlbumEngTitle"));
        eo.setIsFestivalAlbum(parser.getValue(e, "FestivalAlbum"));
        eo.setIAP(parser.getValue(e, "IAP"));
        eo.setSongCode(parser.getValue(e, "SongCode"));
        return eo;
    }

    private void catchLog(String reason) {
    }
}
