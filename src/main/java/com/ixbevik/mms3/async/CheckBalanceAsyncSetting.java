/*
 * Runs the same balance check for the settings screen: it posts the saved username to the store
 * service on a background thread, stores the returned Balance under user_balance and reports back.
 * doInBackground checks connectivity first, getSongs performs the request, and parseXML stores the
 * value and sets is_success. onPostExecute, on the UI thread, passes is_success to the settings
 * screen and shows a toast if any step set error. Unlike the purchase-screen variant, it posts no
 * event and has no second caller type.
 */
package com.ixbevik.mms3.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.mainfragment.SettingsActivity;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.Utils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Instances hold per-run state in their fields, and an AsyncTask instance runs only once, so each
 * check needs a new instance.
 */
public class CheckBalanceAsyncSetting extends AsyncTask<Void, Void, Void>{
    private boolean error = false;
    private String message = "";
    boolean success = false;
    private SettingsActivity settingActivity;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private HTTPPost post;
    private ArrayList<SongObj> songListOnLine = new ArrayList<>();
    private String phone_number = "";
    private String resultString = "";
    /**
     * Stays false unless at least one UserLoginData element is parsed; a null reply sets it false
     * explicitly.
     */
    private boolean is_success;

    private Context mContext;

    public CheckBalanceAsyncSetting(SettingsActivity activity) {
        settingActivity = activity;
        mContext = MMSApplication.getContext();
        phone_number = phone_number;
        // Preferences must be opened before execution, because the request reads the username and
        // parseXML writes through edit.
        init();
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik",
                Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                getSongs();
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

        // reloadBalance is called on every run, including failures, so the screen always learns
        // the outcome.
        if (settingActivity != null) {
            settingActivity.reloadBalance(is_success);
        }

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Despite its name, this method sends the balance request. A null reply is turned into an
     * offline error message, and exceptions raised here are caught locally, so they never reach
     * doInBackground's handler.
     */
    private void getSongs() {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            nameValuePairs.add(new BasicNameValuePair("username", pref.getString("username", "")));

            String resultText = post.postHttpData(
                    "http://test.store.example/ForAndroidTesting.asmx/UserBalanceCheck",
                    nameValuePairs);
            catchLog("HTTP GetCode result : " + resultText);

            if (resultText != null)
                parseXML(resultText);
            else {
                is_success = false;
                error = true;
                message = "Cannot connect to internet. You are now in offline mode.";
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
            message = "Cannot connect to internet. You are now in offline mode. "
                    + e.getMessage();
        }
    }

    /**
     * Each <...> span is removed on its own, then the result is trimmed, e.g. "<i>5</i>" becomes
     * "5".
     */
    public static String removeHtmlTag(String html) {
        return html.replaceAll("\\<.*?\\>", "").trim();
    }

    private void parseXML(String resultText) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(resultText);

        NodeList songNL = doc.getElementsByTagName("UserLoginData");

        // With several UserLoginData elements, each overwrites user_balance, so the last one wins.
        for (int i = 0; i < songNL.getLength(); i++) {
            Element elementNode = (Element) songNL.item(i);
            String amt = parser.getValue(elementNode, "Balance");

            // Only a non-empty balance passes through Utils.engNumberToMM; a null or empty value
            // is stored unchanged.
            if (amt != null && !amt.equalsIgnoreCase(""))
                amt = Utils.engNumberToMM(amt);

            edit.putString("user_balance", amt);
            edit.commit();
            is_success = true;
        }

    }

    private void catchLog(String str) {
    }



}
