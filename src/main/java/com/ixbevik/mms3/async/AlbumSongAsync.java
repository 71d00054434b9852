/*
 * Loads the songs of one album from a web service for display, without storing them. The
 * constructor opens the preferences and, when online with an activity, prepares a progress dialog.
 * onPreExecute shows the dialog, and doInBackground posts the album id and parses each Song
 * element into songListOnLine. onPostExecute dismisses the dialog and hands the list to the
 * activity. The error and message fields written on the background thread are read on the UI
 * thread after doInBackground returns, and any error is shown as a toast.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.SongsFromAlbumActivity;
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

public class AlbumSongAsync extends AsyncTask<Void, Void, Void>{

	private HTTPPost post;
	private ProgressDialog progressDialog;

	private boolean error = false;
	private String message = "";
	boolean success = false;
	private ArrayList<SongObj> songListOnLine = new ArrayList<SongObj>();
	/**
	 * Sent as the AlbumID parameter of the request.
	 */
	private String album_id = "";

	private SharedPreferences pref;
	private Editor edit;
	
	private Context mContext = MMSApplication.getContext();
	private SongsFromAlbumActivity songsFromAlbumActivity;

	/**
	 * init runs before init_UI; only the dialog is bound to the activity, while preferences and
	 * toasts use the application context.
	 */
	public AlbumSongAsync(SongsFromAlbumActivity songsFromAlbumActivity, String album_id) {
		this.songsFromAlbumActivity = songsFromAlbumActivity;
		this.album_id = album_id;
		init();
		init_UI();
	}

	/**
	 * The dialog is created only when online and an activity is given. onPreExecute repeats the
	 * online check before showing it; both callbacks skip it when it was not created.
	 */
	private void init_UI() {
		if(NetworkUtils.isOnline()){
			if(songsFromAlbumActivity != null){
				progressDialog = new ProgressDialog(songsFromAlbumActivity);
				progressDialog.setMessage("Loading Song.Please wait..");
			}
		}

	}

	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}


	@Override
	protected void onPreExecute() {
		// Connectivity is checked again because it can change between construction and execute;
		// going offline in between leaves the dialog created but not shown.
		if(NetworkUtils.isOnline()){
			if(songsFromAlbumActivity != null && progressDialog != null){
				progressDialog.show();
			}	
		}

	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			// A null result (failed request) sets no error: the activity reports the empty list.
			// A failed parse in getSongs sets the same error as the catch below.
			if(NetworkUtils.isOnline()){
				post = new HTTPPost();
				getSongs();
			}else{
				catchLog("NOT Connected");
				error = true;
				message = "Cannot connect to internet. " +
						  "You are now in offline mode.";
			}
		}catch(Exception e){
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. " +
					  "You are now in offline mode. " + e.getMessage();
		}catch(OutOfMemoryError err){
			// An OutOfMemoryError sets no error, so the songs parsed so far are shown without a
			// toast.
			err.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if(songsFromAlbumActivity != null){
			// The isShowing check covers a dialog that was created but never shown because the
			// device went offline before onPreExecute.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Called even when the list is empty, so the activity always gets a result; the list
			// passed is the task's own field.
			songsFromAlbumActivity.showSongListOnline(songListOnLine);
		}	

		if(error){
			// The toast uses the application context, so it appears even when no activity was
			// given.
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	}

	private void getSongs() {
		try{
			
			List<NameValuePair> params = new ArrayList<NameValuePair>(1);
			// AlbumID is the only parameter.
			params.add(new BasicNameValuePair("AlbumID", album_id));

			// Unlike the album list URL in AlbumAsync, this one is fixed and cannot be overridden
			// from preferences.
			String result = post.postHttpData(
					"http://service.example/ForAndroidTesting.asmx/lstsongByAlbumID"
					, params);


			catchLog("HTTP Song result : "+result);

			if(result != null){
				parseXML(result);
			}                      
		}catch(Exception e){
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. " +
					  "You are now in offline mode. " + e.getMessage();
		}

	}
	/*
	 *  Parse XML file
	 */

	private void parseXML(String result) {

		XMLParser xmlParser = new XMLParser();
		Document doc = xmlParser.getDomElement(result);
		// Every element named Song is read, at any depth of the document.
		NodeList nl = doc.getElementsByTagName("Song");

		// Songs are added in response order. Any exception here ends the loop; the songs parsed
		// before it are still shown, with the error toast.
		for(int i = 0; i < nl.getLength(); i++){
			Element e = (Element) nl.item(i);

			SongObj songObj = new SongObj();
			songObj.setSongID(xmlParser.getValue(e, "SongID"));
			songObj.setTitle(xmlParser.getValue(e, "SongTitle"));
			songObj.setEngTitle(xmlParser.getValue(e, "EngSongTitle"));
			songObj.setFeaturingArtists(xmlParser.getValue(e, "FeaturingArtists"));
			songObj.setMusicFile(xmlParser.getValue(e, "MusicFile"));
			songObj.setDemoFile(xmlParser.getValue(e, "DemoFile"));
			songObj.setStudioID(xmlParser.getValue(e, "StudioID"));
			songObj.setBandID(xmlParser.getValue(e, "BandID"));
			songObj.setAlbumID(xmlParser.getValue(e, "AlbumID"));
			songObj.setLength(xmlParser.getValue(e, "Length"));		
			songObj.setEngineer(xmlParser.getValue(e, "Engineer"));			
			songObj.setGenres(xmlParser.getValue(e, "GenresID"));
			
			songObj.setIsSaled(xmlParser.getValue(e, "IsSaled"));
			songObj.setIsApproved(xmlParser.getValue(e, "IsApproved"));
			songObj.setProducerID(xmlParser.getValue(e, "ProducerID"));
			songObj.setIsCopy(xmlParser.getValue(e, "isCopy"));
			songObj.setIsPresent(xmlParser.getValue(e, "IsPresent"));			
			songObj.setIsSingle(xmlParser.getValue(e, "IsSingle"));
			songObj.setNotForSale(xmlParser.getValue(e, "NotForSale"));
			songObj.setMmsLyricsFile(xmlParser.getValue(e, "MMSLyricsFile"));
			songObj.setIsPending(xmlParser.getValue(e, "IsPending"));

			Log.v("Song>>", "Title>> "+songObj.getTitle());

			songListOnLine.add(songObj);
			success = true;
		}
	}

	private void catchLog(String text) {
	}

}
