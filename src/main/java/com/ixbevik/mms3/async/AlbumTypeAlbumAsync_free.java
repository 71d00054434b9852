/*
 * Fetches the albums of one album type from the store service on a background thread and passes
 * them to the album list screen. The constructor sets up the preferences and, when online, a
 * progress dialog that onPreExecute shows and onPostExecute dismisses. doInBackground uses the
 * type string to choose one of two endpoints and parses the XML reply into albumListOnLine. Any
 * failure is recorded in error and message. onPostExecute gives the list to the activity and shows
 * a toast when error is set.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.mainfragment.AlbumListActivity_free;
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

public class AlbumTypeAlbumAsync_free extends AsyncTask<Void, Void, Void> {
	private Context mContext;
	private HTTPPost post;
	private AlbumListActivity_free myActivity;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private ProgressDialog progressDialog;
	
	private boolean error = false;
	private String message = "";
	boolean success = false;
	/**
	 * Filled only by parseXML on the worker thread and read in onPostExecute. It stays empty when
	 * offline, when the reply is null, or when parsing fails before the first album.
	 */
	private ArrayList<AlbumObj> albumListOnLine = new ArrayList<AlbumObj>();	
	private String album_type="";

	public AlbumTypeAlbumAsync_free(AlbumListActivity_free activity,String albumType) {		
		this.myActivity = activity;
		album_type=albumType;
		init();
		init_UI();
	}

	/**
	 * The dialog is created only when the network is up and an activity was given, so
	 * progressDialog can stay null; onPreExecute and onPostExecute both check for that.
	 */
	private void init_UI() {
		if (NetworkUtils.isOnline() && myActivity != null) {
			progressDialog = new ProgressDialog(myActivity.getActivity());
			progressDialog.setMessage("Loading.Please wait ...");			
		}
}
	
	private void init()
	{
		mContext = MMSApplication.getContext();
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}
	
	@Override
	protected void onPreExecute() {
		// The network is checked again because it can change between construction and execution.
		if (NetworkUtils.isOnline() && myActivity != null && progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			
			// Being offline raises no exception. It sets the same error flag and message, so
			// onPostExecute shows the offline toast together with an empty list.
			if (NetworkUtils.isOnline()) {
				this.post = new HTTPPost();				
				
				getAlbums();
				
			}
			else {
				catchLog("NOT Connected");
				this.error = true;

				this.message = "Cannot connect to internet. You are now in offline mode.";
			}

		} catch (Exception e) {

			e.printStackTrace();

			this.error = true;

			this.message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The dialog only exists when the task was created while online
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// Called on every run, including after errors, so in that case the activity receives an
		// empty list rather than no call.
		this.myActivity.showAlbumList(albumListOnLine);
		if (this.success) {
		}

		if (this.error) {

			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

		}
		
	}

	private void getAlbums()
	{
		try {
			// An empty album_type makes substring throw, and the catch below turns that into the
			// error toast.
			String firstone=album_type.substring(0,1);
			Log.e("Album type", album_type);
			String result = null;
			// Types starting with "F" (except "Femalesolo") carry a festival id after the prefix
			if(album_type.equalsIgnoreCase("Femalesolo")||!firstone.equals("F")){
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);
				params.add(new BasicNameValuePair("type", album_type));
				
				result = this.post.postHttpData("http://store.example/ForAndroidTesting.asmx/GetAlbumByType", params);
				catchLog("HTTP Song result : " + result);
				
			}else{
				// Everything after the first letter is sent as the id, so "F12" gives "12".
				// Nothing here checks that it is numeric.
				String fesid=album_type.substring(1);
			
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);
				params.add(new BasicNameValuePair("token", "YOUR_ALBUM_API_TOKEN"));				
				params.add(new BasicNameValuePair("id", ""+fesid));
				
				result = this.post.postHttpData("http://store.example/ForAndroidTesting.asmx/AlbumListByFestivalID", params);
				catchLog("HTTP Song result : " + result);
			}
			

			// A null reply is not flagged as an error here, so the run ends with an empty list and
			// no toast.
			if (result != null) {
				parseXML(result);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			this.error = true;
			this.message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
		}
	}
	
	private void parseXML(String string)
	{
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(string); // getting DOM element
		
		NodeList nl_album = doc.getElementsByTagName("Album");

		for (int i = 0; i < nl_album.getLength(); i++) {
			Element e = (Element) nl_album.item(i);
			AlbumObj album = new AlbumObj();			

			album.setAlbumID(parser.getValue(e, "AlbumID"));		
			album.setTitle(parser.getValue(e, "AlbumTitle"));
			album.setFestivalID(parser.getValue(e, "FestivalID"));
			album.setReleasedDate(parser.getValue(e, "ReleasedDate"));
			album.setPriceGroupID(parser.getValue(e, "PriceGroupID"));
			album.setAlbumCoverx170(parser.getValue(e, "AlbumCoverx170"));
			album.setFacebook(parser.getValue(e, "FaceBook"));
			album.setType(parser.getValue(e, "Type"));
			// A non-numeric SongsCount makes parseInt throw, which ends the loop. Albums added
			// before that stay in the list, and getAlbums sets the error.
			album.setSongCount(Integer.parseInt(parser.getValue(e, "SongsCount")));
			album.setArtistID(parser.getValue(e, "ArtistID"));
			album.setIsSaled(parser.getValue(e, "IsSaled"));
			album.setIsApproved(parser.getValue(e, "IsApproved"));
			album.setProducerID(parser.getValue(e, "ProducerID"));
			album.setIsPublished(parser.getValue(e, "IsPublished"));
			album.setIsCopy(parser.getValue(e, "isCopy"));
			album.setIsPresent(parser.getValue(e, "IsPresent"));
			album.setOtherShare(parser.getValue(e, "OtherShare"));
			album.setIsSingle(parser.getValue(e, "IsSingle"));
			album.setIsShown(parser.getValue(e, "IsShown"));
			album.setNotForSale(parser.getValue(e, "NotForSale"));
			album.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
			album.setIsPending(parser.getValue(e, "IsPending"));
			album.setIsMyanmarSong(parser.getValue(e, "MyanmarSong"));
			
			album.setIsVideoFile(parser.getValue(e, "IsVideoFile"));
			album.setVideoFileTitle(parser.getValue(e, "VideoFileTitle"));
			album.setVideoFileID(parser.getValue(e, "VideoFileID"));
			
			album.setEngTitle(parser.getValue(e, "AlbumEngTitle"));
			album.setIsFestivalAlbum(parser.getValue(e, "FestivalAlbum"));
			album.setIAP(parser.getValue(e, "IAP"));
			album.setSongCode(parser.getValue(e, "SongCode"));
			Log.v("AppDebug", " AlbumCover Name *** >" + album.getAlbumCoverx170());
			
			albumListOnLine.add(album);
			
			// success becomes true once at least one Album element has been read. A reply with no
			// Album element leaves it false.
			success = true;
		}
	}
	
	private void catchLog(String message)
	{
		// Logging is disabled
	}
}
