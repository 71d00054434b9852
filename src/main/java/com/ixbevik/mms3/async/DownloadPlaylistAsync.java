/*
 * Downloads the festival list from the store service and upserts each entry into the local
 * database, then has the home fragment redisplay its playlist data. The constructor builds a
 * PlaylistDao over the given DatabaseManager and opens preferences. doInBackground checks
 * connectivity and calls getFestival, which posts an empty form to a URL that preferences can
 * override. parseXML then writes each Festival element through the dao on the worker thread.
 * onPostExecute, on the UI thread, refreshes the fragment, records a ping time after a successful
 * parse and shows a toast if error was set.
 */
package com.ixbevik.mms3.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.db.PlaylistDao;
import com.ixbevik.mms3.model.PlaylistObj;
import com.ixbevik.mms3.ui.home.HomeFragment;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DownloadPlaylistAsync extends AsyncTask<Void, Void, Void>{
    private int count;
    private boolean error = false;
    private String message = "";
    boolean success = false;
    private HomeFragment homeFragment;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private HTTPPost post;
    /**
     * Database writes go through this dao from the worker thread, inside parseXML.
     */
    private PlaylistDao festival_dao;
    private Boolean isPull = false;

    private Context mContext;

    /**
     * Requires a non-null DatabaseManager, because the dao is built here and used during parsing.
     */
    public DownloadPlaylistAsync(HomeFragment fragment, DatabaseManager dbManager) {
        homeFragment = fragment;
        mContext = MMSApplication.getContext();
        festival_dao = new PlaylistDao(dbManager);
        init();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik",
                Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getFestival();
            } else {
                catchLog("NOT Connected");
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Error while doing network operation
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. "
                    + e.getMessage();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    // receives data from AsyncTask when complete
    @Override
    protected void onPostExecute(Void result) {
        if (homeFragment != null) {
            // displayPlaylistData runs on every completion, including failures and offline runs.
            if (isPull)
                homeFragment.displayPlaylistData();
            else
                homeFragment.displayPlaylistData();

            // The ping time is recorded only after at least one Festival element was stored.
            if (success) {
                homeFragment.updateLastPingTime(3);
            }
        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }


    private void getFestival() {
        try {
            // The list is empty, so the request carries no form fields.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            // The endpoint is read from the festival_link preference and falls back to the
            // built-in address when that key is unset, so saving a new value redirects later
            // downloads.
            String resultText = post.postHttpData(
                    pref.getString("festival_link", "http://test.store.example/ForAndroidTesting.asmx/FestivalList"),
                    nameValuePairs);
            catchLog("HTTP Festival result : " + resultText);

            if (resultText != null) {
                parseXML(resultText);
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

    private void parseXML(String resultText) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(resultText);

        NodeList festivalNL = doc.getElementsByTagName("Festival");

        // No Festival elements, or a reply that fails to parse, means nothing is written and
        // success stays false.
        for (int i = 0; i < festivalNL.getLength(); i++) {
            Element elementNode = (Element) festivalNL.item(i);
            PlaylistObj obj = new PlaylistObj();
            obj.setFestivalID(parser.getValue(elementNode, "FestivalID"));
            obj.setFestivalName(parser.getValue(elementNode, "FestivalName"));
            obj.setFestivalDesc(parser.getValue(elementNode, "Description"));
            obj.setFestivalImage(parser.getValue(elementNode, "Photo"));

            // Each entry is inserted or updated in place; this task never deletes rows that are
            // missing from the reply.
            festival_dao.insertOrUpdate(obj);

            success = true;
        }

    }

    private void catchLog(String str) {
    }


}
