/*
 * Fetches the download link for one bought song on a background thread and hands it to the hosting
 * BoughtSongsFragment. The constructor opens shared preferences and, when online, builds a
 * progress dialog that onPreExecute shows. doInBackground posts the song id with the stored phone
 * and username, and getDownloadLink strips tags from the reply to get the link. onPostExecute runs
 * after it on the UI thread: it dismisses the dialog and either passes the link to downloadSong or
 * passes errorMsg to showAlert.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.fragments.BoughtSongsFragment;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadSongAsyncFromFragment extends AsyncTask<Void, Void, Void>{
	private HTTPPost post;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private ProgressDialog progressDialog;
	/**
	 * Set true only when the stripped reply contains "http"; it is passed to downloadSong with the
	 * link.
	 */
	boolean is_success = false;
	private boolean error = false;
	private String message = "";
	String phone, username, songid;
	String songname;
	/**
	 * onPostExecute treats null or empty as failure and calls showAlert instead of downloadSong.
	 */
	private String final_download_link = "";
	/**
	 * Assigned only when a reply arrives without "http"; after an exception or an offline run it
	 * is still null when showAlert gets it.
	 */
	private String errorMsg;
	private Context mContext = MMSApplication.getContext();
	private BoughtSongsFragment hostFragment;

	/**
	 * The lazy match removes each span from a "<" to the nearest ">", then trims, so "<string> abc
	 * </string>" becomes "abc".
	 */
	public static String removeHtmlTag(String input) {
		return input.replaceAll("\\<.*?\\>", "").trim();
	}

	public DownloadSongAsyncFromFragment( BoughtSongsFragment hostFragment, String songid, String songname) {
		this.hostFragment = hostFragment;
		this.songid = songid;
		this.songname = songname;
		init();
		init_UI();
	}

	private void init_UI() {
		if (NetworkUtils.isOnline()) {
			if (hostFragment != null) {
				// The dialog uses the fragment's activity as its context, not the application
				// context held in mContext.
				progressDialog = new ProgressDialog(hostFragment.getActivity());
				progressDialog.setMessage("Preparing to Download ...");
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
			if (hostFragment != null) {
				progressDialog.show();
			} 
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// When offline no request is sent. error makes onPostExecute show a toast, and the
			// link stays empty, so showAlert runs too.
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				getDownloadLink();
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
	protected void onPostExecute(Void result) {
      // The fragment is touched only while its activity exists and is not finishing. The toast
      // below uses the application context and runs either way.
      if (hostFragment != null && hostFragment.getActivity() != null && !hostFragment.getActivity().isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (final_download_link != null && !final_download_link.equalsIgnoreCase("")) {
				hostFragment.downloadSong(final_download_link, is_success, songname);
			} else {
				hostFragment.showAlert(errorMsg);
			}
		} 
		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void getDownloadLink() {

		try {
			// Reset first so a thrown exception leaves the link empty and onPostExecute takes the
			// failure path.
			final_download_link = "";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("phone", pref.getString("user_phone", "")));
			nameValuePairs.add(new BasicNameValuePair("songid", songid));
			nameValuePairs.add(new BasicNameValuePair("username", pref.getString("username", "")));
			String result = post.postHttpData("http://test.store.example/ForAndroidTesting.asmx/DownloadLinkForAllLibraryVersion2", nameValuePairs);
			catchLog("HTTP Buy Song result : " + result);
			is_success = false;
			String download_link = removeHtmlTag(result);
			Log.e("remove string", download_link);
			final_download_link = download_link;
			// A reply counts as a link if it contains "http" anywhere. Each "&amp;" left from the
			// XML body becomes "&" again, so query parameters stay separate.
			if(final_download_link.contains("http"))
			{
				final_download_link = final_download_link.replaceAll("&amp;", "&");
				is_success = true;
			}
			else
			{
				is_success = false;
				errorMsg = hostFragment.getContext().getString(R.string.error_incorrect_download_link);
			}
		} catch (Exception e) {
			// A failed request gives a null result, which removeHtmlTag cannot take.
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode.";
		} 
	}

	// Logging is disabled.
	private void catchLog(String string) {
	}
}
