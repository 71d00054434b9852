/*
 * Searches the store service for artists by the given search text, stores each match in the local
 * artist table and hands the matches to the home screen. The constructor keeps the fragment and
 * the search text, then builds the preferences and the ArtistDao. When online, doInBackground
 * sends the text to the search endpoint and parses the XML reply into artistListOnLine.
 * onPostExecute passes that list to the fragment and shows a toast if any step set error.
 */
package com.ixbevik.mms3.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.db.ArtistDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.ArtistObj;
import com.ixbevik.mms3.ui.home.HomeFragment;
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

public class ArtistSearchAsync extends AsyncTask<Void, Void, Void> {
	private Context mContext;
	private HTTPPost post;
	private HomeFragment homeFragment;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private ProgressDialog progressDialog;
	
	private boolean error = false;
	private String message = "";
	boolean success = false;
	/**
	 * Filled by parseXML in reply order and passed unchanged to the fragment. It stays empty when
	 * offline, on a null reply, or when the first artist fails.
	 */
	private ArrayList<ArtistObj> artistListOnLine = new ArrayList<ArtistObj>();
	private ArtistDao artistDao;	
	private Boolean isPull;
	private String artistname;

	public ArtistSearchAsync(HomeFragment homeFragment, String searchstr) {		
		this.homeFragment = homeFragment;
		this.artistname=searchstr;
		init();
		init_UI();
		Log.e("Artist Name", searchstr);
	}

	private void init_UI() {
		if (NetworkUtils.isOnline()) {
			if(homeFragment != null){
			}
			
		}
	}
	
	private void init()
	{
		mContext = MMSApplication.getContext();
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
		// Found artists are kept for the home screen's A-Z list.
		artistDao = new ArtistDao(new DatabaseManager(mContext));
	}
	
	@Override
	protected void onPreExecute() {
		if (NetworkUtils.isOnline()) {
			if(homeFragment != null){
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			
			// Being offline raises no exception. It sets the error flag and message, so
			// onPostExecute shows the offline toast and the fragment gets an empty list.
			if (NetworkUtils.isOnline()) {
				this.post = new HTTPPost();				
				
				getArtists();
				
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
		// The fragment is called only when one was given. Exceptions from reload_artist_data are
		// logged and not rethrown, so the error toast below can still show.
		if(homeFragment != null){
			try{
				homeFragment.reload_artist_data(this.artistListOnLine);
			}catch(Exception e){
				Log.i("AppDebug",""+ e);
			}
			
			Log.i("AppDebug","reach onPostExe");
		}
		
		if (this.success) {
		}

		if (this.error) {

			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

		}
	}

	private void getArtists()
	{
		try {
			
			String result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>(1);
			params.add(new BasicNameValuePair("artistname", this.artistname));
			// The endpoint is read from the artist_search_link preference and falls back to the
			// built-in default when that key is unset. A stored value therefore redirects every
			// search.
			result = this.post.postHttpData(this.pref.getString("artist_search_link", "http://store.example/ForAndroidTesting.asmx/SearchArtistByArtistNameVersion2"), params);

			catchLog("HTTP Artist result : " + result);
			
			// A null reply is not flagged, so the fragment receives an empty list and no toast is
			// shown.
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
		
		NodeList nl = doc.getElementsByTagName("Artist");

		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			ArtistObj artist = new ArtistObj();			

			artist.setArtistID(parser.getValue(e, "ArtistID"));		
			artist.setArtistEngName(parser.getValue(e, "ArtistEnglishName"));
			artist.setArtistMmName(parser.getValue(e, "ArtistMyanmarName"));
			artist.setBirthday(parser.getValue(e, "BirthDay"));
			artist.setSex(parser.getValue(e, "Sex"));
			artist.setMaritalStatus(parser.getValue(e, "MaritalStatus"));
			artist.setNRC(parser.getValue(e, "NRC"));
			artist.setAwards(parser.getValue(e, "Awards"));
			artist.setBiography(parser.getValue(e, "Biography"));
			artist.setAddress(parser.getValue(e, "Address"));
			artist.setCity(parser.getValue(e, "City"));
			artist.setState(parser.getValue(e, "State"));
			artist.setCountry(parser.getValue(e, "Country"));
			artist.setHomeph(parser.getValue(e, "HomePhone"));
			artist.setOfficeph(parser.getValue(e, "OfficePhone"));
			artist.setMobileph(parser.getValue(e, "MobilePhone"));
			artist.setEmail(parser.getValue(e, "Email"));
			artist.setWebsite(parser.getValue(e, "Website"));
			artist.setFacebook(parser.getValue(e, "FaceBook"));
			artist.setBirthName(parser.getValue(e, "BirthName"));
			artist.setIsFamous(parser.getValue(e, "Famous"));
			artist.setGroupID(parser.getValue(e, "GroupID"));
			artist.setIsDie(parser.getValue(e, "Die"));
			artist.setFanCode(parser.getValue(e, "FanCode"));
			
			
			// Each artist is stored before it joins the list. If insertOrUpdate throws, the loop
			// ends, earlier artists stay in both the table and the list, and getArtists records
			// the error.
			artistDao.insertOrUpdate(artist);
			artistListOnLine.add(artist);
			// success becomes true once one artist has been stored and listed. A reply with no
			// Artist element leaves it false.
			success = true;
		}
		
		Log.e("Search Count", ""+this.artistListOnLine.size());
		
	}
	
	private void catchLog(String message)
	{
		// Logging is disabled
	}
}
