/*
 * Fetches a free download link for one song and hands it to the song detail screen. The
 * constructor reads the app preferences and, when online, builds a progress dialog. onPreExecute
 * shows the dialog, doInBackground posts the song id and stored username and cleans up the reply,
 * and onPostExecute dismisses the dialog and then either passes the link to the activity's
 * CheckPermission or shows an error. The fields error, message, isSuccess and finalDownloadLink
 * are written on the background thread and read in onPostExecute, which AsyncTask runs only after
 * doInBackground returns.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.ui.SongDetailActivity;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FreeDownloadAsync extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog;
    private HTTPPost post;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    /**
     * error controls only the toast at the end, while message feeds both the toast and the
     * activity's error display, so whichever step writes message last decides the text.
     */
    private boolean error = false;
    private String message = "";
    private boolean isSuccess;
    private String songId = "";
    private String finalDownloadLink = "";

    private Context mContext;
    private SongDetailActivity songDetailActivity;
    public FreeDownloadAsync(SongDetailActivity songDetailActivity, String songId) {
        // The application context serves the preferences and the toast, while the dialog below is
        // built on the activity itself, because a dialog needs a window.
        this.mContext = MMSApplication.getContext();
        this.songDetailActivity = songDetailActivity;
        this.songId = songId;
        init();
        init_UI();
    }

    private void init_UI() {
        // The dialog is created only if the device was online and an activity was given when the
        // task was built.
        if (NetworkUtils.isOnline()) {
            if (songDetailActivity != null) {
                progressDialog = new ProgressDialog(songDetailActivity);
                progressDialog.setMessage("Preparing to Download ...");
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
            if (songDetailActivity != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getDownloadLink();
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
        // Calls on the activity are skipped when it is null or already finishing. The toast below
        // still runs in that case because it uses the application context.
        if (songDetailActivity != null && !songDetailActivity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (isSuccess) {
                if (finalDownloadLink != null && !finalDownloadLink.equalsIgnoreCase("") && !finalDownloadLink.startsWith("content://")) {
                    songDetailActivity.CheckPermission(finalDownloadLink);
                } else {
                    songDetailActivity.showErrorMsg(message);
                }

            } else {
                songDetailActivity.showErrorMsg(message);
            }
        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }


    private void getDownloadLink() {
        try {
            finalDownloadLink = "";
            List<NameValuePair> param = new ArrayList<NameValuePair>(2);
            param.add(new BasicNameValuePair("songid", songId));
            // When no username is stored, it is sent as an empty string instead of being left out.
            param.add(new BasicNameValuePair("username", pref.getString("username", "")));

            String api = "http://testsubdomain.shop.example/ForAndroidTesting.asmx/FreeDownloadLink";

            String response = post.postHttpData(api, param);
            catchLog("HTTP Buy Song result : " + response);
            // A null from postHttpData is treated as having no connection. A non-null reply is
            // unwrapped first: for example, "<string> abc&amp;d </string>" becomes "abc&d", which
            // has no "http" in it and so is rejected with the incorrect-link message.
            if (response != null) {
                finalDownloadLink = removeHtmlTag(response);
                finalDownloadLink = finalDownloadLink.replaceAll("&amp;", "&");
                if (finalDownloadLink.contains("http")) {
                    Log.i("FreeDownload", "**** ya p *** " +finalDownloadLink);
                    isSuccess = true;
                } else {
                    isSuccess = false;
                    message = songDetailActivity.getString(R.string.error_incorrect_download_link);
                }
            } else {
                isSuccess = false;
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode." + " "
                    + ex.getMessage();
        }
    }

    private void catchLog(String msg) {
    }

    /**
     * The non-greedy pattern removes each angle-bracket tag on its own, so "<a>x</a><b>y</b>"
     * yields "xy" rather than losing everything between the first "<" and the last ">". A null
     * argument throws, which is why the caller checks for null first.
     */
    public static String removeHtmlTag(String xml) {
        return xml.replaceAll("\\<.*?\\>", "")
                .trim();
    }


}
