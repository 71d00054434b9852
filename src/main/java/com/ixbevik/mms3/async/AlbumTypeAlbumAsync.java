/*
 * Loads the albums of one category from a web service and shows them in an album list screen. The
 * album_type string picks the endpoint. A value beginning with capital F, other than Femalesolo,
 * is read as F followed by a festival id and sent to the festival endpoint; any other value is
 * sent as the type to the by-type endpoint. A progress dialog prepared in the constructor is shown
 * in onPreExecute and dismissed in onPostExecute, which also hands the collected albums to the
 * activity unless it is finishing. The error and message fields written in the background are read
 * on the UI thread afterwards, and any error becomes a toast.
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
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.AlbumListActivity;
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

public class AlbumTypeAlbumAsync extends AsyncTask<Void, Void, Void>{

	private HTTPPost post;
	private ProgressDialog progressDialog;

	private boolean error = false;
	private String message = "";
	boolean success = false;
	private ArrayList<AlbumObj> albumListOnLine = new ArrayList<AlbumObj>();
	/**
	 * Either a type name or F followed by a festival id, as chosen in getAlbums.
	 */
	private String album_type = "";

	private SharedPreferences pref;
	private Editor edit;
	
	private Context mContext = MMSApplication.getContext();
	private AlbumListActivity myActivity;

	/**
	 * init runs before init_UI; only the dialog is tied to the activity, while preferences and
	 * toasts use the application context.
	 */
	public AlbumTypeAlbumAsync(AlbumListActivity myActivity, String album_type) {
		this.myActivity = myActivity;
		this.album_type = album_type;
		init();
		init_UI();
	}

	/**
	 * The dialog exists only when online and an activity is given. onPreExecute checks the same
	 * conditions before showing it; both callbacks skip it when it was not created.
	 */
	private void init_UI() {
		if(NetworkUtils.isOnline()){
			if(myActivity != null){
				progressDialog = new ProgressDialog(myActivity);
				progressDialog.setMessage("Loading.Please wait ...");
			}
		}

	}

	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}


	@Override
	protected void onPreExecute() {
		// Connectivity is rechecked because it can change after construction; going offline in
		// between leaves the dialog created but unshown.
		if(NetworkUtils.isOnline()){
			if(myActivity != null && progressDialog != null){
				progressDialog.show();
			}	
		}

	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			if(NetworkUtils.isOnline()){
				post = new HTTPPost();
				getAlbums();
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
			// An OutOfMemoryError sets no error, so the albums parsed so far are shown without a
			// toast.
			err.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// When the activity is finishing, neither the dialog nor the list is touched, but an error
		// toast still shows through the application context.
		if(myActivity != null && !myActivity.isFinishing()){
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			myActivity.showAlbumList(albumListOnLine);
		}	

		if(error){
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	}

	private void getAlbums() {
		try{
			
			// An empty album_type makes substring throw. That is caught below, so nothing loads,
			// the list stays empty and the error toast appears.
			String albumTypeCheckTemp = album_type.substring(0, 1);		
			Log.e("Album type",album_type);
			//Festival List Check
			if(album_type.equalsIgnoreCase("Femalesolo") || !albumTypeCheckTemp.equals("F")){
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);
				params.add(new BasicNameValuePair("type", album_type));

				String result = post.postHttpData(
						"http://service.example/ForAndroidTesting.asmx/GetAlbumByType"
						, params);


				catchLog("HTTP Song result : "+result);

				// A null response sets no error, so the activity gets an empty list and no toast.
				if(result != null){
					parseXML(result);
				}              
				
			
			}else{
				
				// Everything after the leading F is the id, e.g. "F12" gives "12"; a bare "F"
				// sends an empty id.
				String festivalID = album_type.substring(1);
				
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);
				params.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
				params.add(new BasicNameValuePair("id", festivalID));
				
				String result = post.postHttpData(
						"http://service.example/ForAndroidTesting.asmx/AlbumListByFestivalID"
						, params);


				catchLog("HTTP Song result : "+result);

				if(result != null){
					parseXML(result);
				}              
				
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
		NodeList nl = doc.getElementsByTagName("Album");

		// Albums are collected only. A parse exception ends the loop inside getAlbums, keeps the
		// albums parsed so far and sets the error.
		for(int i = 0; i < nl.getLength(); i++){
			Element e = (Element) nl.item(i);

			AlbumObj eo = new AlbumObj();
			eo.setAlbumID(xmlParser.getValue(e, "AlbumID"));
			eo.setTitle(xmlParser.getValue(e, "AlbumTitle"));
			eo.setFestivalID(xmlParser.getValue(e, "FestivalID"));
			eo.setReleasedDate(xmlParser.getValue(e, "ReleasedDate"));
			eo.setPriceGroupID(xmlParser.getValue(e, "PriceGroupID"));
			eo.setAlbumCoverx170(xmlParser.getValue(e, "AlbumCoverx170"));
			eo.setFacebook(xmlParser.getValue(e, "FaceBook"));
			eo.setType(xmlParser.getValue(e, "Type"));
			// Integer.parseInt throws on an empty or non-numeric count; getAlbums catches it and
			// sets the error.
			eo.setSongCount(Integer.parseInt(xmlParser.getValue(e, "SongsCount")));
			eo.setArtistID(xmlParser.getValue(e, "ArtistID"));
			eo.setIsSaled(xmlParser.getValue(e, "IsSaled"));
			eo.setIsApproved(xmlParser.getValue(e, "IsApproved"));
			eo.setProducerID(xmlParser.getValue(e, "ProducerID"));
			eo.setIsPublished(xmlParser.getValue(e, "IsPublished"));
			eo.setIsCopy(xmlParser.getValue(e, "isCopy"));
			eo.setIsPresent(xmlParser.getValue(e, "IsPresent"));
			eo.setOtherShare(xmlParser.getValue(e, "OtherShare"));
			eo.setIsSingle(xmlParser.getValue(e, "IsSingle"));
			eo.setIsShown(xmlParser.getValue(e, "IsShown"));
			eo.setNotForSale(xmlParser.getValue(e, "NotForSale"));
			eo.setMmsLyricsFile(xmlParser.getValue(e, "MMSLyricsFile"));
			eo.setIsPending(xmlParser.getValue(e, "IsPending"));
			eo.setIsMyanmarSong(xmlParser.getValue(e, "MyanmarSong"));
			eo.setIsVideoFile(xmlParser.getValue(e, "IsVideoFile"));
			eo.setVideoFileTitle(xmlParser.getValue(e, "VideoFileTitle"));
			eo.setVideoFileID(xmlParser.getValue(e, "VideoFileID"));
			eo.setEngTitle(xmlParser.getValue(e, "AlbumEngTitle"));
			eo.setIsFestivalAlbum(xmlParser.getValue(e, "FestivalAlbum"));
			eo.setIAP(xmlParser.getValue(e, "IAP"));
			eo.setSongCode(xmlParser.getValue(e, "SongCode"));
			

			Log.v("applog", " AlbumCover Name *** >"+eo.getAlbumCoverx170());
			albumListOnLine.add(eo);
			success = true;
		}
	}

	private void catchLog(String text) {
	}

}
