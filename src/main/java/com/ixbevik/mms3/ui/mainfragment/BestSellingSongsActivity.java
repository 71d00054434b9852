/*
 * Shows the songs returned by BestSellingSongAsync and opens a song's detail screen on tap.
 * onCreateView binds the list and reads the VIEW extra and shared preferences. onViewCreated
 * starts the task when the device is online, or shows an offline toast. showSongListOnLine stores
 * and binds the songs before registering the click handler, and onItemClick passes the tapped
 * SongObj on whole.
 */
package com.ixbevik.mms3.ui.mainfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.adapter.SongListAdapter;
import com.ixbevik.mms3.async.BestSellingSongAsync;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.SongDetailActivity;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;

import java.util.ArrayList;

public class BestSellingSongsActivity extends Fragment implements AdapterView.OnItemClickListener {

    protected SharedPreferences pref;
    protected SharedPreferences.Editor edit;
    private ListView listView;
    private int viewint;
    private ArrayList<SongObj> songList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_album_song_list_fragment, container, false);
        listView = rootView.findViewById(R.id.listViewAlbumSong);
        // Read from the hosting activity's intent, with 0 when the extra is absent.
        viewint = getActivity().getIntent().getIntExtra("VIEW", 0);

        // This file uses the same private "IxbeVik" preferences as the bought-songs screen.
        pref = getActivity().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("mmsdev", "songList Activity >>>> From TopLocal Song > ");

        if (NetworkUtils.isOnline()) {
            new BestSellingSongAsync(this, new DatabaseManager(FacebookSdk.getApplicationContext()), FacebookSdk.getApplicationContext()).execute();
        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The adapter is set before the size check, so an empty result clears the list on screen and
     * also raises the connection toast.
     */
    public void showSongListOnLine(ArrayList<SongObj> list) {
        this.songList = list;
        SongListAdapter songListAdapter = new SongListAdapter(songList);
        listView.setAdapter(songListAdapter);
        listView.setOnItemClickListener(this);
        if (songList.size() == 0) {
            Toast.makeText(getActivity(), "Connection Problem !", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), SongDetailActivity.class);
        SongObj obj = songList.get(index);
        // The whole object is sent, so SongObj must be Parcelable or Serializable for putExtra to
        // accept it.
        intent.putExtra("SONG_OBJ", obj);
        startActivity(intent);
        // The analytics label is the song's title, not a fixed funnel tag.
        GAUtils.getObjInstance().sendBrowsingAction("Tap song from song list", obj.getTitle());
    }


}
