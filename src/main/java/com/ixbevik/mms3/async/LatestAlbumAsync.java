package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.mainfragment.NewAlbumActivity;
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
 * Loads the latest albums and shows them in NewAlbumActivity. Nothing is stored locally.
 */
public class LatestAlbumAsync extends AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private ProgressDialog progressDialog;
    private boolean error = false;
    private String message = "";
    boolean success = false;

    private NewAlbumActivity fragment;
    private ArrayList<AlbumObj> albumListOnLine = new ArrayList<>();
    private Context mContext = MMSApplication.getContext();

    /**
     * The DatabaseManager is not used: the list is shown only, like the other online lists.
     */
    public LatestAlbumAsync(NewAlbumActivity fragment, DatabaseManager databaseManager) {
        this.fragment = fragment;
        init_UI();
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
        if (fragment != null && fragment.isAdded()) {
            // the dialog is only created when online at construction time
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            fragment.showAlbumList(albumListOnLine);
        }
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getAlbums() {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            String result = post.postHttpData("http://service.example/ForAndroidTesting.asmx/ListLatestAlbums", nameValuePairs);

            catchLog("HTTP Album result : " + result);
            if (result != null) {
                parseXML(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseXML(String xmlString) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xmlString);
        NodeList threadList = doc.getElementsByTagName("Album");

        for (int i = 0; i < threadList.getLength(); i++) {
            albumListOnLine.add(BestSellingAlbumAsync.readAlbum(parser, (Element) threadList.item(i)));
            success = true;
        }
    }

    private void catchLog(String reason) {
    }
}
