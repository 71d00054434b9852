/*
 * Logs a user in with Facebook account details on a background thread and reports to whichever of
 * LoginActivity or RegisterActivity started it. Each constructor sets one host, opens shared
 * preferences and, when online, builds a progress dialog on that host. doInBackground calls
 * fblogin, which posts username, email and Facebook id; parseXML copies the fields of each
 * FBUserLoginDataVersion2 element into the result fields. onPostExecute dismisses the dialog and
 * calls loginState on "Success" or askPhoneNumber on "No User". Any other reply leaves the host
 * unchanged, and a network failure adds a toast.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.ui.LoginActivity;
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

public class FbLoginAsync extends AsyncTask<Void, Void, Void> {
	private HTTPPost post;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private ProgressDialog progressDialog;
	private boolean error = false;
	private String message = "";
	boolean success = false;
	/**
	 * Each constructor sets one of these two; every check tests registerActivity first.
	 */
	private RegisterActivity registerActivity = null;
	private LoginActivity loginActivity = null;
	private String username = "";
	private String email = "";
	private String fbid = "";
	private boolean registerState = false;
	/**
	 * Holds the IsSuccess text of the last parsed element. It stays empty when nothing parses,
	 * which matches neither branch in onPostExecute.
	 */
	private String resultMessage = "";
	/**
	 * The balance starts as "0"; parseXML overwrites all four for each element it reads.
	 */
	String resultUsername = "", resultEmail = "", resultPhonenumber = "",
			resultBalance = "0";
	/**
	 * Filled from the same UserName tag as resultUsername.
	 */
	String profileName = "";
	private Context mContext = MMSApplication.getContext();

	public FbLoginAsync(LoginActivity loginActivity, String username,
			String email, String fbid) {
		this.loginActivity = loginActivity;
		this.username = username;
		this.email = email;
		this.fbid = fbid;
		init();
		init_UI();
	}

	public FbLoginAsync(RegisterActivity registerActivity, String username,
			String email, String fbid) {
		this.registerActivity = registerActivity;
		this.username = username;
		this.email = email;
		this.fbid = fbid;
		init();
		init_UI();
	}

	/**
	 * No dialog is built offline; onPostExecute checks for null before dismissing.
	 */
	private void init_UI() {
		if (NetworkUtils.isOnline()) {
			if (registerActivity != null) {
				progressDialog = new ProgressDialog(registerActivity);
				progressDialog.setMessage("Loading ...");
			} else if (loginActivity != null) {
				progressDialog = new ProgressDialog(loginActivity);
				progressDialog.setMessage("Loading ...");
			}
		}

	}

	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik",
				Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	@Override
	protected void onPreExecute() {
		if (NetworkUtils.isOnline()) {
			if (registerActivity != null) {
				progressDialog.show();
			} else if (loginActivity != null) {
				progressDialog.show();
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Offline, resultMessage stays empty, so neither host callback runs and only the toast
			// shows.
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				fblogin();
			} else {
				catchLog("NOT Connected");
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. "
					+ e.getMessage();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		// Host callbacks run only while that activity is not finishing. The toast below uses the
		// application context and runs regardless.
		if (registerActivity != null && !registerActivity.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The comparison ignores case, so "success" or "SUCCESS" from the server also logs the
			// user in.
			if (resultMessage.equalsIgnoreCase("Success")) {
				this.registerActivity.loginState(true, resultUsername,
						resultBalance, resultPhonenumber, profileName);
			} else if (resultMessage.equalsIgnoreCase("No User")) {
				this.registerActivity.askPhoneNumber();
			}
		} else if (loginActivity != null && !loginActivity.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (resultMessage.equalsIgnoreCase("Success")) {
				this.loginActivity.loginState(true, resultUsername,
						resultBalance, resultPhonenumber, profileName);
			} else if (resultMessage.equalsIgnoreCase("No User")) {
				this.loginActivity.askPhoneNumber();
			}
		}
		if (success) {
	
		} else {
			
		}
		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	// Logging is disabled.
	private void catchLog(String string) {
	}

	/**
	 * A null reply counts as a lost connection and never reaches the parser. Parse exceptions land
	 * in the catch below and set the same toast message.
	 */
	private void fblogin() {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("facebookid", fbid));
			String result = post.postHttpData("http://test.store.example/ForAndroidTesting.asmx/FBUserLoginServiceVersion2", nameValuePairs);
			catchLog("HTTP Register result : " + result);
			if (result != null) {
				parseXML(result);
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

	public static String removeHtmlTag(String input) {
		return input.replaceAll("\\<.*?\\>", "").trim();
	}

	/**
	 * Each FBUserLoginDataVersion2 element overwrites the result fields, so with several elements
	 * the last one wins; with none the defaults stay.
	 */
	private void parseXML(String result) {
		XMLParser xmlParser = new XMLParser();
		Document doc = xmlParser.getDomElement(result);

		NodeList nl = doc.getElementsByTagName("FBUserLoginDataVersion2");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			// XML values
			resultBalance = xmlParser.getValue(e, "Balance");
			xmlParser.getValue(e, "IsSuccess");
			resultUsername = xmlParser.getValue(e, "UserName");
			resultEmail = xmlParser.getValue(e, "Email");
			resultPhonenumber = xmlParser.getValue(e, "PhoneNumber");
			profileName = xmlParser.getValue(e, "UserName");
			// IsSuccess is kept as text such as "Success" or "No User" for the string comparisons
			// in onPostExecute.
			resultMessage = xmlParser.getValue(e, "IsSuccess");

		}
	}
}
