/*
 * Lists the albums of one artist, whose id comes from the intent extra "artistid", fetching them
 * with GetAlbumByArtistIdAsync when online and showing a toast when offline. showAlbumList binds a
 * received list using the fixed FUNNEL_TAG and installs the click listener, and each tap opens
 * SongsFromAlbumActivity with that album's id. isFree is never set to true here, so these albums
 * are always opened with free_song false.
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
import com.ixbevik.mms3.adapter.AlbumListAdapter;
import com.ixbevik.mms3.async.GetAlbumByArtistIdAsync;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;

import java.util.ArrayList;

public class AlbumListOfArtistActivityChildScreen extends ChildScreenBaseActivity implements
        AdapterView.OnItemClickListener {
    private static final String FUNNEL_TAG="AlbumListOfArtistActivity";
    private ArrayList<AlbumObj> AlbumList;
    private ListView listView;
    private boolean isFree;
    Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_song_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        super.showActionBar(toolbar);
        listView = findViewById(R.id.listViewAlbumSong);
        isFree = false;
        // getExtras() must be non-null; a missing artistid key gives null, which is passed on to
        // the task unchanged.
        String artistId = getIntent().getExtras().getString("artistid");
        if (NetworkUtils.isOnline()) {
            new GetAlbumByArtistIdAsync(this,artistId).execute();
        } else {
            Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
        }
    }
    public void showAlbumList(ArrayList<AlbumObj> dataList) {
        this.AlbumList = dataList;
        AlbumListAdapter adapter = null;
        // The second argument is always 0 here, unlike the free type in AlbumListActivity, which
        // passes 1.
        adapter = new AlbumListAdapter(AlbumList,0, FUNNEL_TAG);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getApplicationContext(), SongsFromAlbumActivity.class);
        i.putExtra("AlbumID",AlbumList.get(position).getAlbumID());
        // Same extras that AlbumListActivity sends: the album id, VIEW set to 1 and free_song,
        // which is always false here.
        i.putExtra("VIEW",1);
        i.putExtra("free_song",isFree);
        startActivity(i);
    }

    /**
     * Reports this screen to analytics under a fixed screen name.
     */
    public void onSendScreenHit() {
        GAUtils.getObjInstance().sendScreenHit("Album List From Artist Screen");
    }
}
