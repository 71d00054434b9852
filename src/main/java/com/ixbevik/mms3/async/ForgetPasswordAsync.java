/*
 * Asks the server to handle a forgotten password for one email address on a background thread and
 * shows the server's reply in a dialog on the LoginActivity. The constructor opens shared
 * preferences and, when online, builds a progress dialog that onPreExecute shows. forgetPassword
 * posts the email, and parseXML reads IsSuccess and Message from each ForgetPasswordReturn element
 * into success and returnMessage. onPostExecute dismisses the dialog, prompts returnMessage
 * through DialogUtils on every path, and adds a toast when the request failed.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.ui.LoginActivity;
import com.ixbevik.mms3.utils.DialogUtils;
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

public class ForgetPasswordAsync extends AsyncTask<Void, Void, Void>{
	private HTTPPost post;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private ProgressDialog progressDialog;
	private boolean error = false;
	private String message = "";
	/**
	 * True only when IsSuccess parses as "true", in any letter case.
	 */
	boolean success = false;
	private String email = "";
	/**
	 * Starts empty and stays empty when no reply parses; onPostExecute shows it either way.
	 */
	private String returnMessage = "";
	private Context mContext = MMSApplication.getContext();
	private LoginActivity loginActivity;

	public ForgetPasswordAsync(LoginActivity loginActivity, String email) {
		this.loginActivity = loginActivity;
		this.email = email;
		init();
		init_UI();
	}
	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	private void init_UI() {
		if (NetworkUtils.isOnline()) {
			if (loginActivity != null) {
				progressDialog = new ProgressDialog(loginActivity);
				progressDialog.setMessage("Loading. Please wait....");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (NetworkUtils.isOnline()) {
			if (loginActivity != null) {
				progressDialog.show();
			} 
		}
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Offline, no request is sent; the prompt below shows an empty message and the toast
			// explains why.
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				forgetPassword();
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

	private void forgetPassword() {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("email", email));
			String result = post.postHttpData("http://test.store.example/ForAndroidTesting.asmx/ForgetPassword", nameValuePairs);
			catchLog("HTTP GetCode result : " + result);
			// Only a non-null reply goes to the parser; null counts as a lost connection.
			if (result != null) {
				parseXML(result);
				Log.i("devtag", "**** ya p *** "  + result );
			} else {
				success = false;
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
		} 
	}
	public static String removeHtmlTag(String input) {
		return input.replaceAll("\\<.*?\\>", "").trim();
	}
	private void parseXML(String result) {
		XMLParser 	xmlParser = new XMLParser();
		Document doc = xmlParser.getDomElement(result); 
		NodeList nl = doc.getElementsByTagName("ForgetPasswordReturn");
		// With several ForgetPasswordReturn elements the last one sets both fields.
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			String  isSuccess = xmlParser.getValue(e, "IsSuccess");
			returnMessage  = xmlParser.getValue(e, "Message");
			Log.i("devtag", "ForgetPassword Message - " + returnMessage);
			// Boolean.parseBoolean gives true only for "true" ignoring case; "yes", "1" or null
			// all give false.
			success = Boolean.parseBoolean(isSuccess);
		}

	}
	@Override
	protected void onPostExecute(Void result) {
		// The dialog exists only if it was built online for a non-null activity, hence the null
		// check before dismissing.
		if ((loginActivity != null) ) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} 
		// The prompt runs on success and failure alike; after a failure it shows an empty
		// returnMessage next to the toast.
		DialogUtils.promptMsgWithTheme(loginActivity, returnMessage);

		
		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	// Logging is disabled.
	private void catchLog(String string) {
	}
}
