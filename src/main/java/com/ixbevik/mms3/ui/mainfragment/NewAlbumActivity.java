/*
 * Shows the albums returned by LatestAlbumAsync and opens an album's songs on tap. onViewCreated
 * starts the task with this fragment and a DatabaseManager when online, or shows an offline toast.
 * showAlbumList stores the list and only then registers the click handler, so onItemClick always
 * has AlbumList to index.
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
import com.ixbevik.mms3.async.LatestAlbumAsync;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.SongsFromAlbumActivity;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;

import java.util.ArrayList;

public class NewAlbumActivity extends Fragment implements AdapterView.OnItemClickListener {

    private static final String FUNNEL_TAG = "NewAlbumActivity";

    private ListView listView;
    private ArrayList<AlbumObj> AlbumList;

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
            // Here the DatabaseManager is given the hosting activity, unlike the best-selling
            // screens, which pass the application context.
            new LatestAlbumAsync(this, new DatabaseManager(getActivity())).execute();
        } else {
            Toast.makeText(getActivity(), "You are offline.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs listView from onCreateView. Adapter mode 0 is the same as for the other non-free album
     * lists.
     */
    public void showAlbumList(ArrayList<AlbumObj> list) {
        this.AlbumList = list;
        AlbumListAdapter albumListAdapter = new AlbumListAdapter(AlbumList, 0, FUNNEL_TAG);
        listView.setAdapter(albumListAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), SongsFromAlbumActivity.class);
        // index maps straight into AlbumList, the list the adapter was built from.
        intent.putExtra("AlbumID", AlbumList.get(index).getAlbumID());
        intent.putExtra("VIEW", 1);
        startActivity(intent);
        GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail", FUNNEL_TAG);
    }


}
