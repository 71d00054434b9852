/*
 * Downloads everything the user has bought from the store service and writes it into the local
 * purchase tables. doInBackground calls getAlbumData and then getSmsSongData. Each catches its own
 * exceptions, so a failure in the first still lets the second run. The first reply's Song and
 * Album elements go to the song and album DAOs, and the second reply's songs go to the SMS song
 * DAO, each through insertOrUpdate. onPostExecute always marks the sync as finished in the
 * preferences, posts a SyncBoughtSong event when a parse succeeded, and toasts the last recorded
 * error message.
 */
package com.ixbevik.mms3.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.db.BuyAlbumDao;
import com.ixbevik.mms3.db.BuySmsSongsDao;
import com.ixbevik.mms3.db.BuySongsDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.events.UserEvent;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.utils.HTTPPost;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlreadyBoughtEverythingAsync extends AsyncTask<Void, Void, Void> {
	/**
	 * onPostExecute sets this key to true after every run, whether the sync succeeded, failed or
	 * found the device offline. A true value therefore only means that a run has ended.
	 */
	public static final String PREF_KEY_IS_SYNC_BOUGHT_SONGS_FINISHED = "IS_SYNC_BOUGHT_SONGS_FINISHED";
	private Context mContext;
	private HTTPPost post;
	
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	
	private boolean error = false;
	private String message = "";
	/**
	 * parseAlbumXML sets this when it reaches its end, and parseSmsSongsXML sets it for each
	 * stored song. It decides whether the EventBus event is posted.
	 */
	boolean success = false;
	
	private String username = "";
	
	/**
	 * Becomes true as soon as the first reply yields at least one Song or Album element.
	 */
	private boolean doesUserHaveOneSong = false;
	
	private DatabaseManager dbm;	
	private BuyAlbumDao albumDao;
	private BuySongsDao songDao;
	private BuySmsSongsDao smsSongDao;
	public AlreadyBoughtEverythingAsync(Context context, String user) {		
		this.mContext = context;
		this.username = user;
		init();
	}
	
	private void init()
	{
		pref = mContext.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
		edit = pref.edit();
		// All three DAOs are built on this one DatabaseManager instance.
		dbm = new DatabaseManager(mContext);
		songDao = new BuySongsDao(dbm);		
		albumDao = new BuyAlbumDao(dbm);
		smsSongDao = new BuySmsSongsDao(dbm);
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// When offline, neither request runs and nothing is written, yet onPostExecute still
			// marks the sync as finished.
			if (NetworkUtils.isOnline()) {
				this.post = new HTTPPost();
								
				getAlbumData();
				// Runs even if getAlbumData failed, because that method catches its own
				// exceptions. When both requests fail, message holds the text of the second
				// failure.
				getSmsSongData();
				
			} else {
				catchLog("NOT Connected");
				this.error = true;
				this.message = "Cannot connect to internet. You are now in offline mode.";
			}

		} catch (Exception e) {

			e.printStackTrace();

			this.error = true;

			this.message = "Cannot connect to internet. You are now in offline mode. "
					+ e.getMessage();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		// Sync bought songs is done.
		pref.edit().putBoolean(PREF_KEY_IS_SYNC_BOUGHT_SONGS_FINISHED, true).commit();
		// Posted only if parseAlbumXML ran to its end or at least one SMS song was stored. An
		// offline run, or two null or failing requests, posts nothing.
		if (success) {
			EventBus.getDefault().post(new UserEvent.SyncBoughtSong());
		}
		
		if (this.error) {

			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

		}
	}
	
	private void getAlbumData()
	{
		try {
			
			String result = null;
			
			List<NameValuePair> params_getSongs = new ArrayList<NameValuePair>(4);
			params_getSongs.add(new BasicNameValuePair("token", "YOUR_SYNC_API_TOKEN"));
			// The phone number comes from the user_phone preference and is sent as an empty string
			// when none is stored. The username is the one given to the constructor.
			params_getSongs.add(new BasicNameValuePair("phonenumber", this.pref.getString("user_phone", "")));
			params_getSongs.add(new BasicNameValuePair("username", this.username));
			result = this.post.postHttpData("http://store.example/ForDevelopmentTesting.asmx/SongAlbumLibrarySyncByUserNameEmail", params_getSongs);
			catchLog("HTTP Buy Already Buy result : " + result);
			
			// Unlike the album and artist search tasks, a null reply here counts as an error and
			// leads to the offline toast.
			if (result != null) {
				parseAlbumXML(result);
			} else {
				Log.i("AppDebug", "Null tat tal ha :o");
				this.error = true;
				this.message = "Cannot connect to internet. You are now in offline mode.";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			this.error = true;
			this.message = "Cannot connect to internet. You are now in offline mode. "
					+ e.getMessage();
		}
	}
	
	private void getSmsSongData()
	{
		try {
			
			String result = null;
			
			// This request sends only the phone number and username, with no token.
			List<NameValuePair> params_getSongs = new ArrayList<NameValuePair>(2);			
			params_getSongs.add(new BasicNameValuePair("phonenumber", this.pref.getString("user_phone", "")));
			params_getSongs.add(new BasicNameValuePair("username", this.username));
			result = this.post.postHttpData("http://store.example/ForDevelopmentTesting.asmx/SongLibraryBySMSSync", params_getSongs);
			catchLog("HTTP Buy Already Buy SMS result : " + result);
			
			if (result != null) {				
				parseSmsSongsXML(result);
			} else {
				Log.i("AppDebug", "Null tat tal ha :o");
				this.error = true;
				this.message = "Cannot connect to internet. You are now in offline mode.";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			this.error = true;
			this.message = "Cannot connect to internet. You are now in offline mode. "
					+ e.getMessage();
		}
	}
	
	/**
	 * Deletes each non-greedy run from a '<' to the nearest following '>', then trims the result,
	 * so " <b>Hi</b> " becomes "Hi". A '<' with no later '>' is kept. Because '.' does not match
	 * line breaks, a tag spanning lines also stays. A null input throws NullPointerException from
	 * replaceAll.
	 */
	public static String removeHtmlTag(String input) {
		input = input.replaceAll("\\<.*?\\>", "");
		return input.trim();
	}
	
	
	
	private void parseAlbumXML(String string)
	{
		int i;
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(string); // getting DOM element
		
		// getElementsByTagName searches the whole document, so every Song element is stored, at
		// whatever depth it appears.
		NodeList nl_song = doc.getElementsByTagName("Song");
		
		
		for (i = 0; i < nl_song.getLength(); i++) {
			Element e = (Element) nl_song.item(i);
			
			SongObj obj = new SongObj();
			
			obj.setSongID(parser.getValue(e, "SongID"));
			obj.setTitle(parser.getValue(e, "SongTitle"));
			obj.setEngTitle(parser.getValue(e, "EngSongTitle"));
			obj.setFeaturingArtists(parser.getValue(e, "FeaturingArtists"));
			obj.setMusicFile(parser.getValue(e, "MusicFile"));
			obj.setDemoFile(parser.getValue(e, "DemoFile"));
			obj.setStudioID(parser.getValue(e, "StudioID"));
			obj.setBandID(parser.getValue(e, "BandID"));
			obj.setAlbumID(parser.getValue(e, "AlbumID"));
			obj.setLength(parser.getValue(e, "Length"));
			obj.setEngineer(parser.getValue(e, "Engineer"));
			obj.setGenres(parser.getValue(e, "GenresID"));
			obj.setIsSaled(parser.getValue(e, "IsSaled"));
			obj.setIsApproved(parser.getValue(e, "IsApproved"));
			obj.setProducerID(parser.getValue(e, "ProducerID"));
			obj.setIsCopy(parser.getValue(e, "isCopy"));
			obj.setIsPresent(parser.getValue(e, "IsPresent"));
			obj.setIsSingle(parser.getValue(e, "IsSingle"));
			obj.setNotForSale(parser.getValue(e, "NotForSale"));
			obj.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
			obj.setIsPending(parser.getValue(e, "IsPending"));			
			
			// Each song is written as soon as it is parsed, so an exception later in this method
			// leaves the earlier rows in the database.
			songDao.insertOrUpdate(obj);
			doesUserHaveOneSong = true;
		}
	
		NodeList nl_album = doc.getElementsByTagName("Album");
		
		
		for (i = 0; i < nl_album.getLength(); i++) {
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
			// A non-numeric SongsCount throws here. The songs already stored stay, the remaining
			// albums are skipped, success is not set, and getAlbumData records the error.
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
			
			albumDao.insertOrUpdate(album);
			doesUserHaveOneSong = true;
		}
		// Set after both loops even when the reply held no Song or Album element, so an empty but
		// parsable reply still leads to the sync event.
		success = true;		
	}
	
	private void parseSmsSongsXML(String string)
	{
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(string); // getting DOM element
		
		NodeList nl = doc.getElementsByTagName("Song");

		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);			
			SongObj obj = new SongObj();
			
			obj.setSongID(parser.getValue(e, "SongID"));
			obj.setTitle(parser.getValue(e, "SongTitle"));
			obj.setEngTitle(parser.getValue(e, "EngSongTitle"));
			obj.setFeaturingArtists(parser.getValue(e, "FeaturingArtists"));
			obj.setMusicFile(parser.getValue(e, "MusicFile"));
			obj.setDemoFile(parser.getValue(e, "DemoFile"));
			obj.setStudioID(parser.getValue(e, "StudioID"));
			obj.setBandID(parser.getValue(e, "BandID"));
			obj.setAlbumID(parser.getValue(e, "AlbumID"));
			obj.setLength(parser.getValue(e, "Length"));
			obj.setEngineer(parser.getValue(e, "Engineer"));
			obj.setGenres(parser.getValue(e, "GenresID"));
			obj.setIsSaled(parser.getValue(e, "IsSaled"));
			obj.setIsApproved(parser.getValue(e, "IsApproved"));
			obj.setProducerID(parser.getValue(e, "ProducerID"));
			obj.setIsCopy(parser.getValue(e, "isCopy"));
			obj.setIsPresent(parser.getValue(e, "IsPresent"));
			obj.setIsSingle(parser.getValue(e, "IsSingle"));
			obj.setNotForSale(parser.getValue(e, "NotForSale"));
			obj.setMmsLyricsFile(parser.getValue(e, "MMSLyricsFile"));
			obj.setIsPending(parser.getValue(e, "IsPending"));			
			
			smsSongDao.insertOrUpdate(obj);
			
			// Here success is set for each stored song. An empty reply leaves it unchanged, and a
			// failure after the first song still counts as success.
			success = true;
		}
	}
	
	private void catchLog(String message)
	{
		// Logging is disabled
	}
}
