/*
 * Shows a network-loaded list of albums, normally the free albums, and opens an album's songs when
 * a row is tapped. onCreateView inflates the list and picks the type, funnel tag and screen name.
 * onViewCreated starts AlbumTypeAlbumAsync_free with this fragment and that type when online, or
 * shows an offline toast. showAlbumList stores the albums, binds them and only then registers the
 * click handler, so onItemClick never runs before the list it indexes is set.
 */
package com.ixbevik.mms3.ui.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.adapter.AlbumListAdapter;
import com.ixbevik.mms3.async.AlbumTypeAlbumAsync_free;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.SongsFromAlbumActivity;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;

import java.util.ArrayList;

public class AlbumListActivity_free extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Static, so all instances share one value, and whichever instance last ran onCreateView
     * decides the tag that adapters and analytics read.
     */
    private static String FUNNEL_TAG;
    private ListView listView;
    private String type = "";
    private ArrayList<AlbumObj> AlbumList;
    private String screenName;
    private boolean isFree;

    public AlbumListActivity_free() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_album_song_list_fragment, container, false);
        listView = rootView.findViewById(R.id.listViewAlbumSong);

        isFree = false;
        FUNNEL_TAG = "Albums from Selected Type";
        screenName = "Albums based on Type Screen";

        // no type given (or "free", set by an earlier view of this fragment): show the free albums
        if (type == null || type.equalsIgnoreCase("") || type.equalsIgnoreCase("free")) {
            type="free";
            isFree = true;
            FUNNEL_TAG = "Free Albums";
            screenName = "Free Albums Screen";
        } else if (type.charAt(0) == 'F') {
            FUNNEL_TAG = "Albums from playlist";
            screenName = "Playlist Screen";
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (NetworkUtils.isOnline()) {
            new AlbumTypeAlbumAsync_free(this, type).execute();
        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must be called after onCreateView, because it uses listView. The free type selects adapter
     * mode 1 and every other type mode 0. For example, type "free" gives new
     * AlbumListAdapter(list, 1, "Free Albums").
     */
    public void showAlbumList(ArrayList<AlbumObj> albumList) {
        this.AlbumList = albumList;
        AlbumListAdapter albumListAdapter;
        if (type.equalsIgnoreCase("free")) {
            albumListAdapter = new AlbumListAdapter(AlbumList, 1, FUNNEL_TAG);
        } else {
            albumListAdapter = new AlbumListAdapter(AlbumList, 0, FUNNEL_TAG);
        }
        listView.setAdapter(albumListAdapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), SongsFromAlbumActivity.class);
        // position indexes the same list the adapter was built over, so row and album line up.
        intent.putExtra("AlbumID", AlbumList.get(position).getAlbumID());
        intent.putExtra("VIEW", 1);
        // True only when onCreateView took the free branch, so the song screen learns whether
        // these albums are the free ones.
        intent.putExtra("free_song", isFree);

        startActivity(intent);
        GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail", FUNNEL_TAG);
    }


}
