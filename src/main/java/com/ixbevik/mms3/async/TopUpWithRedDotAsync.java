/*
 * Redeems a prepaid pin for the signed-in user. doInBackground posts the pin together with the
 * username stored in preferences, and parseXML reads each PrepaidReturnMessage element. When
 * IsSuccess is true, the balance is converted with Utils.engNumberToMM and saved under
 * user_balance. onPostExecute dismisses the dialog, shows the server's message in
 * TopUpTypesActivity, posts a ReloadCreditEvent on the default EventBus, and toasts any connection
 * error.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.events.TransactionEvent;
import com.ixbevik.mms3.ui.TopUpTypesActivity;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.Utils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TopUpWithRedDotAsync extends AsyncTask<Void, Void, Boolean> {
    private HTTPPost post;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private ProgressDialog progressDialog;
    private boolean error = false;
    private String message = "";

    private TopUpTypesActivity activity;

    private String pinCode = "";
    private Context mContext;
    /**
     * Holds the server's Message text. It stays empty when no result element arrives, so the
     * activity is then shown an empty message.
     */
    private String resultString = "";

    public TopUpWithRedDotAsync(TopUpTypesActivity activity, String pinCode) {
        this.activity = activity;
        this.pinCode = pinCode;
        // Must be assigned before init, which reads it to open the preferences.
        mContext = MMSApplication.getContext();
        init();
        init_UI();
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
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
    protected Boolean doInBackground(Void... voids) {
        boolean returnResult = false;
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                returnResult = topUpWithRedDot();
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
        // False when offline, after an exception, on a null reply, or when IsSuccess is not true.
        return returnResult;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (activity != null) {
            // the dialog is only created when online at construction time
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

            activity.showMessage(resultString);
        }

        // Posted whatever the outcome, including offline and failed runs, so subscribers reload
        // credit after every attempt.
        EventBus.getDefault().post(new TransactionEvent.ReloadCreditEvent());

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean topUpWithRedDot() {
        boolean returnResult = false;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(2);
            nameValuePairs.add(new BasicNameValuePair("pincode", pinCode));
            // If the username preference was never set, an empty username is sent.
            nameValuePairs.add(new BasicNameValuePair("username", pref.getString("username", "")));

            String result = post.postHttpDataReturnPlainText("http://service.example/ForAndroidTesting.asmx/AddAmountWithRedDot", nameValuePairs);

            catchLog("HTTP GetCode result : " + result);
            if (result != null) {
                returnResult = parseXML(result);
            } else {
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
        }
        return returnResult;
    }

    /**
     * Strips every tag with a reluctant match, so "<p>Done</p>" becomes "Done". Because . does not
     * match line breaks, a tag split across lines is kept.
     */
    public static String removeHtmlTag(String html) {
        return html.replaceAll("\\<.*?\\>", "").trim();
    }

    private boolean parseXML(String xmlString) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xmlString);
        NodeList resultNL = doc.getElementsByTagName("PrepaidReturnMessage");
        boolean getResult = false;

        for (int i = 0; i < resultNL.getLength(); i++) {
            Element e = (Element) resultNL.item(i);
            String balance = parser.getValue(e, "Balance");
            resultString = parser.getValue(e, "Message");

            // Boolean.parseBoolean yields true only for "true" in any letter case, so "1", "yes",
            // an empty string or null count as failure.
            getResult = Boolean.parseBoolean(parser.getValue(e, "IsSuccess"));

            // With several elements, each successful one writes its balance, while the last
            // element sets the message and the returned value. commit writes synchronously, and
            // here it runs on the background thread rather than the UI thread.
            if (getResult) {
                balance = Utils.engNumberToMM(balance);
                edit.putString("user_balance", balance);
                edit.commit();
            }
        }
        return getResult;
    }


    /**
     * The body is empty, so log texts passed here are dropped.
     */
    private void catchLog(String reason) {

    }
}
