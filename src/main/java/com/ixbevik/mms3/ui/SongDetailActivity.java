/*
 * Shows one song's details, plays its demo audio and offers a buy, free-download or pre-order
 * action. onCreate reads a SongObj from the intent, derives a sound type that labels the action
 * button, sets up a MediaPlayer and starts DetailAsync. showDetail then fills the views, loads the
 * cover and calls initPlayer, which prepares the demo URL asynchronously and starts playback once
 * it is ready. isPlay, resumePlay and a one-second handler loop keep the play button, seek bar and
 * lifecycle in step. A free download passes a storage-permission check before DownloadManager
 * enqueues the file.
 */
package com.ixbevik.mms3.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.async.DetailAsync;
import com.ixbevik.mms3.async.FreeDownloadAsync;
import com.ixbevik.mms3.controllers.YesNoConfirmController;
import com.ixbevik.mms3.db.BuySongsDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.ObjSongDetail;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.utils.DialogUtils;
import com.ixbevik.mms3.utils.GAUtils;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.NotificationUtils;
import com.ixbevik.mms3.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class SongDetailActivity extends ChildScreenBaseActivity implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * URL receives the demo file path in showDetail and is the source initPlayer hands to the
     * player.
     */
    private String playURL = "", URL = "";

    private ImageView ivDetailAlbumCover;
    private TextView txtSongCode;
    private TextView tvSongName, tvALbumName, tvArtistName, tvWriterName, tvCost;
    private TextView lblSongName, lblAlbumName, lblArtistName, lblWriterName, lblCost;
    private ImageView btnPlay;
    private SeekBar seekBar;

    /**
     * True only between playAudio and a pause, a completion or onPause; the play button toggles on
     * this flag rather than on the player's own state.
     */
    private boolean isPlay ;
    /** Set by onPause to whether audio was playing, so onResume starts only that again. */
    private boolean resumePlay;
    /**
     * Duration in milliseconds taken in onPrepared; it stays 0 until the player is prepared, so
     * seeking and progress math only make sense after that.
     */
    private int lengthOfAudio;
    private MediaPlayer mediaPlayer;

    private SongObj songObj;
    private String songCode = "";
    private Button btnBuyNow;
    private LinearLayout layoutInfo;
    private DownloadManager mgr = null;
    private String albumCoverLink;
    private DatabaseManager dbm;
    private BuySongsDao bsongdao;
    /**
     * Holds 10, 20 or 30 from analysisSoundType, or 0 when no rule matched; it picks both the
     * button text and the branch in showBuyActivity.
     */
    private int soundType = 0;
    /**
     * Stays null until showDetail runs, and the buy, info and download paths all read it.
     */
    ObjSongDetail detailObj;
    Toolbar toolbar;

    private final Handler handler = new Handler();
    /**
     * Runs updateSeekProgress, which posts this same runnable again while audio plays, so
     * onDestroy removes it by this reference.
     */
    private final Runnable updateSeekRunnable = () -> updateSeekProgress();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        super.showActionBar(toolbar);

        dbm = new DatabaseManager(getApplicationContext());
        bsongdao = new BuySongsDao(dbm);

        txtSongCode = findViewById(R.id.txtsongCode);
        lblSongName = findViewById(R.id.lblSongName);
        lblSongName.setText("သီချင်းအမည်");

        lblAlbumName = findViewById(R.id.lblAlbumName);
        lblAlbumName.setText("Album အမည်");

        lblArtistName = findViewById(R.id.lblArtistName);
        lblArtistName.setText("\u1021\u1006\u102d\u102f\u1010\u1031\u102c\u103a\u1021\u1019\u100a\u103a");

        lblWriterName = findViewById(R.id.lblWriterName);
        lblWriterName.setText("တေးရေးအမည်");

        lblCost = findViewById(R.id.lblCost);
        lblCost.setText("တန်ဖိုး");

        //detail song
        ivDetailAlbumCover = findViewById(R.id.ivDetailAlbumArt);
        tvSongName = findViewById(R.id.tvSongName);
        tvALbumName = findViewById(R.id.tvAlbumName);
        tvArtistName = findViewById(R.id.tvArtistName);
        tvWriterName = findViewById(R.id.tvWriterName);
        tvCost = findViewById(R.id.tvCost);


        btnPlay = findViewById(R.id.ivPlay);
        btnPlay.setOnClickListener(this);

        btnBuyNow = findViewById(R.id.btnBuyNow);
        songObj = (SongObj) (getIntent().getSerializableExtra("SONG_OBJ"));
        // With type 0 the button keeps the text from the layout, because none of the three checks
        // below match.
        soundType = analysisSoundType(songObj);
        if(soundType == 10) btnBuyNow.setText("Buy Now");
        if(soundType == 20) btnBuyNow.setText("Free Download");
        if(soundType == 30) btnBuyNow.setText("Pre Order");
        btnBuyNow.setOnClickListener(this);

        // Labels and values share one choice: the font from Utils.userChooseFont() when the
        // "isFontEmbeded" preference is set, otherwise a null typeface for the default font.
        if (pref.getBoolean("isFontEmbeded", false)) {
            lblSongName.setTypeface(Utils.userChooseFont());
            lblAlbumName.setTypeface(Utils.userChooseFont());
            lblArtistName.setTypeface(Utils.userChooseFont());
            lblWriterName.setTypeface(Utils.userChooseFont());
            lblCost.setTypeface(Utils.userChooseFont());

            tvSongName.setTypeface(Utils.userChooseFont());
            tvALbumName.setTypeface(Utils.userChooseFont());
            tvArtistName.setTypeface(Utils.userChooseFont());
            tvWriterName.setTypeface(Utils.userChooseFont());
            tvCost.setTypeface(Utils.userChooseFont());
        } else {
            lblSongName.setTypeface(null);
            lblAlbumName.setTypeface(null);
            lblArtistName.setTypeface(null);
            lblWriterName.setTypeface(null);
            lblCost.setTypeface(null);

            tvSongName.setTypeface(null);
            tvALbumName.setTypeface(null);
            tvArtistName.setTypeface(null);
            tvWriterName.setTypeface(null);
            tvCost.setTypeface(null);
        }

        layoutInfo = findViewById(R.id.layout_info);
        layoutInfo.setOnClickListener(this);

        // The screen starts in the stopped state with the play icon shown.
        isPlay = false;
        btnPlay.setBackgroundResource(R.drawable.btn_play);

        //Set Media Player
        mediaPlayer = new MediaPlayer();
        // Buffering updates feed the seek bar's secondary progress, and completion resets the
        // button to play.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // When offline the detail is never fetched, so detailObj stays null and a buy tap shows
        // the connectivity error.
        if (NetworkUtils.isOnline()) {
            (new DetailAsync(this,songObj.getSongID())).execute();
        } else {
            Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Show Detail
     *
     * @return void
     */
    public void showDetail(ObjSongDetail detailObj) {
        songCode = detailObj.getSongId();

        // IDs longer than five characters are shortened to "S" plus their last five, e.g.
        // "1234567" becomes "S34567"; shorter IDs are shown as they are.
        if(songCode != null && !songCode.equalsIgnoreCase("")) {
            if (songCode.length() > 5) {
                songCode = "S" + songCode.substring(songCode.length() - 5);
                txtSongCode.setText(songCode);
            }else{
                txtSongCode.setText(songCode);
            }
        }




        tvSongName.setText(detailObj.getSongTitle());
        tvALbumName.setText(detailObj.getAlbumTitle());
        tvArtistName.setText(detailObj.getArtistEnglishName());
        tvWriterName.setText(detailObj.getComposerName());

        // Free songs (type 20) always show a zero price; for other types a non-empty price is
        // converted with Utils.engNumberToMM, and an empty one leaves the cost text untouched.
        if(soundType == 20){
            tvCost.setText("၀ ကျပ်"); //Free
        }else {
            if (detailObj.getMusicPriceKyat() != null && !detailObj.getMusicPriceKyat().equalsIgnoreCase("")) {
                String price = Utils.engNumberToMM(detailObj.getMusicPriceKyat());
                tvCost.setText(price + " ကျပ်");
            }
        }

        URL = detailObj.getDemoFilePath();
        albumCoverLink = detailObj.getAlbumCoverx170();
        // Picasso shows the launcher icon while the cover loads and also if it fails to load.
        if (albumCoverLink != null && !albumCoverLink.equalsIgnoreCase("")) {

            Picasso.get()
                    .load(albumCoverLink)
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(ivDetailAlbumCover);
        }
        // The player is prepared only after URL has been set just above.
        initPlayer();
        this.detailObj = new ObjSongDetail();
        // Assigned last, so the buy and info actions stay inactive until the detail is fully
        // shown.
        this.detailObj = detailObj;
    }

    private void initPlayer(){
        //Set Seek Bar
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnTouchListener(this);

        try {
            // With an empty or null demo path no data source is set and playback never starts by
            // itself.
            if (URL != null && !URL.equalsIgnoreCase("")) {
                mediaPlayer.setDataSource(URL);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Preparing ends in automatic playback, so the demo starts without a tap.
                        lengthOfAudio = mediaPlayer.getDuration();
                        playAudio();
                    }
                });
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is 0 to 100, which fits the seek bar's progress range.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        btnPlay.setBackgroundResource(R.drawable.btn_play);
        isPlay = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        SeekBar mSeekBar = (SeekBar) v;
        // Maps the bar's 0 to 100 progress onto milliseconds, e.g. a length of 180000 and progress
        // 50 give 1800 * 50 = 90000.
        int playPosition = (lengthOfAudio / 100) * mSeekBar.getProgress();
        // Seeks only while audio plays; returning false lets the SeekBar handle the touch and move
        // its thumb.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(playPosition);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuyNow:
                showBuyActivity();
                break;
            case R.id.ivPlay:
                onPlayPauseClick();
                break;
            case R.id.layout_info:
                showInfoActivity();
                break;
        }
    }

    private void onPlayPauseClick() {
        // A tap while stopped starts playback; otherwise it pauses and shows the play icon again.
        if (!isPlay) {
            playAudio();
        } else {
            btnPlay.setBackgroundResource(R.drawable.btn_play);
            pauseAudio();
            isPlay = false;
        }
    }

    private void updateSeekProgress() {
        if (mediaPlayer.isPlaying()) {
            // Progress is a percentage of the length, e.g. position 45000 of 180000 gives 25.
            seekBar.setProgress((int) (((float) mediaPlayer
                    .getCurrentPosition() / lengthOfAudio) * 100));
            // Reposting every second keeps the bar moving; once the player stops playing the loop
            // ends until playAudio starts it again.
            handler.postDelayed(updateSeekRunnable, 1000);
        }
    }

    private void pauseAudio() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void playAudio() {
        // Start Media Player
        mediaPlayer.start();

        // Starting the progress loop after start() matters, because updateSeekProgress does
        // nothing unless the player reports that it is playing.
        updateSeekProgress();
        btnPlay.setBackgroundResource(R.drawable.btn_pause);

        isPlay = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the playing state before clearing it, so onResume can tell whether to start
        // playback again.
        resumePlay = isPlay;
        isPlay = false;
        pauseAudio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released before the progress callback is removed.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            handler.removeCallbacks(updateSeekRunnable);
        }
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        // The download receivers are registered with the first download (mgr set).
        if (mgr != null) {
            unregisterReceiver(onComplete);
            unregisterReceiver(onNotificationClick);
        }
    }

    public void showErrorAlertDialog(String strMessage) {
        DialogUtils.promptMsgWithTheme(SongDetailActivity.this, strMessage, getString(R.string.confirm_ok_en), null);
    }

    BroadcastReceiver receiver;
    private void showBuyActivity() {
        // A null detail means the detail load never finished, so the user is asked to check
        // connectivity instead of going on.
        if(detailObj == null){
            showErrorMsg("Unable to load the detail information of the song. Please check your internet connectivity. And kill the App and restart it again.");
        }else {
            String songcode = detailObj.getSongId();
            // A result of 1 from the DAO for this song ID shows a fixed alert and blocks every
            // purchase path.
            int i = bsongdao.isExit(songcode);
            if (i == 1) {
                showErrorAlertDialog("\u101d\u101a\u103a\u101a\u1030\u1015\u103c\u102e\u1038\u101e\u102c\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u100a\u103a\u104b \u101d\u101a\u103a\u1015\u103c\u102e\u1038 \u101e\u102e\u1001\u103b\u1004\u103a\u1038\u1019\u103b\u102c\u1038 \u1011\u1032\u1010\u103d\u1004\u103a \u1014\u102c\u1038\u1006\u1004\u103a\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
            } else {

                // The three branches match the sound types: 10 opens BuySongActivity, 20 asks for
                // login and then a download confirmation, and 30 reports that the song is not
                // available.
                if(soundType == 10) {
                    if (detailObj != null) {
                        startActivity(BuySongActivity.newIntent(detailObj));
                        GAUtils.getObjInstance().sendBrowsingAction("Tap buy song", detailObj.getSongTitle());
                    }
                }

                if(soundType == 20) {
                    if (detailObj != null) {
                        if (isUserLogin()) { //Login Required
                            showDownloadConfirmDialog();
                        } else {
                            showLoginRequireMsg();
                        }
                    }
                }

                if(soundType == 30) {
                    DialogUtils.promptMsgWithTheme(SongDetailActivity.this, "This song is not available now");
                }
            }
        }


    }

    private void showInfoActivity() {
        // Does nothing until showDetail has stored the detail.
        if (detailObj != null) {
            startActivity(SongInfoActivity.newIntent(detailObj));
            GAUtils.getObjInstance().sendBrowsingAction("Tap song info", detailObj.getSongTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause: playback that onPause paused is started again on resume.
        if (mediaPlayer != null && resumePlay && !mediaPlayer.isPlaying()) {
            playAudio();
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 200;
    /** The download link that waits for the permissions CheckPermission asked for. */
    private String permissionUrl;
    private boolean checkPermission() {
        int readResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestpermission() {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Results come in the order requested, read first and then write; the saved
                // permissionUrl is downloaded only when both are granted, and otherwise no
                // download starts.
                if (grantResults.length > 0) {

                    boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (readAccepted && writeAccepted) {
                        downloadSong(permissionUrl);
                    } else {
                        checkPermission();
                    }
                }
                break;
        }
    }

    /**
     * Downloads when both permissions are already granted. Otherwise it asks for them, and the
     * download starts once both are granted.
     */
    public void CheckPermission(String url) {
        if (checkPermission()) {
            downloadSong(url);
        } else {
            // The link is kept so onRequestPermissionsResult can start the download once the user
            // grants access.
            permissionUrl = url;
            requestpermission();
        }
    }


    /**
     * The first call registers both receivers, which onDestroy unregisters; each call enqueues one
     * request. The file is named from the song title with ".m4a" and saved in the public
     * "Music/IxbeVik" folder.
     */
    public void downloadSong(String url) {
        // The service and both receivers are set up once, on the first download; a non-null mgr is
        // what tells onDestroy to unregister them.
        if (mgr == null) {
            mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            registerReceiver(onNotificationClick, new IntentFilter(
                    DownloadManager.ACTION_NOTIFICATION_CLICKED));
        }
        Uri Download = Uri.parse(url);


        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString();
        File myDir = new File(root + "/IxbeVik");
        // The target folder is created before the request so that the destination below already
        // exists.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Download);
        // The download may use Wi-Fi or mobile data but not roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(detailObj.getSongTitle());
        request.setDescription(detailObj.getArtistEnglishName());
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC,
                "IxbeVik/" + detailObj.getSongTitle() + ".m4a");
        mgr.enqueue(request);

        Toast.makeText(getApplicationContext(), "Downloading ...",
                Toast.LENGTH_SHORT).show();

    }

    /**
     * Reacts to every download-complete broadcast it receives, without checking the download ID,
     * and names the notification after the current song.
     */
    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            showDownloadCompleteNotification();

        }
    };

    private void showDownloadCompleteNotification() {

        NotificationUtils.sendUserNotification("Download Complete", detailObj.getSongTitle());
    }

    private BroadcastReceiver onNotificationClick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Tapping the system download notification only shows a toast here.
            Toast.makeText(ctxt, "Downloading ...",
                    Toast.LENGTH_LONG).show();
        }
    };

    private void showDownloadConfirmDialog() {
        DialogUtils.confirmYesNoWithTheme(SongDetailActivity.this, getString(R.string.confirm_msg_song_download), new YesNoConfirmController() {
            @Override
            public void onConfirmYes() {
                // Confirming starts FreeDownloadAsync with the song ID when online; declining does
                // nothing.
                if (NetworkUtils.isOnline()) {
                    (new FreeDownloadAsync(SongDetailActivity.this, detailObj.getSongId())).execute();
                } else {
                    Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onConfirmNo() {
            }
        });
    }

    private int analysisSoundType(SongObj obj){
        // The three rules need mutually exclusive flag values, so at most one matches; a null
        // object or no match returns 0.
        int type = 0;

        if(obj != null) {
            // for buy capability
            if (obj.getIsSaled().equalsIgnoreCase("true") && obj.getIsApproved().equalsIgnoreCase("true")
                    && obj.getIsPresent().equalsIgnoreCase("false")) {
                type = 10;
            }

            // for free capability
            if (obj.getIsSaled().equalsIgnoreCase("true") && obj.getIsApproved().equalsIgnoreCase("true")
                    && obj.getIsPresent().equalsIgnoreCase("true")) {
                type = 20;
            }

            // for pre order capability
            if (obj.getIsSaled().equalsIgnoreCase("true") && obj.getIsApproved().equalsIgnoreCase("false")
                    && obj.getIsPresent().equalsIgnoreCase("false")) {
                type = 30;
            }
        }
        return type;
    }


}
