/*
 * Posts an album purchase to the store on a background thread and reports the outcome to
 * BuyEntireAlbumActivity. The constructor prepares a progress dialog, onPreExecute shows it, and
 * doInBackground runs buyAlbum, which posts four form fields and passes any reply to parseXML.
 * onPostExecute then dismisses the dialog and acts on the flags left behind. These flags are plain
 * fields written on the worker thread and read afterwards on the main thread: success and answered
 * come from the store's reply, and error and message come from a missing connection, a missing
 * reply or an exception.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.BuyEntireAlbumActivity;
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

/**
 * Buys a whole album with the user's credit. A bought album is stored and its songs opened; a
 * refused purchase shows the store's message.
 */
public class BuyAlbumAsync extends AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private ProgressDialog progressDialog;
    /**
     * error and message feed only the toast at the end of onPostExecute; they are set when there
     * is no connection, no reply or a thrown exception.
     */
    private boolean error = false;
    private String message = "";
    boolean success = false;

    private BuyEntireAlbumActivity activity;
    private String albumID = "";
    private String amount = "";
    private String phone = "";
    private String username = "";
    private AlbumObj obj;
    /**
     * Becomes true once a BuyReturn element is read, so a refused purchase (success false) can be
     * told apart from getting no answer at all.
     */
    private boolean answered = false;
    private String resultMessage = "";
    /**
     * The application context lets the toast show even after the activity has finished.
     */
    private Context mContext = MMSApplication.getContext();

    public BuyAlbumAsync(BuyEntireAlbumActivity c, String albumID, String amount, String phone, String username, AlbumObj obj) {
        this.activity = c;
        this.albumID = albumID;
        this.amount = amount;
        this.phone = phone;
        this.username = username;
        this.obj = obj;
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading.Please wait....");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline()) {
            if (activity != null)
                progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                buyAlbum();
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
        // Results go only to a live activity; when it is null or finishing they are dropped, but
        // the toast below still runs.
        if (activity != null && !activity.isFinishing()) {
            // the dialog is only created when online at construction time
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (success) {
                // gotoMySong reloads the balance, then opens the album's songs.
                activity.insertAlbum(obj);
                activity.gotoMySong(albumID);
            } else if (answered) {
                activity.showErrorAlertDialog(resultMessage);
            }
        }
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void buyAlbum() {
        try {
            // The capacity of 4 matches the four fields, and each key is sent exactly as written.
            List<NameValuePair> nameValuePairs = new ArrayList<>(4);
            nameValuePairs.add(new BasicNameValuePair("albumid", albumID));
            nameValuePairs.add(new BasicNameValuePair("amount", amount));
            nameValuePairs.add(new BasicNameValuePair("phonenumber", phone));
            nameValuePairs.add(new BasicNameValuePair("username", username));
            String result = post.postHttpData("http://service.example/ForAndroidTesting.asmx/BuyAlbumWithUserLogin", nameValuePairs);

            catchLog("HTTP Buy result : " + result);
            // A null reply is treated as a lost connection. An exception while parsing reaches the
            // catch below, where the message ends with the exception text, e.g. "... offline mode.
            // null" when getMessage returns null.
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
        NodeList threadList = doc.getElementsByTagName("BuyReturn");

        // Each BuyReturn element overwrites the fields, so the last one decides; when there are
        // none, success and answered stay false.
        for (int i = 0; i < threadList.getLength(); i++) {
            Element e = (Element) threadList.item(i);
            // Boolean.parseBoolean is true only for "true" in any letter case: "True" gives true,
            // while "1", "yes" or a null value give false.
            success = Boolean.parseBoolean(parser.getValue(e, "IsSuccess"));
            resultMessage = parser.getValue(e, "Message");
            answered = true;
        }
    }

    private void catchLog(String reason) {
    }
}
