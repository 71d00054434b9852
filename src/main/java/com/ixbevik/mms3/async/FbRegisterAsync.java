/*
 * Registers a Facebook account with a phone number on a background thread and reports to the
 * LoginActivity or RegisterActivity that started it. Setup matches the login task: one host per
 * constructor, shared preferences, and a progress dialog built only when online. fbregister posts
 * username, email, phone number and Facebook id; parseXML reads each FacebookRegisterationReturn
 * element, turning its numeric status into registerState and keeping its message text. While the
 * host is not finishing, onPostExecute dismisses the dialog and passes registerState and
 * resultMessage to the host's fbregisterState, failures included.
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

public class FbRegisterAsync extends AsyncTask<Void, Void, Void>{
	private HTTPPost post;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private ProgressDialog progressDialog;
	private boolean error = false;
	private String message = "";
	boolean success = false;
	private RegisterActivity registerActivity = null;
	private LoginActivity loginActivity = null;
	private String username = "", email = "", phone = "", fbid = "";
	/**
	 * Changed only by a status of 1 (true) or 0 (false); it starts false.
	 */
	private boolean registerState = false;
	/**
	 * Server message text; fbregisterState receives it on failure as well, when it is usually
	 * still empty.
	 */
	private String resultMessage = "";
	String resultUsername = "", resultEmail = "",
			resultPhonenumber = "", resultBalance = "0";
	private Context mContext = MMSApplication.getContext();

	public FbRegisterAsync(LoginActivity loginActivity, String username, String email, String phone, String fbid) {
		this.loginActivity = loginActivity;
		this.username = username;
		this.email = email;
		this.phone = phone;
		this.fbid = fbid;
		init();
		init_UI();
	}

	public FbRegisterAsync(RegisterActivity registerActivity, String username, String email, String phone, String fbid) {
		this.registerActivity = registerActivity;
		this.username = username;
		this.email = email;
		this.phone = phone;
		this.fbid = fbid;
		init();
		init_UI();
	}

	/**
	 * The dialog is built only when online and on whichever host is set; onPostExecute checks for
	 * null before dismissing it.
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
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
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
			// Offline, the host still gets fbregisterState(false, "") and a toast follows.
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				fbregister();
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
		// application context and shows regardless.
		if (registerActivity != null && !registerActivity.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			this.registerActivity.fbregisterState(registerState, resultMessage);
		} else if (loginActivity != null && !loginActivity.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			this.loginActivity.fbregisterState(registerState, resultMessage);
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

	private void fbregister() {
		try {
			// The capacity of 3 is only an initial size; the list grows to hold all four fields.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("phonenumber", phone));
			nameValuePairs.add(new BasicNameValuePair("facebookid", fbid));
			String result = post.postHttpData("http://test.store.example/ForAndroidTesting.asmx/FacebookRegisterationWithReturnMessageVersion2", nameValuePairs);
			catchLog("HTTP Register result : " + result);

			// A null reply is reported as a lost connection instead of being parsed.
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
	 * Integer.parseInt throws NumberFormatException on a non-numeric status. The throw happens
	 * before resultMessage is read, and fbregister's catch turns it into an error toast that
	 * includes the exception text.
	 */
	private void parseXML(String result) {
		XMLParser xmlParser = new XMLParser();

		Document doc = xmlParser.getDomElement(result);

		NodeList nl = doc
				.getElementsByTagName("FacebookRegisterationReturn");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			// XML values
			int resultStatus = Integer.parseInt(xmlParser.getValue(e,
					"status"));
			resultMessage = xmlParser.getValue(e, "message");
			resultUsername = xmlParser.getValue(e, "UserName");
			resultEmail = xmlParser.getValue(e, "Email");
			resultPhonenumber = xmlParser.getValue(e, "PhoneNumber");
			// Status 1 gives true and 0 gives false. Another value such as 2 leaves registerState
			// as it was before this element.
			if (resultStatus == 0)
				registerState = false;
			else
			if (resultStatus == 1)
				registerState = true;
			
		}

	}

}
