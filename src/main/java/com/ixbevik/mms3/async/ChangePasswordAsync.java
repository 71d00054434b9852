/*
 * Sends an account change for the stored username to a store method and reports the answer to
 * SettingsActivity. The public constructor fixes the method to ChangePassword with the old and new
 * passwords. The protected one lets a subclass choose another method and its own form pairs, and
 * override onChanged to store whatever changed. doInBackground calls change, which builds the form
 * from the username followed by the given pairs, posts it, and parses the ChangeReturn reply. When
 * that reply succeeds, parseXML calls onChanged on the worker thread, and onPostExecute later
 * routes an accepted or refused answer and any error toast.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.ui.mainfragment.SettingsActivity;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Changes the logged-in user's password (ChangePhoneAsync its phone the same way); the store's
 * answer is shown through SettingsActivity.onGetPassCodeAsyncLoaded, a refusal through
 * showErrorAlertDialog.
 */
public class ChangePasswordAsync extends AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private ProgressDialog progressDialog;
    private boolean error = false;
    private String message = "";
    boolean success = false;

    private SettingsActivity fragment;
    /**
     * Appended to the service path, so "ChangePassword" posts to
     * ".../ForAndroidTesting.asmx/ChangePassword".
     */
    private final String method;
    /**
     * These pairs follow the username in the form, in the order they were given.
     */
    private final NameValuePair[] params;
    private boolean answered = false;
    private String resultMessage = "";
    private Context mContext = MMSApplication.getContext();

    public ChangePasswordAsync(SettingsActivity fragment, String oldPassword, String newPassword) {
        this(fragment, "ChangePassword", new BasicNameValuePair("oldpassword", oldPassword),
                new BasicNameValuePair("newpassword", newPassword));
    }

    /**
     * For ChangePhoneAsync: another store method answering ChangeReturn, sent with the username and
     * these pairs.
     */
    protected ChangePasswordAsync(SettingsActivity fragment, String method, NameValuePair... params) {
        this.fragment = fragment;
        this.method = method;
        this.params = params;
        init();
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (fragment != null) {
                // A ProgressDialog needs the hosting Activity, which is taken from the fragment at
                // construction time.
                progressDialog = new ProgressDialog(fragment.getActivity());
                progressDialog.setMessage("Loading.Please wait....");
            }
        }
    }

    private void init() {
        // The same preferences file that BuySongAsync opens with mode 0, which is the same value
        // as MODE_PRIVATE.
        pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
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
                change();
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
            // An OutOfMemoryError is only printed; error stays unset, so no toast follows.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // isAdded skips the callbacks for a fragment that was detached while the request ran; the
        // toast below needs no fragment.
        if (fragment != null && fragment.isAdded()) {
            // the dialog is only created when online at construction time
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (answered && success) {
                // success is always true on this branch, so SettingsActivity receives true along
                // with the store's message.
                fragment.onGetPassCodeAsyncLoaded(resultMessage, success);
            } else if (answered) {
                fragment.showErrorAlertDialog(resultMessage);
            }
        }
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void change() {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("username", pref.getString("username", "")));
            // Arrays.asList wraps the varargs array and addAll copies its entries after the
            // username, so a password change sends username, oldpassword, newpassword.
            nameValuePairs.addAll(Arrays.asList(params));
            String result = post.postHttpData("https://service.example/ForAndroidTesting.asmx/" + method, nameValuePairs);

            catchLog("HTTP Change result : " + result);
            if (result != null) {
                // A null reply counts as offline. Exceptions from parsing, or from onChanged,
                // reach the catch below.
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
        NodeList resultNL = doc.getElementsByTagName("ChangeReturn");

        // Each ChangeReturn element overwrites the result, so the last one decides; with none,
        // answered stays false and the fragment is not called.
        for (int i = 0; i < resultNL.getLength(); i++) {
            Element e = (Element) resultNL.item(i);
            success = Boolean.parseBoolean(parser.getValue(e, "IsSuccess"));
            resultMessage = parser.getValue(e, "Message");
            answered = true;
        }
        // Runs before onPostExecute, on the worker thread, with the editor opened in init. A
        // refused or missing answer stores nothing.
        if (success) {
            onChanged(edit);
        }
    }

    /**
     * Runs once the store accepted the change; the password needs nothing stored.
     */
    protected void onChanged(SharedPreferences.Editor edit) {
    }

    private void catchLog(String reason) {
    }
}
