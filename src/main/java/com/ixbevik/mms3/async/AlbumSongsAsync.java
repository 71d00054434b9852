/*
 * Loads the songs of one album from a web service, stores each one through BuySongsDao and passes
 * the list to a controller. The constructor only records its inputs. doInBackground checks
 * connectivity, posts the album id and parses every Song element, adding it to songObjList and
 * writing it to the database in the same pass. onPostExecute, on the UI thread, delivers the list
 * when a controller is present and shows a toast if any step set the error flag.
 */
package com.ixbevik.mms3.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.controllers.AlbumSongsController;
import com.ixbevik.mms3.db.BuySongsDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.SongObj;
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

public class AlbumSongsAsync extends AsyncTask<Void, Void, Void> {
	private String albumId = "";
	private HTTPPost post;
	private Context mContext = MMSApplication.getContext();
	/**
	 * Songs are inserted or updated but never cleared, so songs from earlier loads stay in the
	 * table.
	 */
	private BuySongsDao bSongDao;

	private ArrayList<SongObj> songObjList = new ArrayList<SongObj>();

	private boolean error = false;
	private String message = "";
	boolean success = false;
	private AlbumSongsController albumSongsController;

	/**
	 * Async to Get and Load All Songs from Service
	 * @param bsdm
	 * @param albumId
	 * @param albumSongsController
	 */
	public AlbumSongsAsync(DatabaseManager bsdm, String albumId,
			AlbumSongsController albumSongsController) {
		// The DAO is built over the given database manager; no network work happens until execute.
		this.albumId = albumId;
		this.albumSongsController = albumSongsController;
		bSongDao = new BuySongsDao(bsdm);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (NetworkUtils.isOnline()) {
				post = new HTTPPost();
				getSongs();
			} else {
				catchLog("NOT Connected");
				error = true;
				
				message = "Cannot connect to internet. " +
						  "You are now in offline mode.";
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. " +
					  "You are now in offline mode. " + e.getMessage();
		} catch (OutOfMemoryError err) {
			// An OutOfMemoryError sets no error, so the controller gets the songs parsed so far
			// without a toast.
			err.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (albumSongsController != null) {
			// The list is delivered even when empty or partial; with no controller the songs are
			// still stored and errors still toasted.
			albumSongsController.onAlbumSongsLoaded(songObjList);
		
		}

		if (error) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	}

	private void getSongs() {
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>(1);
			params.add(new BasicNameValuePair("AlbumID", albumId));

			String result = post
					.postHttpData(
							"http://service.example/ForAndroidTesting.asmx/lstsongByAlbumID",
							params);

			catchLog("HTTP Song result : " + result);

			if (result != null) {
				parseXML(result);
			} else {
				error = true;
				message = "Cannot connect to internet. You are now in offline mode.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			message = "Cannot connect to internet. You are now in offline mode. " + e.getMessage();
		}

	}

	/*
	 * Parse XML file
	 */

	private void parseXML(String result) {

		XMLParser xmlParser = new XMLParser();
		Document doc = xmlParser.getDomElement(result);
		// Every Song element is read whatever its depth in the document, and the list keeps
		// response order.
		NodeList nl = doc.getElementsByTagName("Song");

		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);

			SongObj songObj = new SongObj();
			songObj.setSongID(xmlParser.getValue(e, "SongID"));
			songObj.setTitle(xmlParser.getValue(e, "SongTitle"));
			songObj.setEngTitle(xmlParser.getValue(e, "EngSongTitle"));
			songObj.setFeaturingArtists(xmlParser.getValue(e,
					"FeaturingArtists"));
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

			Log.v("Song>>", "Title>> " + songObj.getTitle());
			// The song joins the list before it is stored, so if insertOrUpdate throws, the loop
			// stops and that song is still delivered to the controller.
			songObjList.add(songObj);
			bSongDao.insertOrUpdate(songObj);
			success = true;
		}
	}

	private void catchLog(String text) {
	}

}
