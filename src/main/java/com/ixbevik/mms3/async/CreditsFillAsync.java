/*
 * Redeems a top-up for the user: it sends the amount, phone number, passcode and username to the
 * store service and saves the returned balance. The constructor captures these inputs and, when
 * online with an activity, prepares a progress dialog that onPreExecute shows and onPostExecute
 * dismisses. creditFill posts the form on the worker thread, and parseXML reads ReturnAddAmount
 * elements, storing the balance only when IsSuccess is true and keeping the server's message.
 * onPostExecute shows that message on the top-up screen, always posts a credit reload event and
 * shows a toast if error was set.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.events.TransactionEvent;
import com.ixbevik.mms3.model.SongObj;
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

public class CreditsFillAsync extends AsyncTask<Void, Void, Void>{
    private boolean error = false;
    private String message = "";
    boolean success = false;
    private TopUpTypesActivity activity;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private HTTPPost post;
    /**
     * Created only by init_UI, and only if the device was online and an activity was given at
     * construction; otherwise it stays null.
     */
    private ProgressDialog progressDialog;
    private ArrayList<SongObj> songListOnLine = new ArrayList<>();
    private String phone_number = "";
    private String resultString = "";
    /**
     * Top-up inputs are fixed at construction, so a different amount or passcode needs a new task
     * instance.
     */
    private String amount = "";
    private String passcode = "";
    private String username = "";

    private Context mContext;

    public CreditsFillAsync(TopUpTypesActivity activity, String phone, String amount, String passcode, String username) {
        this.activity = activity;
        mContext = MMSApplication.getContext();
        this.phone_number = phone;
        this.amount = amount;
        this.passcode = passcode;
        this.username = username;
        init();
        init_UI();
    }

    private void init() {
        pref = mContext.getSharedPreferences("IxbeVik",
                Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    protected void onPreExecute() {
        // Shows the dialog prepared in init_UI, using the same online and non-null activity
        // checks.
        if (NetworkUtils.isOnline()) {
            if (activity != null)
                progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (NetworkUtils.isOnline()) {
                post = new HTTPPost();
                creditFill();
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
        // The dialog is dismissed before showMessage, so the message is not shown while the
        // spinner is still up.
        if (activity != null) {
            // the dialog is only created when online at construction time
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // resultString stays empty unless the reply held a Message longer than one character;
            // its first character is dropped, e.g. "xDone" becomes "Done".
            activity.showMessage(resultString);
        }

        // Posted on every run, whether it succeeded, failed or was offline, so listeners re-read
        // whatever balance is currently stored.
        EventBus.getDefault().post(new TransactionEvent.ReloadCreditEvent());

        if (error) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void init_UI() {
        if (NetworkUtils.isOnline()) {
            if (activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading.Please wait....");
            }
        }
    }

    private void creditFill() {
        try {
            // Six form fields are sent; redeemtype is always phonebill and token is a fixed value.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
            nameValuePairs.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("amount", amount));
            nameValuePairs.add(new BasicNameValuePair("phonenumber", phone_number));
            nameValuePairs.add(new BasicNameValuePair("redeemtype", "phonebill"));
            nameValuePairs.add(new BasicNameValuePair("passcode", passcode));
            nameValuePairs.add(new BasicNameValuePair("username", username));

            // Uses postHttpDataReturnPlainText instead of postHttpData, but the text it returns is
            // still parsed as XML.
            String resultText = post.postHttpDataReturnPlainText(
                    "http://test.store.example/ForAndroidTesting.asmx/AddAmountWithUserLogin",
                    nameValuePairs);
            catchLog("HTTP GetCode result : " + resultText);

            if (resultText != null) {
                parseXML(resultText);


            } else {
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

    public static String removeHtmlTag(String html) {
        return html.replaceAll("\\<.*?\\>", "").trim();
    }

    private void parseXML(String resultText) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(resultText);

        NodeList songNL = doc.getElementsByTagName("ReturnAddAmount");

        for (int i = 0; i < songNL.getLength(); i++) {
            Element elementNode = (Element) songNL.item(i);
            // These locals hide the fields of the same names, so the server's Message never
            // changes the toast text or the amount field.
            String amount = parser.getValue(elementNode, "Balance");
            String message = parser.getValue(elementNode, "Message");
            String isSuccess = parser.getValue(elementNode, "IsSuccess");

            // The balance is saved only when IsSuccess equals "true" (ignoring case) and Balance
            // is non-empty; a failed top-up leaves the stored balance as it was.
            if (isSuccess.equalsIgnoreCase("true")) {
                if (amount != null && !amount.equalsIgnoreCase("")) {
                    amount = Utils.engNumberToMM(amount);

                    edit.putString("user_balance", amount);
                    edit.commit();

                    Log.i("kglay", "AddAmount Balance saved ! " + amount);
                }

            }

            if (message.length() > 1 && message != null && !message.equalsIgnoreCase("")) {
                resultString = message.substring(1);
            }

            // Set for any ReturnAddAmount element, whatever its IsSuccess value.
            success = true;
        }

    }

    private void catchLog(String str) {
    }



}
