/*
 * Shows the genres returned by GenreAsync and opens the songs of a tapped genre. onViewCreated
 * starts the task with this fragment when online, or shows an offline toast. showGenreList stores
 * the genres and registers the click handler after binding, so onItemClick always has genreList to
 * index.
 */
package com.ixbevik.mms3.ui.mainfragment;

import android.app.ProgressDialog;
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
import com.ixbevik.mms3.adapter.GenreAdapter;
import com.ixbevik.mms3.async.GenreAsync;
import com.ixbevik.mms3.model.ObjGenre;
import com.ixbevik.mms3.ui.SongsFromAlbumActivity;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;

import java.util.ArrayList;

public class SearchByGenreActivity extends Fragment implements AdapterView.OnItemClickListener {

    private ProgressDialog progressDialog;
    private ListView listView;
    private ArrayList<ObjGenre> genreList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_genre_fragment, container, false);
        listView = rootView.findViewById(R.id.searchList);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (NetworkUtils.isOnline()) {
            // The task is handed this fragment; nothing else in this class fills genreList.
            new GenreAsync(this).execute();
        } else {
            Toast.makeText(getActivity(), "You are offline.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses listView, so it must run after onCreateView. A later call replaces both the list and
     * the adapter together, keeping indexes matched.
     */
    public void showGenreList(ArrayList<ObjGenre> list) {
        this.genreList = list;
        GenreAdapter genreAdapter = new GenreAdapter(genreList);
        listView.setAdapter(genreAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

        Intent intent = new Intent(FacebookSdk.getApplicationContext(), SongsFromAlbumActivity.class);
        ObjGenre objGenre = genreList.get(index);
        // Opens the same SongsFromAlbumActivity as the album lists, but with a genreID extra and
        // VIEW 5 instead of AlbumID and VIEW 1.
        intent.putExtra("genreID", objGenre.getGenreId());
        intent.putExtra("VIEW", 5);
        startActivity(intent);
        GAUtils.getObjInstance().sendBrowsingAction("Tap search by genre", objGenre.getGenreName());

    }
}
