/*
 * Shows the albums returned by BestSellingAlbumAsync and opens an album's songs on tap.
 * onViewCreated starts the task with this fragment and a DatabaseManager when the device is
 * online, or shows an offline toast. showAlbumList stores the list, binds it in adapter mode 0 and
 * only then registers the click handler, so taps always find albumList set.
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
import com.ixbevik.mms3.async.BestSellingAlbumAsync;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.SongsFromAlbumActivity;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;

import java.util.ArrayList;

public class BestSellingAlbumsActivity extends Fragment implements AdapterView.OnItemClickListener {

    private static final String FUNNEL_TAG = "BestSellingAlbumsActivity";

    private ListView listView;
    private int view;
    private ArrayList<AlbumObj> albumList ;

    public BestSellingAlbumsActivity() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_album_song_list_fragment, container, false);
        listView = rootView.findViewById(R.id.listViewAlbumSong);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (NetworkUtils.isOnline()) {
            // The DatabaseManager is built on the application context rather than on the hosting
            // activity.
            new BestSellingAlbumAsync(this, new DatabaseManager(FacebookSdk.getApplicationContext())).execute();
        } else {
            Toast.makeText(getActivity(), "You are offline.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses listView, so it must run after onCreateView. A repeated call replaces both the stored
     * list and the adapter, which keeps click indexes matched to the rows shown.
     */
    public void showAlbumList(ArrayList<AlbumObj> list) {
        this.albumList = list;
        AlbumListAdapter albumListAdapter = new AlbumListAdapter(albumList, 0, FUNNEL_TAG);
        listView.setAdapter(albumListAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), SongsFromAlbumActivity.class);
        // VIEW 1 is the same value the other album lists send to SongsFromAlbumActivity.
        intent.putExtra("AlbumID", albumList.get(index).getAlbumID());
        intent.putExtra("VIEW", 1);
        startActivity(intent);
        GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail",FUNNEL_TAG);

    }
}
