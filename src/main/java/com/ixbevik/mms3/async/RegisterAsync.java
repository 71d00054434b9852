/*
 * Registers a new user by posting six form values on a background thread, then reports the
 * server's verdict to RegisterActivity. The constructor stores the values, opens the shared
 * preference file and, if the device is online, prepares a progress dialog. onPreExecute shows the
 * dialog and doInBackground calls register, which posts the values and hands the reply to
 * parseXML. onPostExecute dismisses the dialog and passes registerState and resultMessage to the
 * activity. Failures do not propagate: they set error and message, and onPostExecute turns these
 * into a toast.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.ui.RegisterActivity;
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

public class RegisterAsync extends AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private ProgressDialog progressDialog;
    /**
     * Set on the background thread and read in onPostExecute; AsyncTask orders these two steps, so
     * no locking is needed.
     */
    private boolean error = false;
    private String message = "";

    boolean success = false;
    private RegisterActivity registerActivity;

    private String username = "";
    private String password = "";
    private String email = "";
    private String country = "";
    private String gender = "";
    private String phone = "";

    /**
     * Stays false unless a parsed status is 1. With a null reply, no result element or status 0,
     * the activity is told that registration failed, and resultMessage stays empty unless the
     * server sent one.
     */
    private boolean registerState = false;
    private String resultMessage = "";

    /**
     * Field initialisers run before the constructor body, so init can already use this application
     * context; the error toast also uses it, so it can show after the activity is gone.
     */
    private Context mContext = MMSApplication.getContext();

    public RegisterAsync(RegisterActivity activity, String username, String password, String email, String country, String phone, String gender) {
        this.registerActivity = activity;
        this.username = username;
        this.password = password;
        this.email = email;
        this.country = country;
        this.gender = gender;
        this.phone = phone;
        init();
        init_UI();
    }

    private void init_UI() {
        // Connectivity is checked again in onPreExecute and doInBackground because it can change
        // between construction and execution.
        if (NetworkUtils.isOnline()) {
            if (registerActivity != null) {
                progressDialog = new ProgressDialog(registerActivity);
                progressDialog.setMessage("Loading ...");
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
            if (registerActivity != null)
                progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                register();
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
        if (registerActivity != null) {
            // A finishing activity gets no callback, but the error toast below still shows.
            if (!registerActivity.isFinishing()) {
                // the dialog is only created when online at construction time
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                registerActivity.registerState(registerState, resultMessage);
            }
        }
        if (success) {
        }
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void register() {
        try {
            // The capacity of 5 is only an initial size; the list grows to hold all six fields.
            List<NameValuePair> nameValuePairs = new ArrayList<>(5);

            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("country", country));
            nameValuePairs.add(new BasicNameValuePair("phonenumber", phone));
            nameValuePairs.add(new BasicNameValuePair("gender", gender));
            String result = post.postHttpData("https://service.example/ForAndroidTesting.asmx/UserRegisterationWithReturnMessageVersion2", nameValuePairs);

            catchLog("HTTP Register result : " + result);
            // A null reply is treated like lost connectivity. A reply whose status is not numeric
            // makes Integer.parseInt throw, and the catch below turns that into the same offline
            // message with the exception text appended.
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

    /**
     * Strips every tag with a reluctant match, so "<b>Ok</b> " becomes "Ok". Because . does not
     * match line breaks, a tag split across lines is kept.
     */
    public static String removeHtmlTag(String html) {
        return html.replaceAll("\\<.*?\\>", "").trim();
    }


    private void parseXML(String xmlString) {

        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xmlString);
        NodeList resultNL = doc.getElementsByTagName("ResultArrayVersion2");

        for (int i = 0; i < resultNL.getLength(); i++) {
            Element e = (Element) resultNL.item(i);
            // Each result element overwrites resultMessage, so with several elements the last one
            // decides. A status other than 0 or 1 leaves the previous registerState.
            int statusNo = Integer.parseInt(parser.getValue(e, "status"));
            resultMessage = parser.getValue(e, "message");
            if (statusNo == 0) {
                registerState = false;
            } else if (statusNo == 1) {
                registerState = true;
            }
        }
    }


    /**
     * The body is empty, so every text passed here is dropped.
     */
    private void catchLog(String reason) { }
}
