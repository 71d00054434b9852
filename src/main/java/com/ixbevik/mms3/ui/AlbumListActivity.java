/*
 * Lists albums for a type passed in the launching intent, fetching them with AlbumTypeAlbumAsync
 * when online and only showing a toast when offline. onCreate picks the analytics labels and the
 * free flag from the type, showAlbumList binds a received list to the ListView, and onItemClick
 * opens SongsFromAlbumActivity for the tapped album and reports the tap. No click can reach
 * onItemClick before showAlbumList runs, because showAlbumList both stores the list and installs
 * the click listener.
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
import com.ixbevik.mms3.async.AlbumTypeAlbumAsync;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;

import java.util.ArrayList;

public class AlbumListActivity extends ChildScreenBaseActivity implements AdapterView.OnItemClickListener {
    private ArrayList<AlbumObj> AlbumList;
    private ListView listView;
    private String type = "";
    /**
     * This screen's own analytics label; onCreate sets it from the type.
     */
    private String FUNNEL_TAG="Albums from Selected Type";
    private String screenName;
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
        // Reset to the defaults for a non-free type here; the branches below overwrite them.
        FUNNEL_TAG="Albums from Selected Type";
        screenName ="Albums based on Type Screen";
        // getExtras() must be non-null, so the launching intent has to carry at least one extra.
        type = getIntent().getExtras().getString("type");
        // An empty or missing type becomes "free"; because this branch comes first, charAt(0)
        // below never runs on an empty string. A type such as "F12" starts with a capital F and
        // gets the playlist labels, while "f12" does not, since the character test is
        // case-sensitive.
        if(type==null || type.equalsIgnoreCase("")){
            type = "free";
            isFree = true;
            FUNNEL_TAG ="Free Albums";
            screenName = "Free Albums Screen";
        }
        else if(type.charAt(0) == 'F'){
            FUNNEL_TAG ="Albums from playlist";
            screenName = "Playlist Screen";
        }
        if (NetworkUtils.isOnline()) {
            new AlbumTypeAlbumAsync(this,type).execute();
        } else {
            Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        super.showActionBar(toolbar);
    }
    public void showAlbumList(ArrayList<AlbumObj> dataList) {
        this.AlbumList = dataList;
        AlbumListAdapter adapter;
        // The adapter's second argument is 1 only for the free type, compared here without regard
        // to case.
        if(type.equalsIgnoreCase("free")){
            adapter = new AlbumListAdapter(AlbumList,1, FUNNEL_TAG);
        }
        else{
            adapter = new AlbumListAdapter(AlbumList,0, FUNNEL_TAG);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getApplicationContext(), SongsFromAlbumActivity.class);
        // position indexes the same list object that was given to the adapter, so the album id
        // matches the tapped row.
        i.putExtra("AlbumID",AlbumList.get(position).getAlbumID());
        i.putExtra("VIEW",1);
        i.putExtra("free_song",isFree);
        startActivity(i);

        // Sent after startActivity, using the label chosen in onCreate.
        GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail", FUNNEL_TAG);
    }
}
