/*
 * Posts a username and password to the store's login method on a background thread and hands the
 * answer to LoginActivity.loginState. The constructor prepares the progress dialog, and
 * doInBackground calls login, which posts the two fields and passes the reply to parseXML.
 * parseXML copies IsSuccess, Message, UserName, PhoneNumber and Balance from UserLoginData into
 * fields. onPostExecute decides on the text of resultState: "Success" in any letter case logs in,
 * any other non-empty value is a refusal, and an empty value, left when no UserLoginData arrived,
 * triggers no call. Network failures and exceptions set error and message for a toast.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.ui.LoginActivity;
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
 * Logs in with username and password, in the pattern of FbLoginAsync. Nothing is stored here:
 * LoginActivity.loginState stores the account.
 */
public class LoginAsync extends AsyncTask<Void, Void, Void> {
    private HTTPPost post;
    private ProgressDialog progressDialog;
    private boolean error = false;
    private String message = "";

    private LoginActivity loginActivity;
    private String username = "";
    private String password = "";
    /**
     * Kept as text rather than parsed to a boolean, because onPostExecute compares it with
     * "Success" and treats "" as no answer.
     */
    private String resultState = "";
    private String resultMessage = "";
    String resultUsername = "", resultPhonenumber = "", resultBalance = "0";
    private Context mContext = MMSApplication.getContext();

    public LoginAsync(LoginActivity loginActivity, String username, String password) {
        this.loginActivity = loginActivity;
        this.username = username;
        this.password = password;
        init_UI();
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (loginActivity != null) {
                progressDialog = new ProgressDialog(loginActivity);
                progressDialog.setMessage("Loading ...");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (NetworkUtils.isOnline()) {
            if (loginActivity != null)
                progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                login();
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
            // An OutOfMemoryError is only printed; error stays unset, so neither a login result
            // nor a toast follows unless a result was already parsed.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A null or finishing LoginActivity gets no callback; the toast below still shows.
        if (loginActivity != null && !loginActivity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The user name is also the profile name, as in FbLoginAsync. A refusal hands the
            // store's message over in the username slot (see LoginActivity.loginState).
            if (resultState.equalsIgnoreCase("Success")) {
                // "success" or "SUCCESS" also match here; the balance and phone number are passed
                // on as the strings the store returned.
                loginActivity.loginState(true, resultUsername, resultBalance, resultPhonenumber, resultUsername);
            } else if (!resultState.equalsIgnoreCase("")) {
                // Only the store's message carries information; the balance, phone and name slots
                // are empty strings.
                loginActivity.loginState(false, resultMessage, "", "", "");
            }
        }
        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void login() {
        try {
            // Two fields, so capacity 2; the password is sent as a plain form value.
            List<NameValuePair> nameValuePairs = new ArrayList<>(2);
            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            String result = post.postHttpData("https://service.example/ForAndroidTesting.asmx/UserLoginServiceVersion2", nameValuePairs);

            catchLog("HTTP Login result : " + result);
            // A null reply counts as offline. Parse exceptions reach the catch below, and their
            // text is appended to the message.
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
        NodeList loginNL = doc.getElementsByTagName("UserLoginData");

        // Each UserLoginData element overwrites all five fields, so the last one wins; with none,
        // resultState stays "" and onPostExecute calls nothing.
        for (int i = 0; i < loginNL.getLength(); i++) {
            Element e = (Element) loginNL.item(i);
            resultState = parser.getValue(e, "IsSuccess");
            resultMessage = parser.getValue(e, "Message");
            resultUsername = parser.getValue(e, "UserName");
            resultPhonenumber = parser.getValue(e, "PhoneNumber");
            resultBalance = parser.getValue(e, "Balance");
        }
    }

    private void catchLog(String reason) {
    }
}
