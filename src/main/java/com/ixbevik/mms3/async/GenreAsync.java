/*
 * Loads the list of music genres from the server and hands it to the genre search screen. The
 * constructor reads the preferences and, when online, prepares a progress dialog on the context
 * returned by myActivity.getActivity(). onPreExecute shows the dialog, doInBackground issues a GET
 * and turns each Genre element of the XML reply into an ObjGenre, and onPostExecute dismisses the
 * dialog and passes on the collected list. Failures are recorded in error and message on the
 * background thread and appear as a short toast afterwards.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.model.ObjGenre;
import com.ixbevik.mms3.ui.mainfragment.SearchByGenreActivity;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GenreAsync extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog;
    private HTTPPost post;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private boolean error = false;
    private String message = "";
    boolean success = false;

    private ArrayList<ObjGenre> genreList = new ArrayList<ObjGenre>();

    private Context mContext;
    private SearchByGenreActivity myActivity;

    public GenreAsync(SearchByGenreActivity myActivity) {
        this.mContext = MMSApplication.getContext();
        this.myActivity = myActivity;
        init();
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (myActivity != null) {
                // The dialog is built on the activity returned by getActivity() rather than on the
                // application context, because a dialog needs a window to attach to.
                progressDialog = new ProgressDialog(myActivity.getActivity());
                progressDialog.setMessage("Loading.Please wait ...");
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
            // progressDialog stays null when the device was offline at construction, hence the
            // extra check here.
            if (myActivity != null && progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getGenres();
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
        if (myActivity != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The list is passed on even after a failure, so in that case the screen receives an
            // empty list together with the toast below.
            myActivity.showGenreList(genreList);
        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void getGenres() {
        try {
            String genresURL = "http://testsubdomain.shop.example/ForAndroidTesting.asmx/lstgenre";
            String serverData = post.getHttpData(genresURL);
            catchLog("HTTP Song result : " + serverData);

            // A null body is reported as being offline. Exceptions raised while parsing are caught
            // below, and the exception text is appended to the message.
            if (serverData != null) {
                parseXML(serverData);
            } else {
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

    private void parseXML(String xml) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml);

        // getElementsByTagName returns matching elements at any depth in document order, so nested
        // Genre elements are read as well.
        NodeList genreNodes = doc.getElementsByTagName("Genre");
        for (int i = 0; i < genreNodes.getLength(); i++) {
            Element e = (Element) genreNodes.item(i);

            ObjGenre obj = new ObjGenre();
            obj.setGenreId(parser.getValue(e, "GenresID"));
            obj.setGenereName(parser.getValue(e, "GenresName"));
            obj.setDescription(parser.getValue(e, "Description"));

            Log.v("Genre >>", "Genre Name >> " + obj.getGenreName());
            genreList.add(obj);
            // success turns true as soon as the first Genre element is added and stays true.
            success = true;
        }
    }

    private void catchLog(String msg) {
    }
}
