/*
 * Shows the songs of one album or one genre in a list and opens a song's detail screen when a row
 * is tapped. onCreate picks the source from the integer "VIEW" extra and, when online, starts the
 * matching background task with this activity and the id. showSongListOnline then takes a song
 * list, stores it and binds it to the list view. The list and the click listener are set together
 * there, so onItemClick can only fire after a list has been shown, and it always indexes the
 * stored list.
 */
package com.ixbevik.mms3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.adapter.SongListAdapter;
import com.ixbevik.mms3.async.AlbumSongAsync;
import com.ixbevik.mms3.async.GenreSongAsync;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;

import java.util.ArrayList;

public class SongsFromAlbumActivity extends ChildScreenBaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ArrayList<SongObj> songList;
	private String album_id = "",genre_id = "", screenName;
	private int viewType;
	Toolbar toolbar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_song_list);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(view -> {
			onBackPressed();
		});

		super.showActionBar(toolbar);

		listView = findViewById(R.id.listViewAlbumSong);

		// Only 1 (album) and 5 (genre) are handled; any other value starts no load and leaves
		// screenName null.
		viewType = getIntent().getExtras().getInt("VIEW");

		if(viewType == 1){ // for album
			album_id = getIntent().getExtras().getString("AlbumID");

			// When offline only a toast appears, no task is started and the list view stays
			// without an adapter.
			if (NetworkUtils.isOnline()) {
				new AlbumSongAsync(this, album_id).execute();
			} else {
				Toast.makeText(getApplicationContext(), "You are offline.",
						Toast.LENGTH_SHORT).show();
			}

			screenName = "Songs From Album Screen";


		} else if(viewType == 5){ // for genre
			genre_id = getIntent().getExtras().getString("genreID");

			if (NetworkUtils.isOnline()) {
				new GenreSongAsync(this, genre_id).execute();
			} else {
				Toast.makeText(getApplicationContext(), "You are offline.",
						Toast.LENGTH_SHORT).show();
			}

			screenName = "Songs from Genre Screen";
		}

	}

	public void showSongListOnline(ArrayList<SongObj> songs) {
		this.songList = songs;
		final SongListAdapter adapter = new SongListAdapter(songList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// An empty list is still bound, so the screen shows no rows alongside the toast.
		if (songList.size() == 0) {
			Toast.makeText(getApplicationContext(), "Connection Problem !",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent it = new Intent(getApplicationContext(),
				SongDetailActivity.class);

		SongObj song = songList.get(position);

		it.putExtra("SONG_OBJ", song);

		startActivity(it);

		GAUtils.getObjInstance().sendBrowsingAction("Tap song from song list",
				song.getTitle());
	}


}
