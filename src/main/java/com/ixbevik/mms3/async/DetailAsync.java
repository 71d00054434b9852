/*
 * Loads the details of one song by its id from the store service and gives them to one of two
 * screens. The song-detail constructor also prepares a progress dialog; the buy-song constructor
 * does not. doInBackground checks connectivity and posts the id, and parseXML turns each
 * SongCollection element into an ObjSongDetail, keeping the last one in detailObj and setting
 * success. onPostExecute, on the UI thread, dismisses the dialog and, for the detail screen, shows
 * the result and any error toast, while the buy screen receives detailObj directly.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.model.ObjSongDetail;
import com.ixbevik.mms3.ui.BuySongActivity;
import com.ixbevik.mms3.ui.SongDetailActivity;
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

public class DetailAsync extends AsyncTask<Void, Void, Void> {
    private boolean error = false;
    private String message = "";
    /**
     * Set only by parseXML after building a detail, so when true, detailObj is non-null.
     */
    boolean success = false;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private HTTPPost post;
    private String songId = "";
    private ProgressDialog progressDialog;
    private ArrayList<ObjSongDetail> detailList = new ArrayList<>();
    private SongDetailActivity myActivity;
    private BuySongActivity buySongActivity;
    /**
     * Holds the last parsed SongCollection; it stays null if the request failed, the reply was
     * null or no element matched.
     */
    private ObjSongDetail detailObj;
    private Context mContext;

    /**
     * The buy-song path gets neither a progress dialog nor an error toast; only the song-detail
     * constructor leads to those.
     */
    public DetailAsync(BuySongActivity activity, String songId) {
        buySongActivity = activity;
        mContext = MMSApplication.getContext();
        this.songId = songId;
        init();
        init_UI();
    }

    public DetailAsync(SongDetailActivity activity, String songId) {
        myActivity = activity;
        mContext = MMSApplication.getContext();
        this.songId = songId;
        init();
        init_UI();
    }

    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline()) {
            // The dialog is null when the task was built offline or for the buy screen, and the
            // isFinishing check avoids showing a window for a closing activity.
            if (myActivity != null && !myActivity.isFinishing() && progressDialog != null)
                progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getSongCollectionBySongID();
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
        // Every UI step for the detail screen is skipped once that activity is finishing, so
        // nothing is drawn on a screen that is closing.
        if (myActivity != null && !myActivity.isFinishing()) {
            // the dialog is only created when online at construction time
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        if (myActivity != null) {
            if (!myActivity.isFinishing()) {
                // showDetail is reached only when success is true, which guarantees detailObj was
                // assigned.
                if (success) {
                    Log.i("kglay", "Detail Obj ***** " + detailObj.getSongTitle());
                    myActivity.showDetail(detailObj);
                }

                // Errors are shown as a toast only for the detail screen; the buy screen receives
                // no toast.
                if (error) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (buySongActivity != null && !buySongActivity.isFinishing()) {
            // insertSong is called regardless of the outcome, so it receives null when no detail
            // was parsed.
            buySongActivity.insertSong(detailObj);
        }
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (myActivity != null && !myActivity.isFinishing()) {
                progressDialog = new ProgressDialog(myActivity);
                progressDialog.setMessage("Loading.Please wait ...");
            }
        }
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik",
                Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    private void getSongCollectionBySongID() {
        try {
            // Two fields are sent: the song id and a fixed myanmar parameter.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("songid", songId));
            nameValuePairs.add(new BasicNameValuePair("myanmar", "myanmar"));

            String resultText = post.postHttpData(
                    "http://test.store.example/ForAndroidTesting.asmx/GetSongCollectionBySongID",
                    nameValuePairs);
            catchLog("HTTP Song result : " + resultText);

            // A null reply is not marked as an error here, unlike the other tasks, so success
            // stays false and no toast appears.
            if (resultText != null) {
                parseXML(resultText);
            }

        } catch (Exception e) {
            e.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. "
                    + e.getMessage();
        }
    }

    private void parseXML(String resultText) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(resultText);

        NodeList detailNL = doc.getElementsByTagName("SongCollection");

        // Each SongCollection element overwrites detailObj, so if the reply holds several, only
        // the last is delivered.
        for (int i = 0; i < detailNL.getLength(); i++) {
            Element elementNode = (Element) detailNL.item(i);
            ObjSongDetail detail = new ObjSongDetail();
            detail.setSongId(parser.getValue(elementNode, "SongID"));
            detail.setAlbumId(parser.getValue(elementNode, "AlbumID"));
            detail.setSongTitle(parser.getValue(elementNode, "SongTitle"));
            detail.setDemoFilePath(parser.getValue(elementNode, "DemoFilePath"));
            detail.setAlbumTitle(parser.getValue(elementNode, "AlbumTitle"));
            detail.setArtistEnglishName(parser.getValue(elementNode, "ArtistEnglishName"));
            detail.setComposerName(parser.getValue(elementNode, "ComposerName"));
            detail.setAlbumCoverx170(parser.getValue(elementNode, "AlbumCoverx170"));
            // The SongsCount tag feeds setSongCount; the XML tag name and the setter name differ.
            detail.setSongCount(parser.getValue(elementNode, "SongsCount"));
            detail.setMusicPriceKyat(parser.getValue(elementNode, "MusicPriceKyat"));
            detail.setMusicPriceUS(parser.getValue(elementNode, "MusicPriceUS"));

            Log.v("DETAIL >>", "Detail Name >> " + detail.getSongTitle());
            Log.v("Detail >>>", " Artist >>> " + detail.getArtistEnglishName());

            detailObj = detail;

            success = true;
        }

    }

    private void catchLog(String str) {
    }
}
