/*
 * Fetches one album's details on a background thread and passes the parsed album to
 * BuyEntireAlbumActivity. The constructor prepares the progress dialog and onPreExecute shows it.
 * doInBackground then calls getAlbumDetail, which posts the album id and the myanmar flag and
 * hands the reply to parseXML. onPostExecute dismisses the dialog and delivers the album. success
 * is set only after an album has been read and priced, and error and message carry connection
 * failures and exceptions to a toast.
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
 * Loads one album's detail, with its price, and hands it to BuyEntireAlbumActivity.initUI.
 */
public class BuyEntireAlbumAsync extends AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private ProgressDialog progressDialog;
    private boolean error = false;
    private String message = "";
    boolean success = false;

    private BuyEntireAlbumActivity activity;
    private String albumId = "";
    /**
     * Sent unchanged as the myanmar form field; this class never interprets it.
     */
    private String isMyanmarSong = "";
    private AlbumObj albumObj;
    private Context mContext = MMSApplication.getContext();

    public BuyEntireAlbumAsync(BuyEntireAlbumActivity activity, String albumId, String isMyanmarSong) {
        this.activity = activity;
        this.albumId = albumId;
        this.isMyanmarSong = isMyanmarSong;
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading.Please wait ...");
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
                getAlbumDetail();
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
        // Skipped when the activity is null or finishing; the toast below runs either way.
        if (activity != null && !activity.isFinishing()) {
            // the dialog is only created when online at construction time
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            // initUI dereferences the album's flags, so it runs only for a parsed album.
            if (success) {
                activity.initUI(albumObj);
            }
        }
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getAlbumDetail() {
        try {
            // Two fields, hence capacity 2. The key "AlbumID" differs in case from the "albumid"
            // that BuyAlbumAsync sends; each key goes out exactly as written.
            List<NameValuePair> nameValuePairs = new ArrayList<>(2);
            nameValuePairs.add(new BasicNameValuePair("AlbumID", albumId));
            nameValuePairs.add(new BasicNameValuePair("myanmar", isMyanmarSong));
            String result = post.postHttpData("http://service.example/ForAndroidTesting.asmx/GetAlbumDetailByAlbumID", nameValuePairs);

            catchLog("HTTP Album result : " + result);
            // A null reply gives the offline message. A reply with no Album element leaves success
            // false, so the dialog is only dismissed.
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
        NodeList threadList = doc.getElementsByTagName("Album");

        // Each Album element replaces albumObj, so when there are several, the last one is the
        // album delivered.
        for (int i = 0; i < threadList.getLength(); i++) {
            Element e = (Element) threadList.item(i);
            // albumObj is the album that BestSellingAlbumAsync.readAlbum builds from element e;
            // the price is then added on top of it.
            albumObj = BestSellingAlbumAsync.readAlbum(parser, e);
            // The price is sent back as the purchase amount by CustomAlbumBuyConfirmDialog.
            albumObj.setPricekyat(parser.getValue(e, "PriceKyat"));
            success = true;
        }
    }

    private void catchLog(String reason) {
    }
}
