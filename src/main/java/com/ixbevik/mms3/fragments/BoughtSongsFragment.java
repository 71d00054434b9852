/*
 * Lists the user's bought songs, from the purchase table, the SMS purchase table or one album, in
 * an expandable list split into downloaded and not-downloaded groups, and plays, downloads or
 * deletes them. syncSongs picks the source from fromType and turns the SongObj records into
 * SongModels. syncDownloadStatus then matches them to MediaStore files under storeDir,
 * initSongCategories groups them, and populateDataInSongAdapter hands the groups to the
 * SongAdapter. Tapping a song whose id is 0 starts a download through DownloadManager, whose
 * completion broadcast leads to checkDownloadStatus, which rescans that one song and moves it in
 * the adapter. The fragment is also the MediaPlayerControl for a PMKMusicController and drives one
 * MediaPlayer created in onCreate and released in onDestroy. Songs are loaded in onCreate before
 * any view exists, so every later refresh checks songAdapter for null first.
 */
package com.ixbevik.mms3.fragments;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.adapter.SongAdapter;
import com.ixbevik.mms3.async.AlbumSongsAsync;
import com.ixbevik.mms3.async.DownloadSongAsyncFromFragment;
import com.ixbevik.mms3.controllers.AlbumSongsController;
import com.ixbevik.mms3.controllers.SongListController;
import com.ixbevik.mms3.controllers.YesNoConfirmController;
import com.ixbevik.mms3.db.BuySmsSongsDao;
import com.ixbevik.mms3.db.BuySongsDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.events.UserEvent;
import com.ixbevik.mms3.model.SongCategory;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.player.PMKMusicController;
import com.ixbevik.mms3.player.SongModel;
import com.ixbevik.mms3.utils.DialogUtils;
import com.ixbevik.mms3.utils.FileUtils;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.NotificationUtils;
import com.ixbevik.mms3.views.ViewPodEmpty;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Two roles: SongAdapter is built with this object as its SongListController, so taps come back
 * through onTapSong and onTapDeleteSong, and PMKMusicController reads playback state through the
 * MediaPlayerControl methods below.
 */
public class BoughtSongsFragment extends BaseFragment implements
        MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, SongListController {

    /**
     * Public Music directory; downloads go into its subfolder, which storeDir names and
     * syncDownloadStatus uses as the path prefix in its MediaStore query.
     */
    File rootDir;
    File storeDir;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String BARG_FROM_TYPE = "BARG_FROM_TYPE";
    private static final String BARG_ALBUM_ID = "BARG_ALBUM_ID";

    /**
     * Accepted fromType values, compared ignoring case in syncSongs; a null or other value loads
     * no songs.
     */
    public static final String FROM_TYPE_SONGS = "songs";
    public static final String FROM_TYPE_SONGS_SMS = "songs_sms";
    public static final String FROM_TYPE_ALBUM = "album";

    /**
     * albumId is read only when fromType is FROM_TYPE_ALBUM and may be null otherwise.
     */
    private String fromType, albumId;


    private MediaPlayer player; //Media Player
    /**
     * Current songs; a SongModel whose id is 0 has no matching stored file and counts as not
     * downloaded.
     */
    private List<SongModel> songModelList;
    private SongAdapter songAdapter; //song Adapter

    private BuySongsDao songDao;
    private BuySmsSongsDao smsSongDao;
    private ProgressDialog progressDialog;
    private int songPosition;

    /**
     * Written by both playSong and downloadSong; checkDownloadStatus reads it for the completion
     * notification text, and playSong uses it in its error toast.
     */
    private String songTitle = "";

    /**
     * Views bound by ButterKnife in onCreateView; they are null before that runs.
     */
    @BindView(R.id.lv_songs)
    ExpandableListView lvSongs;
    @BindView(R.id.fl_bought_songs_container)
    FrameLayout flBoughtSongsContainer;
    @BindView(R.id.vp_empty_bought_songs)
    ViewPodEmpty vpEmpty;

    /**
     * Keyed by group id, 0 for downloaded and 1 for not downloaded; initSongCategories replaces
     * both arrays on each run, so groups that became empty disappear.
     */
    protected SparseArray<SongCategory> categories = new SparseArray<SongCategory>();
    protected SparseArray<ArrayList<SongModel>> songsBasedOnCategory = new SparseArray<ArrayList<SongModel>>();

    /**
     * Created in onCreate and shared by the DAOs and AlbumSongsAsync.
     */
    private DatabaseManager dbm;

    /**
     * Built in setController each time the view is created; onDestroy hides it before the player
     * is released.
     */
    private PMKMusicController controller;

    /**
     * The id is stored only when non-null, so onCreate then reads a missing key and albumId stays
     * null.
     */
    public static BoughtSongsFragment newInstance(String fromType, String id) {
        BoughtSongsFragment frag = new BoughtSongsFragment();
        Bundle args = new Bundle();
        args.putString(BARG_FROM_TYPE, fromType);
        if (id != null)
            args.putString(BARG_ALBUM_ID, id);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Fragments are recreated through this no-argument constructor, which is why the settings
     * travel in the arguments Bundle rather than constructor parameters.
     */
    public BoughtSongsFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbm = new DatabaseManager(getActivity());

        // Downloads land in the Music folder's subfolder, and storeDir must name that same folder
        // for the MediaStore prefix match to find them.
        rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        storeDir = new File(rootDir, "/IxbeVik");
        songModelList = new ArrayList<>();

        Bundle args = getArguments();
        if (args != null) {
            fromType = args.getString(BARG_FROM_TYPE);
            albumId = args.getString(BARG_ALBUM_ID);
        }

        // Runtime permission checks exist only from Android M; older versions grant storage access
        // at install, so songs sync at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                // Without read permission the list stays empty until onRequestPermissionsResult
                // (code 3) fills it; the player is set up below either way.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            } else {
                syncSongs();
            }
        } else {
            syncSongs();
        }

        // Runs even while permission is pending; songModelList is then the empty list from above
        // and no groups are built.
        initSongCategories();

        // onPrepared is empty because playSong prepares synchronously and starts the player
        // itself.
        songPosition = 0;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 3 is the one onCreate uses. Results for other codes change nothing.
            case 3:
                // The result arrays are empty when the request is interrupted, hence the length
                // check before index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    syncSongs();
                    initSongCategories();
                    // The adapter exists only after onCreateView; if it has not run yet it will
                    // populate from the groups rebuilt here.
                    if (songAdapter != null) populateDataInSongAdapter();
                    storeRead = true;
                } else {
                    storeRead = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Outcome of the last code 3 request; false until a result arrives and set only in
     * onRequestPermissionsResult.
     */
    boolean storeRead = false;

    /**
     * Returns true below Android M or when the permission is held; otherwise it asks through the
     * activity, so the answer goes to the activity's result callback rather than this fragment's.
     */
    public boolean isReadStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bought_songs,container,false);
        ButterKnife.bind(this,view);

        songAdapter = new SongAdapter(this);
        lvSongs.setAdapter(songAdapter);

        vpEmpty.setEmptyLabel(getResources().getString(R.string.lbl_empty_bought_songs));

        populateDataInSongAdapter();

        // The flag is read from the same preferences file that holds the download id.
        SharedPreferences preferences = getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        boolean isSyncedBoughtSongs = preferences.getBoolean("IS_SYNC_BOUGHT_SONGS_FINISHED", false);
        // Until the bought-song sync is recorded as finished, a loading dialog covers the list.
        // onEventMainThread dismisses it. An album view reuses the dialog its loader already
        // shows, as the loader dismisses only the dialog this field holds.
        if(!isSyncedBoughtSongs){
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            progressDialog.setMessage(getString(R.string.prompt_msg_loading_data));
            progressDialog.show();
        }

        setController();

        return view;
    }

    /**
     * The controller sits over the list container and reads position, duration and play state back
     * through this fragment's MediaPlayerControl methods.
     */
    private void setController() {
        controller = new PMKMusicController(getActivity());
        controller.setMediaPlayer(this);
        controller.setAnchorView(flBoughtSongsContainer);
        controller.setEnabled(true);
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * The session id and buffer percentage are fixed at 0; playback only ever uses stored files
     * addressed by MediaStore content URIs.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Returns 0 whenever the player is not playing, so while paused the controller shows a
     * position and duration of 0.
     */
    @Override
    public int getCurrentPosition() {
        if (player.isPlaying()) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (player.isPlaying()) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    /**
     * Each song starts with id 0 (not downloaded) and empty artist. The SongObj song id string
     * becomes the first field, which onTapSong later reads back with getSongid() as the download
     * URL. Empty input yields an empty list.
     */
    public List<SongModel> changeToSongModel(List<SongObj> songs){
        List<SongModel> songList = new ArrayList<>();
        for(SongObj song:songs){
            String song_name = song.getTitle();
            String song_id = song.getSongID();
            songList.add(new SongModel(song_id, 0L, song_name, ""));
        }
        return songList;
    }

    /**
     * Keeps the DAO in songDao; the result still needs syncDownloadStatus to mark stored songs.
     */
    private List<SongModel> getBuySongList(){
        songDao = new BuySongsDao(dbm);
        return changeToSongModel(songDao.getAll());
    }

    /**
     * Same as getBuySongList but reads the SMS purchase table through smsSongDao.
     */
    private List<SongModel> getSmsSongList(){
        smsSongDao = new BuySmsSongsDao(dbm);
        new ArrayList<SongModel>().clear();
        return changeToSongModel(smsSongDao.getAll());
    }

    /**
     * Returns the album's songs cached in the database at once, or the previous songModelList when
     * the cache is empty. AlbumSongsAsync is started either way, and its callback replaces the
     * list and refreshes the screen when it finishes.
     */
    private List<SongModel> getAlbumSongs(String albumId){
       ArrayList<SongObj> songsFromDb = new BuySongsDao(dbm).getSongByAlbum(albumId);
       if(songsFromDb.size() > 0)
           songModelList = changeToSongModel(songsFromDb);


        // With nothing cached the screen would be empty, so a dialog covers it until the callback
        // dismisses it.
        if (songsFromDb.size() == 0) {
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            progressDialog.setMessage("Loading songs from album. Please wait.");
            progressDialog.show();
        }
        AlbumSongsAsync albumSongsAsync = new AlbumSongsAsync(dbm, albumId, new AlbumSongsController() {
            @Override
            public void onAlbumSongsLoaded(List<SongObj> songObjs) {
                // The callback can arrive after the fragment has left its activity; without this
                // check getActivity() would be null in the steps below.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    List<SongModel> songModels = changeToSongModel(songObjs);
                    // Freshly built models all have id 0, so the MediaStore match must run again
                    // before grouping.
                    songModelList = syncDownloadStatus(songModels);
                    initSongCategories();
                    if (songAdapter != null) {
                        populateDataInSongAdapter();
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        albumSongsAsync.execute();


        return songModelList;
    }

    /**
     * Looks up audio in MediaStore whose file path starts with storeDir and marks matching songs
     * in place, returning the same list. Songs with no match keep id 0; when several files match
     * one title, the last row read wins. Without an activity the list comes back unchanged.
     */
    private List<SongModel> syncDownloadStatus(List<SongModel> songModelList){
        if(getActivity() != null) {
            Cursor cursor = getActivity().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Audio.Media.DATA + " LIKE ?",
                    new String[]{storeDir.getPath() + "%"},
                    null);
            // An empty result leaves every song as it was; the cursor is still closed below.
            if (cursor != null && cursor.moveToFirst()) {

                //get columns
                int titleColumn = cursor.getColumnIndex
                        (MediaStore.Audio.Media.DISPLAY_NAME);
                int idColumn = cursor.getColumnIndex
                        (MediaStore.Audio.Media._ID);
                int artistColumn = cursor.getColumnIndex
                        (MediaStore.Audio.Media.ARTIST);
                //match stored files to songs by title
                do {
                    long song_id = cursor.getLong(idColumn);
                    String song_name = cursor.getString(titleColumn);
                    String song_artist = cursor.getString(artistColumn);
                    for (SongModel song : songModelList) {
                        // A stored file counts as this song when its display name, without its
                        // extension, equals the title ignoring case; for example "Song A.m4a"
                        // matches the title "song a". The MediaStore _ID is then stored as the
                        // song id, which marks the song as downloaded.
                        if (song_name.replaceFirst("\\.[^.]*$", "").equalsIgnoreCase(song.getTitle())) {
                            song.setId(song_id);
                            song.setArtist(song_artist);
                        }
                    }
                }
                while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        }
        return songModelList;
    }

    /**
     * Single-song form of the method above, used once a download completes so only that song is
     * rescanned.
     */
    private SongModel syncDownloadStatus(SongModel songModel){
        if(getActivity() != null) {
            Cursor cursor = getActivity().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Audio.Media.DATA + " LIKE ?",
                    new String[]{storeDir.getPath() + "%"},
                    null);
            if (cursor != null && cursor.moveToFirst()) {

                //get columns
                int titleColumn = cursor.getColumnIndex
                        (MediaStore.Audio.Media.DISPLAY_NAME);
                int idColumn = cursor.getColumnIndex
                        (MediaStore.Audio.Media._ID);
                int artistColumn = cursor.getColumnIndex
                        (MediaStore.Audio.Media.ARTIST);
                //match stored files to the song by title
                do {
                    long song_id = cursor.getLong(idColumn);
                    String song_name = cursor.getString(titleColumn);
                    String song_artist = cursor.getString(artistColumn);
                    if (song_name.replaceFirst("\\.[^.]*$", "").equalsIgnoreCase(songModel.getTitle())) {
                        songModel.setId(song_id);
                        songModel.setArtist(song_artist);
                    }
                }
                while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        }
        return songModel;
    }


    /**
     * Plays only while the fragment is resumed. reset() returns the player to its idle state,
     * which setDataSource needs. The MediaStore id builds the content URI; for example id 57 gives
     * .../audio/media/57. prepare() is synchronous and blocks until the file is ready. Only an
     * IOException shows a toast to the user.
     */
    public void playSong(SongModel song) {
        if (isResumed()) {
            try {
                player.reset();

                long songId = song.getID();
                songTitle = song.getTitle();
                Uri trackUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        songId);

                player.setDataSource(getActivity(), trackUri);
                player.prepare();
                player.start();

                // A timeout of 0 keeps the controller on screen until it is hidden.
                controller.show(0);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Cannot play " + songTitle, Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player.getCurrentPosition() > 0) {
            mp.reset();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        return false;
    }

    /**
     * Id of this view's latest enqueued download, compared with each completion broadcast.
     */
    private long enqueueId;
    /**
     * Besides holding the service, a non-null value marks that downloadReceiver is registered;
     * downloadSong and onDestroyView both rely on this.
     */
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the completion of this view's latest download concerns it.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == enqueueId)
                checkDownloadStatus();
        }
    };

    /**
     * Downloads still running after this point are no longer reported to the fragment, and the
     * next view registers the receiver again on its first download.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (downloadManager != null) {
            getActivity().unregisterReceiver(downloadReceiver);
            downloadManager = null;
        }
    }

    @Override
    public void onDestroy() {
        // The controller asks the player for its position while shown, so it is hidden first.
        if (controller != null)
            controller.hide();
        player.release();
        super.onDestroy();
    }

    /**
     * Does nothing unless canDownload is true and the activity is alive. It creates the target
     * folder, registers the receiver on the first download of this view, queues the file with
     * DownloadManager, stores the id and reports the starting status at once.
     */
    public void downloadSong(String url, boolean canDownload, String songTitle){
        this.songTitle = songTitle;

        if(canDownload) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The same folder as storeDir, built again from rootDir.
                File directory = new File(rootDir, "/IxbeVik");
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // The receiver is registered with the view's first download and unregistered
                // in onDestroyView, so each completion is handled once.
                if (downloadManager == null) {
                    getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
                downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Either mobile data or Wi-Fi may carry the download, roaming included.
                request.setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setAllowedOverRoaming(true).setTitle(this.songTitle);
                request.setDescription("Downloading");
                request.setMimeType("audio/*");
                // The file is Music/IxbeVik/<title>.m4a (DownloadManager takes only standard
                // public folders). syncDownloadStatus relies on this name to match it back to the
                // song by title, and deleteSong relies on it to build the path it removes.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "IxbeVik/" + this.songTitle + ".m4a");
                try {
                    enqueueId = downloadManager.enqueue(request);
                    Toast.makeText(getActivity(),"Downloading ...", Toast.LENGTH_SHORT).show();
                    // checkDownloadStatus reads the id from preferences rather than from
                    // enqueueId; commit() writes synchronously, so the call just below sees the
                    // new id.
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("IxbeVik",Context.MODE_PRIVATE).edit();
                    editor.putLong("download_id", enqueueId);
                    editor.commit();
                    checkDownloadStatus();
                }
                catch (Exception e){
                    //handle the exception.
                    Fabric.getLogger().e(getClass().getSimpleName(), e.getMessage());
                    String message = "Error in preparing the song for download. " + request + " Please contact to us via our Facebook Page (Example Label - Example Shop).";
                    DialogUtils.promptMsgWithTheme(getActivity(), message);
                }
            }
        }
    }

    /**
     * Reads the stored download id (0 if none) and reports its state: a toast for paused, pending,
     * running or failed, and for success a notification plus a delayed rescan of the tapped song.
     * It expects downloadManager to be set; both of its callers run after downloadSong has
     * assigned it.
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE).getLong("download_id", 0L));
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            // Paused and failed statuses carry a reason code, which is turned into its constant
            // name for the toast; an unlisted code gives an empty name.
            switch (c.getInt(columnIndex)) {
                case DownloadManager.STATUS_PAUSED:
                    String Paused_reason = "";
                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            Paused_reason = "PAUSED_QUEUED_FOR_WIFI";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            Paused_reason = "PAUSED_UNKNOWN";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            Paused_reason = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            Paused_reason = "PAUSED_WAITING_TO_RETRY";
                            break;
                    }
                    Toast.makeText(getActivity(), "PAUSED: " + Paused_reason, Toast.LENGTH_LONG).show();
                    break;
                // Pending and running share one message.
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(getActivity(), "RUNNING", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    NotificationUtils.sendUserNotification("Download Complete", songTitle);
                    // The dialog is shown only while resumed; the delayed task dismisses whichever
                    // dialog the field holds.
                    if(isResumed()) {
                        if(progressDialog == null) {
                            progressDialog = new ProgressDialog(getActivity());
                        }
                        progressDialog.setMessage("Syncing downloaded song with MMS library");
                        progressDialog.show();
                    }

                    // give the media store time to pick up the new file before syncing
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog != null)
                                progressDialog.dismiss();

                            syncDownloadStatus(downloadingSong);
                            songAdapter.addDownloadedSong(downloadingSong, downloadingSongGroupPosition, downloadingSongChildPosition);
                        }
                    }, 2000);
                    break;
                case DownloadManager.STATUS_FAILED:
                    String failed_reason = "";
                    switch (reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            failed_reason = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            failed_reason = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            failed_reason = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            failed_reason = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            failed_reason = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            failed_reason = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            failed_reason = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            failed_reason = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            failed_reason = "ERROR_UNKNOWN";
                            break;
                    }
                    Toast.makeText(getActivity(), "FAILED: " + failed_reason, Toast.LENGTH_LONG).show();
                    Log.i("FAILED", "FAILED - " + failed_reason);
                    break;
            }
        }
        c.close();
    }

    /**
     * Shows the message with a themed dialog and a single OK button.
     */
    public void showAlert(String message){
        DialogUtils.promptMsgWithTheme(getActivity(), message, getString(R.string.confirm_ok_en), null);
    }

    /**
     * Delivered by EventBus on the main thread; reloads songs, regroups them, refreshes the
     * adapter if the view exists and dismisses the loading dialog from onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent.SyncBoughtSong event){
            syncSongs();
            initSongCategories();
            if (songAdapter != null) {
                populateDataInSongAdapter();
            }
            if(progressDialog != null)
                progressDialog.dismiss();
    }

    /**
     * Chooses the source from fromType ignoring case; with a null or unknown value songModelList
     * keeps what it held. Every loaded list is matched against stored files before it replaces
     * songModelList.
     */
    private void syncSongs() {

        List<SongModel> tmpSongs = null;
        if(fromType != null && fromType.equalsIgnoreCase(FROM_TYPE_SONGS)) {
            tmpSongs = getBuySongList();
        } else if(fromType != null && fromType.equalsIgnoreCase(FROM_TYPE_SONGS_SMS)) {
            tmpSongs = getSmsSongList();
        } else if(fromType != null && fromType.equalsIgnoreCase(FROM_TYPE_ALBUM)) {
            tmpSongs = getAlbumSongs(albumId);
        }

        if(tmpSongs != null) {
            songModelList = syncDownloadStatus(tmpSongs);
        }
    }

    /**
     * Song and list positions from the last tap on an undownloaded song, kept so the download
     * completion can update that row.
     */
    private SongModel downloadingSong;
    private int downloadingSongGroupPosition;
    private int downloadingSongChildPosition;
    @Override
    public void onTapDeleteSong(final SongModel song, final int groupPosition, final int childPosition) {
        String message = getString(R.string.confirm_msg_song_delete);
        DialogUtils.confirmYesNoWithTheme(getActivity(), message, new YesNoConfirmController() {
            @Override
            public void onConfirmYes() {
                deleteSong(song, groupPosition, childPosition);
            }

            @Override
            public void onConfirmNo() {

            }
        });

    }

    @Override
    public void onTapSong(final SongModel song, int groupPosition, int childPosition) {

        if(song.getId() == 0){
            downloadingSong = song;
            downloadingSongGroupPosition = groupPosition;
            downloadingSongChildPosition = childPosition;
                String message = getString(R.string.confirm_msg_song_download);
                DialogUtils.confirmYesNoWithTheme(getActivity(), message, new YesNoConfirmController() {
                    @Override
                    public void onConfirmYes() {
                        if (NetworkUtils.isOnline()) {
                            // getSongid() returns the id string set in changeToSongModel, passed
                            // here as the download URL.
                            String url = song.getSongid();
                            String title = song.getTitle();
                                new DownloadSongAsyncFromFragment(BoughtSongsFragment.this, url, title).execute();
                                GAUtils.getObjInstance().sendUsageAction("Tap download bought song");
                        } else {
                            DialogUtils.promptMsgWithTheme(getActivity(), getString(R.string.prompt_msg_no_internet));
                        }
                    }

                    @Override
                    public void onConfirmNo() {

                    }
                });
        } else {
            playSong(song);
            GAUtils.getObjInstance().sendUsageAction("Tap play bought song");
        }
    }

    /**
     * The path repeats the folder and "<title>.m4a" name used by downloadSong, so only files named
     * that way are found. The adapter row is updated without checking whether the deletion worked.
     */
    private void deleteSong(SongModel song, int groupPosition, int childPosition) {
        //delete the song file from the store directory
        String delete_path = "/IxbeVik/" + song.getTitle() + ".m4a";

        FileUtils.deleteSelectedSongFile(delete_path);
        songAdapter.deleteDownloadedSong(song, groupPosition, childPosition);
    }


    /**
     * Puts songs with id 0 in group 1, "Not Downloaded Yet", and the rest in group 0, "Downloaded
     * Songs". For example ids 12, 0 and 0 give group 0 one song and group 1 two. A null list
     * leaves the previous groups in place.
     */
    private void initSongCategories() {
        if(songModelList != null) {
            categories = new SparseArray<SongCategory>();
            songsBasedOnCategory = new SparseArray<>();

            for (SongModel song : songModelList) {
                int groupId = 0;
                String groupName = "";
                if (song.getID() == 0) {
                    groupId = 1;
                    groupName = "Not Downloaded Yet";
                } else {
                    groupId = 0;
                    groupName = "Downloaded Songs";
                }

                ArrayList<SongModel> songs = songsBasedOnCategory.get(groupId);
                if (songs == null) {
                    songs = new ArrayList<>();
                        songs.add(song);
                    songsBasedOnCategory.put(groupId, songs);
                } else {
                    songs.add(song);
                }

                SongCategory songCategory = categories.get(groupId);
                if (songCategory == null) {
                    songCategory = new SongCategory(groupName, groupId);
                    categories.put(groupId, songCategory);
                } else {
                    // Rewrites the same name and id, so an existing category is unchanged.
                    songCategory.setData(groupName, groupId);
                }
            }
        }
    }

    /**
     * Children are set by the loop index, not the group key: with only group 1 present, its songs
     * go to adapter position 0. SparseArray keeps keys ascending, so downloaded songs come first
     * when both groups exist.
     */
    private void populateDataInSongAdapter() {
        songAdapter.setGroups(categories);

        for (int i = 0, count = categories.size(); i < count; i++) {
            int key = categories.keyAt(i);
            ArrayList<SongModel> songs = songsBasedOnCategory.get(key);
            // Sorts the stored lists in place by title; String.compareTo is case-sensitive, so
            // "Zed" comes before "abc".
            Collections.sort(songs, new Comparator<SongModel>() {
                @Override
                public int compare(SongModel lhs, SongModel rhs) {
                    return lhs.getTitle().compareTo(rhs.getTitle());
                }
            });
            songAdapter.setChildren(i, songs);
            // Every group is expanded each time the data is set.
            if (!lvSongs.isGroupExpanded(i))
                lvSongs.expandGroup(i);
        }

        // The empty view follows songModelList, not the groups, so it also shows when no fromType
        // matched.
        if(songModelList == null || songModelList.size() == 0)
            vpEmpty.setVisibility(View.VISIBLE);
        else
            vpEmpty.setVisibility(View.GONE);

    }


}
