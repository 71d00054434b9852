/*
 * Fetches the full album list from a web service, replaces the locally stored albums with it and
 * then refreshes the home screen. doInBackground checks connectivity, posts to the URL saved under
 * album_link (or the built-in default) and hands the XML to parseXML. parseXML clears the album
 * table and stores each Album element, tagged with the version given to the constructor. The
 * error, message and success fields are written on the background thread and read in
 * onPostExecute, which AsyncTask runs on the UI thread after doInBackground returns. onPostExecute
 * asks the fragment, when one was given, to update its ping time and redisplay albums, records the
 * last update time only on success, and toasts any error.
 */
package com.ixbevik.mms3.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.db.AlbumDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.home.HomeFragment;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlbumAsync extends AsyncTask<Void, Void, Void>{

	private HTTPPost post;

	/**
	 * Set by any failure path in the background; when true, onPostExecute shows message as a
	 * toast.
	 */
	private boolean error = false;
	private String message = "";
	/**
	 * Becomes true once at least one Album element has been stored, and gates writing
	 * last_update_time.
	 */
	boolean success = false;
	private ArrayList<AlbumObj> albumListOnLine = new ArrayList<AlbumObj>();
	private SharedPreferences pref;
	private Editor edit;	
	private AlbumDao album_dao;

	private Context mContext = MMSApplication.getContext();
	private HomeFragment homeFragment; 
	
	/**
	 * Stamped on every album that parseXML stores.
	 */
	private int version;

	/**
	 * Whether the load was started by pull to refresh or by a normal start
	 */
	private Boolean isPull;
	
	
	/**
	 * Does no network work; the preferences are opened here so they are ready when doInBackground
	 * runs.
	 */
	public AlbumAsync(HomeFragment homeFragment, DatabaseManager db,Boolean isPull, int version) {
		this.homeFragment = homeFragment;
		this.album_dao = new AlbumDao(db);
		this.isPull = isPull;
		this.version = version;
		Log.i("applog", "Async Count - "+ version);
		init();
	}


	private void init() {
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			// When offline no request is made and the table is not cleared, so the fragment
			// redisplays the albums already stored.
			if(NetworkUtils.isOnline()){
				post = new HTTPPost();
				getAlbumLists();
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
			err.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		if(homeFragment!=null){
			isPull.booleanValue();
			// Runs after every load, failed or not, so the fragment redraws from whatever the
			// table now holds.
			homeFragment.updateLastPingTime(1);
			
		homeFragment.displayAlbumData();
		}

		if(success){
			// Milliseconds are cut to whole seconds by integer division, e.g. 12,345 ms becomes
			// 12.
			long currentTimeLong = new Date().getTime()/1000;	
			pref.edit().putLong("last_update_time", currentTimeLong).commit();
		}

		if(error){
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void getAlbumLists() {

		try{

			List<NameValuePair> params = new ArrayList<NameValuePair>(1);
			
			// The request sends no parameters; a value saved under album_link overrides the
			// default URL.
			String result = post.postHttpData(
				pref.getString("album_link", 
					"http://service.example/ForAndroidTesting.asmx/ListAlbumByVersion2")
				, params);

			if(result != null){
				parseXML(result);
			} else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		}catch(Exception e){
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
		}

	}
	/*
	 *  Parse XML file
	 */

	private void parseXML(String result) {

		XMLParser xmlParser = new XMLParser();
		Document doc = xmlParser.getDomElement(result);
		NodeList nl = doc.getElementsByTagName("Album");
		
		// The table is emptied before any album is read. A response with no Album elements leaves
		// it empty, and an element that fails to parse leaves only the albums stored before it.
		album_dao.clearData();
		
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
			// Integer.parseInt throws on an empty or non-numeric count; the exception is caught in
			// getAlbumLists, which sets the error.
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
			eo.setVersion(version);
			

			album_dao.insertOrUpdate(eo);
			
			
			Log.v("applog", " AlbumCover Name *** >"+eo.getAlbumCoverx170());
			albumListOnLine.add(eo);
			success = true;
		}
	}

	private void catchLog(String text) {
	}

}
