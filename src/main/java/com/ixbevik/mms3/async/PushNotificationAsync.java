/*
 * Runs one background check for a release notice. doInBackground tests connectivity, posts an
 * empty form to the notice service through HTTPPost and parses the XML answer into title and
 * noticeMessage. onPostExecute then runs on the main thread: it raises the notification when a
 * title was found, and it logs message under tag "kglay" when error is set. The fields are the
 * only link between the two steps, so each instance carries the result of one run.
 */
package com.ixbevik.mms3.async;

import android.os.AsyncTask;
import android.util.Log;

import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.NotificationUtils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Started by Push_Notification_Checker: fetches the store's newest release notice and posts it as
 * a notification. An empty title means there is no notice, and nothing is posted. There is no
 * screen, so there is no dialog and no toast.
 */
public class PushNotificationAsync extends AsyncTask<Void, Void, Void> {
    /**
     * Created only on the online path, just before getNotice, which is its only user.
     */
    private HTTPPost post;
    /**
     * Set when offline, or when an Exception escapes the connectivity check or the HTTPPost
     * constructor. Failures inside getNotice are caught there and leave this false.
     */
    private boolean error = false;
    private String message = "";

    private String title = "";
    private String noticeMessage = "";

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getNotice();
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
            // An OutOfMemoryError is printed but leaves error false, so onPostExecute logs nothing
            // for it.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!title.equalsIgnoreCase("")) {
            NotificationUtils.sendNewAlbumReleasedNotification(title, noticeMessage);
        }
        if (error) {
            Log.i("kglay", "PushNotification : " + message);
        }
    }

    private void getNotice() {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            String result = post.postHttpData("http://service.example/ForAndroidTesting.asmx/LatestReleaseNotice", nameValuePairs);

            catchLog("HTTP Notice result : " + result);
            // A null answer skips parsing, so title stays empty and nothing is posted.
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
        NodeList noticeNL = doc.getElementsByTagName("ReleaseNotice");

        // Each pass overwrites both fields, so with several ReleaseNotice elements the last one is
        // posted. With none, both fields keep their empty start values.
        for (int i = 0; i < noticeNL.getLength(); i++) {
            Element e = (Element) noticeNL.item(i);
            title = parser.getValue(e, "Title");
            noticeMessage = parser.getValue(e, "Message");
        }
    }

    private void catchLog(String reason) {
    }
}
