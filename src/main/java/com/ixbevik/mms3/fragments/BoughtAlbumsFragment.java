/*
 * Shows the bought albums stored in the local database as a list and opens an album's songs when
 * one is tapped. onCreate loads the albums once through BuyAlbumDao and builds the adapter.
 * onCreateView then binds the views, which must exist before refreshEmptyView runs. Until a shared
 * preference flag marks the bought-song sync finished, a progress dialog stays up. The
 * SyncBoughtSong handler dismisses it, reloads the albums and hands the new list to the adapter.
 */
package com.ixbevik.mms3.fragments;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.adapter.AlbumListAdapter;
import com.ixbevik.mms3.db.BuyAlbumDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.events.UserEvent;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.SongsFromBoughtAlbumActivity_New;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.views.ViewPodEmpty;

import java.util.ArrayList;

public class BoughtAlbumsFragment extends BaseFragment {
    private static final String FUNNEL_TAG = "BoughtAlbums";

    @BindView(R.id.lv_bought_albums)
    ListView lvBoughtAlbums;
    @BindView(R.id.vp_empty_bought_albums)
    ViewPodEmpty vpEmpty;

    private DatabaseManager dbm;
    private BuyAlbumDao albumDao;
    private ArrayList<AlbumObj> albumList;
    private AlbumListAdapter albumAdapter;
    private ProgressDialog progressDialog;

    public static BoughtAlbumsFragment newInstance() {
        return new BoughtAlbumsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The DAO, list and adapter are built before any view exists, so when the view is
        // recreated onCreateView reuses the same adapter.
        dbm = new DatabaseManager(getActivity());
        albumDao = new BuyAlbumDao(dbm);
        albumList = albumDao.getAll();
        albumAdapter = new AlbumListAdapter(albumList, 1, FUNNEL_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bought_albums, container, false);
        ButterKnife.bind(this, rootView);

        vpEmpty.setEmptyLabel(getResources().getString(R.string.lbl_empty_bought_albums));
        refreshEmptyView();

        // A missing flag reads as false, so on the first run the dialog shows until the sync event
        // arrives.
        SharedPreferences sp = getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        boolean isSyncFinished = sp.getBoolean("IS_SYNC_BOUGHT_SONGS_FINISHED", false);
        if (!isSyncFinished) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Syncing the list of albums ...");
            progressDialog.show();
        }

        lvBoughtAlbums.setAdapter(albumAdapter);
        lvBoughtAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes albumList directly, which stays in step because the event
                // handler passes the adapter the same list it stores here.
                Intent intent = SongsFromBoughtAlbumActivity_New.newIntent("album", albumList.get(position).getAlbumID());
                startActivity(intent);

                GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail", FUNNEL_TAG);
            }
        });

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent.SyncBoughtSong syncEvent) {
        // The dialog is null when it was never created because the sync had already finished.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        ArrayList<AlbumObj> albumObjects = albumDao.getAll();

        albumList = albumObjects;
        albumAdapter.setNewItems(albumList);

        refreshEmptyView();
    }

    private void refreshEmptyView() {
        // Treats a null list like an empty one and shows the placeholder instead of the list.
        if (albumList == null || albumList.size() == 0) {
            vpEmpty.setVisibility(View.VISIBLE);
        } else {
            vpEmpty.setVisibility(View.GONE);
        }
    }
}
