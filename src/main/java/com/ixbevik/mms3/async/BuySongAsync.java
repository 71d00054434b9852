/*
 * Posts a song purchase for the stored username on a background thread and tells BuySongActivity
 * the outcome through downloadSong. The constructor opens the preferences that buySong later reads
 * the username from, then builds the progress dialog, which onPreExecute shows. doInBackground
 * posts the request, and parseXML records IsSuccess, Message and DownloadLink. onPostExecute
 * chooses which of those strings to pass on. error and message cover lost connections and
 * exceptions and end in a toast.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.ui.BuySongActivity;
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
 * Buys one song with the user's credit. A bought song is downloaded from the returned link; a
 * refused purchase hands the store's message to the insufficient-credit prompt.
 */
public class BuySongAsync extends AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private ProgressDialog progressDialog;
    private boolean error = false;
    private String message = "";
    /**
     * Holds the parsed IsSuccess value; it picks the download path only while the activity is
     * still alive.
     */
    boolean success = false;

    private BuySongActivity activity;
    private String songCode = "";
    private String itemAmount = "";
    private String phone = "";
    /**
     * Set once a BuyReturn element is read, so a refusal is reported while getting no answer is
     * not.
     */
    private boolean answered = false;
    private String resultMessage = "";
    /**
     * Stays "" unless a BuyReturn element was parsed.
     */
    private String downloadLink = "";
    private Context mContext = MMSApplication.getContext();

    public BuySongAsync(BuySongActivity activity, String songCode, String itemAmount, String phone) {
        this.activity = activity;
        this.songCode = songCode;
        this.itemAmount = itemAmount;
        this.phone = phone;
        init();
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

    private void init() {
        // 0 is Context.MODE_PRIVATE, so this opens the same preferences file that
        // ChangePasswordAsync opens by name.
        pref = mContext.getSharedPreferences("IxbeVik", 0);
        edit = pref.edit();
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
                buySong();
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
        if (activity != null && !activity.isFinishing()) {
            // the dialog is only created when online at construction time
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (success) {
                // On success, the first argument is the DownloadLink value from the reply.
                activity.downloadSong(downloadLink, true);
            } else if (answered) {
                // With false, downloadSong shows its first argument as the message.
                activity.downloadSong(resultMessage, false);
            }
        }
        // This toast does not depend on the activity and also appears after it has finished.
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void buySong() {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(4);
            nameValuePairs.add(new BasicNameValuePair("songid", songCode));
            nameValuePairs.add(new BasicNameValuePair("amount", itemAmount));
            nameValuePairs.add(new BasicNameValuePair("phonenumber", phone));
            // The username is read on the worker thread when the request is sent, not when the
            // task is built; an empty string is sent if none is stored.
            nameValuePairs.add(new BasicNameValuePair("username", pref.getString("username", "")));
            String result = post.postHttpData("http://service.example/ForAndroidTesting.asmx/BuySongWithUserLogin", nameValuePairs);

            catchLog("HTTP Buy result : " + result);
            // A null reply counts as offline. Parse exceptions land in the catch below, and their
            // text is appended to the message.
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

        // Each BuyReturn element overwrites all three results, so the last one wins; with none,
        // answered stays false and downloadSong is not called.
        for (int i = 0; i < threadList.getLength(); i++) {
            Element e = (Element) threadList.item(i);
            // Only "true", in any letter case, counts as success; "1" or a null value counts as
            // refused.
            success = Boolean.parseBoolean(parser.getValue(e, "IsSuccess"));
            resultMessage = parser.getValue(e, "Message");
            downloadLink = parser.getValue(e, "DownloadLink");
            answered = true;
        }
    }

    private void catchLog(String reason) {
    }
}
