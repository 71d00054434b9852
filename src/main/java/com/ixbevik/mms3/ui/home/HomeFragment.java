/*
 * Shows a home screen with three switchable sections (albums, an indexed A–Z artist list with
 * search, and songs) above a playlist pager that advances on its own. onCreateView binds the views
 * and loads songs and artists from the local database. onViewCreated loads albums and playlists,
 * and starts a background download for a kind when Utils.checkConfigInterval accepts its stored
 * ping time against 5*60 or when its table is empty. Each background task is handed this fragment.
 * The public display, reload and ping methods reread or replace state from outside. clickOption (1
 * albums, 2 artists, 3 songs) is the shared state that picks the shown list, decides whether a
 * refresh redraws it and routes taps.
 */
package com.ixbevik.mms3.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.adapter.A_Z_Adapter;
import com.ixbevik.mms3.adapter.AlbumListAdapter;
import com.ixbevik.mms3.adapter.PlaylistPagerAdapter;
import com.ixbevik.mms3.adapter.SongListAdapter;
import com.ixbevik.mms3.async.AlbumAsync;
import com.ixbevik.mms3.async.AlreadyBoughtEverythingAsync;
import com.ixbevik.mms3.async.ArtistSearchAsync;
import com.ixbevik.mms3.async.DownloadPlaylistAsync;
import com.ixbevik.mms3.async.SongAsync;
import com.ixbevik.mms3.db.AlbumDao;
import com.ixbevik.mms3.db.ArtistDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.db.PlaylistDao;
import com.ixbevik.mms3.db.SongsDao;
import com.ixbevik.mms3.lib.IndexableListView;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.model.ArtistObj;
import com.ixbevik.mms3.model.PlaylistObj;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.AlbumListOfArtistActivityChildScreen;
import com.ixbevik.mms3.ui.SongDetailActivity;
import com.ixbevik.mms3.ui.SongsFromAlbumActivity;
import com.ixbevik.mms3.utils.DialogUtils;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for item clicks on both the main list and the indexed artist list; onItemClick routes by
 * clickOption, not by which view was tapped.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.linearLayoutAlbum)
    LinearLayout llAlbumSection;
    @BindView(R.id.linearLayoutSinger)
    LinearLayout llArtistSection;
    @BindView(R.id.linearLayoutSong)
    LinearLayout llSongsSection;
    @BindView(R.id.searchbar)
    LinearLayout searchbar;
    @BindView(R.id.indexListView)
    IndexableListView indexListView;
    @BindView(R.id.etArtist)
    EditText etArtist;
    @BindView(R.id.btnArtistSearch)
    ImageView btnSearch;
    @BindView(R.id.brnsearchCancle)
    ImageView btnSearchCancle;
    @BindView(R.id.mainListView)
    ListView listView;
    @BindView(R.id.pager_playlist)
    ViewPager pagerPlaylist;

    private SongsDao songDao;
    private AlbumDao albumDao;
    private PlaylistDao playlistDao;

    private DatabaseManager dbm;
    private ArrayList<AlbumObj> albumList;
    private ArrayList<SongObj> songList;
    private ArrayList<ArtistObj> singerList;
    /**
     * The full artist list from the database, kept so that cancelling or clearing a search can
     * restore it after reload_artist_data has swapped in other results.
     */
    private ArrayList<ArtistObj> originalSingerList;

    /**
     * Starts empty so that displayPlaylistData's size check loads from the database if nothing was
     * loaded yet.
     */
    private ArrayList<PlaylistObj> festivalList = new ArrayList<>();
    private PlaylistPagerAdapter festivalAdp;
    /**
     * Index of the next pager page the timer moves to; it wraps to 0 once it equals the page
     * count.
     */
    private int currentPage = 0;
    private Timer swipeTimer;
    private static final String FUNNEL_TAG = "MainActivity";
    /**
     * Section code: 1 albums, 2 artists, 3 songs; the screen starts on albums.
     */
    private int clickOption = 1;

    private ProgressDialog progressDialog;

    protected SharedPreferences.Editor edit;
    /**
     * The display methods keep the scroll position only while this is true, and clear it after
     * redrawing the active section.
     */
    private boolean isLoadMore;
    /**
     * First visible row, saved before an adapter swap so the list can be put back there.
     */
    private int lastViewedPosition;
    /**
     * Pixel offset of that row below the list's top padding.
     */
    private int top;
    String artistdata;
    A_Z_Adapter az_adp;
    protected SharedPreferences pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        // The ping-time keys, "isToSyncSongs" and "username" are all read from this file.
        pref = getActivity().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();
        isLoadMore = false;

        // Shared by the loads in onCreateView and onViewCreated; the later helpers each open their
        // own DatabaseManager.
        dbm = new DatabaseManager(getActivity());
        /* Get Song Data For List View  */
        songList = new SongsDao(dbm).getAll();
        /* Get Singer data for list view */
        singerList = new ArtistDao(dbm).getAll();
        // Same list object, not a copy; reload_artist_data replaces the singerList reference
        // instead of changing this list, so the full list survives a search.
        originalSingerList = singerList;
        /* Set Adapter for A-Z list (Artist)  */
        az_adp = new A_Z_Adapter(getActivity(), android.R.layout.simple_list_item_1, singerList);
        indexListView.setAdapter(az_adp);
        indexListView.setFastScrollEnabled(true);
        // onItemClick reads singerList for these taps, because clickOption is 2 whenever this list
        // is visible.
        indexListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /* Get Album Data first time Applications Launch  */
        albumList = new AlbumDao(dbm).getAll();
        // An empty album table means nothing has been downloaded yet. The dialog stays up until
        // displayAlbumData (or displaySongData) dismisses it or the offline branch does.
        if (albumList.size() == 0) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.prompt_msg_loading_data));
            progressDialog.show();
        }
        /* Set Album List to Home Screen as Default */
        setMyAdapter(clickOption);
        /* Toolbar section buttons setup for album song  & singer */
        setupSectionControls();
        llAlbumSection.setSelected(true);

        // Ping times are stored in seconds (see updateLastPingTime); 0 when the key was never
        // written.
        Long albumPingTime = pref.getLong("last_ping_time_album", 0);
        Long festivalPingTime = pref.getLong("last_ping_time_festival", 0);

        // Album data is requested if the interval check passes, and otherwise still if the album
        // table is empty.
        if (Utils.checkConfigInterval(5 * 60, albumPingTime)) {
            downloadAlbumDataFirst();
        } else {
            if (albumList.size() == 0) {
                downloadAlbumDataFirst();
            }
        }

        /*    Get festival data when application launch */

        if (Utils.checkConfigInterval(5 * 60, festivalPingTime)) {
            downloadPlaylistData(); // service call

        } else {
            /*  Get festival data from database   */
            playlistDao = new PlaylistDao(dbm);
            festivalList = playlistDao.getAll();

            // An empty playlist table still triggers a download even inside the interval; a
            // non-empty one is shown directly, and because playlistDao is now set,
            // displayPlaylistData reuses this list.
            if (festivalList.size() == 0) {
                downloadPlaylistData();  // service call
            } else {
                displayPlaylistData(); //festival list display
            }
        }

        /* Search the Artist List */
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isOnline() == true) {
                    artistdata = etArtist.getText().toString();
                    // The query is the field's text at tap time; the search button is swapped for
                    // the cancel button until a cancel or an emptied field swaps them back.
                    new ArtistSearchAsync(HomeFragment.this, artistdata).execute();
                    btnSearchCancle.setVisibility(View.VISIBLE);
                    btnSearch.setVisibility(View.GONE);
                } else {
                    // Also ends a loading dialog still left from an empty first launch.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showOfflineMsg();
                }
            }
        });

        /* Cancel Button to cancel the search list  */
        btnSearchCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etArtist.setText("");
                // Restores the full database list that was kept at creation.
                reload_artist_data(originalSingerList);
                btnSearchCancle.setVisibility(View.GONE);
                btnSearch.setVisibility(View.VISIBLE);

            }
        });


        etArtist.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                artistdata = etArtist.getText().toString();
                // Emptying the field by hand acts like cancel; typing other text filters nothing,
                // since searching happens only on the button tap.
                if (artistdata.equalsIgnoreCase("")) {
                    reload_artist_data(originalSingerList);
                    btnSearchCancle.setVisibility(View.GONE);
                    btnSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /*  After Searching Reload The List View Data */
    public void reload_artist_data(ArrayList<ArtistObj> newList) {
        // singerList must follow the shown list, because onItemClick looks up the tapped artist in
        // it.
        singerList = newList;
        az_adp = new A_Z_Adapter(getActivity(), android.R.layout.simple_list_item_1, singerList);
        indexListView.setAdapter(az_adp);
    }

    // Festival DownloadData Function In Home Fragment

    private void downloadPlaylistData() {
        // When offline only a message is shown and the pager keeps whatever it already has.
        if (NetworkUtils.isOnline() == true) {
            new DownloadPlaylistAsync(HomeFragment.this, new DatabaseManager(getActivity())).execute();
        } else {
            showOfflineMsg();
        }
    }

    /* Display Festival (Playlist) Data (Image and Title in the first pager)*/
    public void displayPlaylistData() {
        // Loads from the database unless onViewCreated has already loaded a non-empty list.
        if (playlistDao == null || festivalList.size() == 0) {
            playlistDao = new PlaylistDao(dbm);
            festivalList = playlistDao.getAll();
        }

        // The page count is captured once for the Update runnable below.
        festivalAdp = new PlaylistPagerAdapter(festivalList);
        final int pages = festivalList.size();
        pagerPlaylist.setAdapter(festivalAdp);
        // Bound to the looper of the calling thread; the timer runs on its own thread and only
        // posts Update here, so the pager changes on that thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {

                // With 3 pages: runs show pages 0, 1 and 2, currentPage reaches 3, and the next
                // run resets it to 0 and shows page 0 again.
                if (currentPage == pages) {
                    currentPage = 0;
                }
                pagerPlaylist.setCurrentItem(currentPage++, true);
            }
        };
        // A second call replaces the timer of the first, so one timer moves the pager.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        swipeTimer = new Timer();
        // First move after 5 seconds, then every 5 seconds.
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);
    }

    private void downloadAlbumDataFirst() {
        // Switches the list back to the album section before requesting data.
        clickOption = 1;
        setMyAdapter(clickOption);
        if (NetworkUtils.isOnline() == true) {
            // Asks for data from the highest stored album version, which is at least 1.
            new AlbumAsync(HomeFragment.this, new DatabaseManager(getActivity()), false, getAlbumLastVersion()).execute();
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            showOfflineMsg();
        }
    }

    /**
     * Stops the pager timer with its view, so a view made again from the back stack does not
     * add a second timer moving the same pager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    /* Sync Order Songs With WebServer*/
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before syncing so that a later resume does not sync again unless the
        // flag is set anew.
        if (pref.getBoolean("isToSyncSongs", false)) {
            pref.edit().putBoolean("isToSyncSongs", false).apply();
            syncSongs();
        }
    }

    private void syncSongs() {
        // Sends an empty user name if none is stored.
        new AlreadyBoughtEverythingAsync(getActivity(), pref.getString("username", "")).execute();
    }

    /**
     * position is a section code, not a list row. The artist case only changes visibility, since
     * the indexed list already has its adapter from onCreateView or reload_artist_data. Any other
     * code changes nothing.
     */
    private void setMyAdapter(int position) {
        if (position == 1) {
            AlbumListAdapter adapter = new AlbumListAdapter(albumList, 0, FUNNEL_TAG);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.VISIBLE);
            indexListView.setVisibility(View.INVISIBLE);
            searchbar.setVisibility(View.GONE);
        } else if (position == 2) {
            listView.setVisibility(View.GONE);
            indexListView.setVisibility(View.VISIBLE);
            searchbar.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            SongListAdapter adapter = new SongListAdapter(songList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.VISIBLE);
            indexListView.setVisibility(View.INVISIBLE);
            searchbar.setVisibility(View.GONE);
        }
    }

    private void setupSectionControls() {
        llAlbumSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llAlbumSection.setSelected(true);
                llArtistSection.setSelected(false);
                llSongsSection.setSelected(false);
                clickOption = 1;
                setMyAdapter(clickOption);
                // Tapping albums fetches only when the album table is empty, and shows no loading
                // dialog.
                if (albumList.size() == 0) {
                    if (NetworkUtils.isOnline() == true) {
                        new AlbumAsync(HomeFragment.this, new DatabaseManager(getActivity()), false, getAlbumLastVersion()).execute();

                    } else {
                        showOfflineMsg();
                    }
                }
            }
        });

        llArtistSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llAlbumSection.setSelected(false);
                llArtistSection.setSelected(true);
                llSongsSection.setSelected(false);
                clickOption = 2;
                setMyAdapter(clickOption);
            }
        });

        llSongsSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llAlbumSection.setSelected(false);
                llArtistSection.setSelected(false);
                llSongsSection.setSelected(true);
                clickOption = 3;
                setMyAdapter(clickOption);

                // Same rule as for albums at launch, using the song ping key; an empty table
                // within the interval also shows the loading dialog.
                Long songPingTime = pref.getLong("last_ping_time_song", 0);
                if (Utils.checkConfigInterval(5 * 60, songPingTime)) {
                    downloadSongs();
                } else {
                    if (songList.size() == 0) {
                        // Reuses the first-launch dialog if one was created.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setMessage(getString(R.string.prompt_msg_loading_data));
                        }
                        progressDialog.show();
                        downloadSongs();
                    }
                }
            }
        });
    }

    private void downloadSongs() {
        if (NetworkUtils.isOnline() == true) {
            new SongAsync(HomeFragment.this, new DatabaseManager(getActivity()), false, getSongLastVersion()).execute();
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            showOfflineMsg();
        }
    }

    public void displaySongData() {
        // Ends the loading dialog the songs section shows for an empty table.
        if ((progressDialog != null && progressDialog.isShowing()))
            progressDialog.dismiss();
        // songList is replaced even when another section is showing, so a later switch to songs
        // shows the fresh list through setMyAdapter(3).
        songDao = new SongsDao(new DatabaseManager(getActivity()));
        songList = songDao.getAll();
        final SongListAdapter adapter = new SongListAdapter(songList);
        if (clickOption == 3) {
            if (isLoadMore) {
                // Keeps the view in place over the swap: if row 40 is on top, shifted 12 px up, it
                // is restored to row 40 at offset -12.
                lastViewedPosition = listView.getFirstVisiblePosition();
                View view = listView.getChildAt(0);
                // Offset of the top row below the list's padding, or 0 when no row is laid out.
                top = (view == null) ? 0 : view.getTop() - listView.getPaddingTop();
                listView.setAdapter(adapter);
                listView.setSelectionFromTop(lastViewedPosition, top);
            } else {
                listView.setAdapter(adapter);
            }
            isLoadMore = false;
        }
    }

    public int getAlbumLastVersion() {
        AlbumDao albumDao = new AlbumDao(new DatabaseManager(getActivity()));
        int lastVersion = albumDao.getLastVersion();
        // A stored version of 0 is sent as 1, so the request never asks from version 0.
        if (lastVersion == 0) {
            lastVersion = 1;
        }
        return lastVersion;
    }

    /**
     * Same rule as getAlbumLastVersion, applied to the song table.
     */
    public int getSongLastVersion() {
        SongsDao songsDao = new SongsDao(new DatabaseManager(getActivity()));
        int lastVersion = songsDao.getLastVersion();
        if (lastVersion == 0) {
            lastVersion = 1;
        }
        return lastVersion;
    }

    public void updateLastPingTime(int option) {
        Long pingTime;
        // Seconds since the epoch. Note that option 2 is songs here and 3 is playlists, unlike
        // clickOption. Any other option writes nothing. commit() saves before returning.
        pingTime = System.currentTimeMillis() / 1000;
        switch (option) {
            case 1:
                edit.putLong("last_ping_time_album", pingTime).commit();
                break;
            case 2:
                edit.putLong("last_ping_time_song", pingTime).commit();
                break;
            case 3:
                edit.putLong("last_ping_time_festival", pingTime).commit();
                break;
        }
    }

    public void displayAlbumData() {
        if ((progressDialog != null && progressDialog.isShowing()))
            progressDialog.dismiss();
        albumDao = new AlbumDao(new DatabaseManager(getActivity()));
        albumList = albumDao.getAll();
        // albumList is always refreshed, but the list is redrawn only while the album section is
        // shown.
        if (clickOption == 1) {
            AlbumListAdapter adapter = new AlbumListAdapter(albumList, 0, FUNNEL_TAG);
            if (isLoadMore) {
                lastViewedPosition = listView.getFirstVisiblePosition();
                View view = listView.getChildAt(0);
                top = (view == null) ? 0 : view.getTop() - listView.getPaddingTop();
                listView.setAdapter(adapter);
                listView.setSelectionFromTop(lastViewedPosition, top);
            } else {
                listView.setAdapter(adapter);
            }
            isLoadMore = false;
        }
    }

    public void showOfflineMsg() {
        DialogUtils.promptMsgWithTheme(getActivity(), getString(R.string.prompt_msg_no_internet));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows at or beyond the current list's size are ignored in every section.
        if (clickOption == 1) {
            Intent i = new Intent(FacebookSdk.getApplicationContext(), SongsFromAlbumActivity.class);
            if (position < albumList.size()) {
                i.putExtra("AlbumID", albumList.get(position).getAlbumID());
                i.putExtra("VIEW", 1);
                startActivity(i);
                GAUtils.getObjInstance().sendBrowsingAction("Tap album for detail", FUNNEL_TAG);
            }
        } else if (clickOption == 2) {
            Intent i = new Intent(FacebookSdk.getApplicationContext(), AlbumListOfArtistActivityChildScreen.class);
            if (position < singerList.size()) {
                // The artist comes from singerList, so during a search a tap maps to the result
                // list shown.
                ArtistObj artistObj = singerList.get(position);
                i.putExtra("artistid", artistObj.getArtistID());
                i.putExtra("VIEW", 2);
                startActivity(i);
                GAUtils.getObjInstance().sendBrowsingAction("Tap singer for album list", artistObj.getArtistEngName());
            }
        } else if (clickOption == 3) {
            Intent i = new Intent(FacebookSdk.getApplicationContext(), SongDetailActivity.class);
            if (position < songList.size()) {
                SongObj obj = songList.get(position);
                i.putExtra("SONG_OBJ", obj);
                startActivity(i);
                GAUtils.getObjInstance().sendBrowsingAction("Tap song from song list", obj.getTitle());
            }
        }
    }
}
