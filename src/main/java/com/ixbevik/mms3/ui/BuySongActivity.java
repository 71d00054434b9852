/*
 * Offers one song for sale in three ways: paying with credits through BuySongAsync after login,
 * balance and yes/no checks, or buying and gifting by SMS with a shortened song code. A fourth
 * button opens LearnWaysToBuyActivity. The song's title, artist, price, code and cover link arrive
 * as intent extras built by newIntent. downloadSong enqueues the file with DownloadManager, keeps
 * the enqueue id in the shared preferences under download_id and registers downloadReceiver.
 * processDownloadStatus then reports the state of that stored id as toasts, a log entry or a
 * completion notification. insertSong records a bought song through BuySongsDao.
 */
package com.ixbevik.mms3.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.async.BuySongAsync;
import com.ixbevik.mms3.async.CheckBalanceAsync;
import com.ixbevik.mms3.async.DetailAsync;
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

/**
 * pref, isUserLogin, isUserBalanceEnough, sendSms and the message helpers are inherited, since
 * none is declared here. All four buttons share this class's onClick.
 */
public class BuySongActivity extends ChildScreenBaseActivity implements View.OnClickListener {

    private DownloadManager downloadManager;
    /**
     * Holds the id returned by enqueue. It is also copied to pref under download_id, and
     * processDownloadStatus reads that copy rather than this field.
     */
    private long enqueueId;
    private TextView tvSongTitle, tvArtist, tvCost;
    private ImageView ivCover;
    private Button btnSMS, btnGift, btnCredits,btnwaytobuy;
    /**
     * songCode is rewritten to its short S form the first time an SMS action runs. That shortened
     * form is then also what BuySongAsync and DetailAsync receive.
     */
    private String songTitle, artist,songCode,itemAmount;
    private EditText inputPhoneNumber;
    private String phoneNumber;
    Toolbar toolbar;

    private static final String IE_SONG_TITLE = "IE_SONG_TITLE";
    private static final String IE_ARTIST = "IE_ARTIST";
    private static final String IE_COST = "IE_COST";
    private static final String IE_ALBUM_ID = "IE_ALBUM_ID";
    private static final String IE_SONG_CODE = "IE_SONG_CODE";
    private static final String IE_ITEM_ID = "IE_ITEM_ID";
    private static final String IE_COVER_LINK = "IE_COVER_LINK";

    /**
     * IE_COST and IE_ITEM_ID both carry the kyat price: onCreate shows the first and keeps the
     * second as itemAmount for BuySongAsync.
     */
    public static Intent newIntent(ObjSongDetail objSongDetail) {
        Context context = MMSApplication.getContext();
        Intent intent = new Intent(context, BuySongActivity.class);

        intent.putExtra(IE_SONG_TITLE, objSongDetail.getSongTitle());
        intent.putExtra(IE_ARTIST, objSongDetail.getArtistEnglishName());
        intent.putExtra(IE_COST, objSongDetail.getMusicPriceKyat());

        intent.putExtra(IE_ALBUM_ID, objSongDetail.getAlbumId());
        intent.putExtra(IE_SONG_CODE, objSongDetail.getSongId());
        intent.putExtra(IE_ITEM_ID, objSongDetail.getMusicPriceKyat());
        intent.putExtra(IE_COVER_LINK, objSongDetail.getAlbumCoverx170());
        return intent;
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        super.showActionBar(toolbar);

        tvSongTitle = findViewById(R.id.tvBuyTitle);
        tvArtist = findViewById(R.id.tvBuyArtist);
        tvCost = findViewById(R.id.tvBuyCost);

        ivCover = findViewById(R.id.ivBuyAlbumArt);

        btnSMS = findViewById(R.id.btnBuySMS);
        btnSMS.setOnClickListener(this);

        btnGift = findViewById(R.id.btnBuyGift);
        btnGift.setOnClickListener(this);

        btnCredits = findViewById(R.id.btnBuyCredits);
        btnCredits.setOnClickListener(this);

        btnwaytobuy = findViewById(R.id.btn_wayToBuy);
        btnwaytobuy.setOnClickListener(this);

        /** Font **/
        if (pref.getBoolean("isFontEmbeded", false)) {
            // The inherited pref's isFontEmbeded flag applies the user's font to all seven views;
            // otherwise null restores the default typeface.
            tvSongTitle.setTypeface(Utils.userChooseFont());
            tvArtist.setTypeface(Utils.userChooseFont());
            tvCost.setTypeface(Utils.userChooseFont());
            btnGift.setTypeface(Utils.userChooseFont());
            btnSMS.setTypeface(Utils.userChooseFont());
            btnCredits.setTypeface(Utils.userChooseFont());
            btnwaytobuy.setTypeface(Utils.userChooseFont());
        } else{
            tvSongTitle.setTypeface(null);
            tvArtist.setTypeface(null);
            tvCost.setTypeface(null);
            btnGift.setTypeface(null);
            btnSMS.setTypeface(null);
            btnCredits.setTypeface(null);
            btnwaytobuy.setTypeface(null);
        }

        // Without extras, every view keeps its layout text and songCode stays null, so both SMS
        // actions then send nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            songTitle = extras.getString(IE_SONG_TITLE);
            tvSongTitle.setText(songTitle);
            artist = extras.getString(IE_ARTIST);
            tvArtist.setText(artist);
            String cost = extras.getString(IE_COST);
            tvCost.setText(cost + " ကျပ်");
            songCode = extras.getString(IE_SONG_CODE);
            itemAmount=extras.getString(IE_ITEM_ID);

            String coverLink = extras.getString(IE_COVER_LINK);
            // A null or empty link leaves the layout's image. Picasso shows the launcher icon
            // while loading and again if loading fails.
            if (coverLink != null && !coverLink.equalsIgnoreCase("")) {
                Picasso.get()
                        .load(coverLink)
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .into(ivCover);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only once a download started (downloadManager set).
        if (downloadManager != null) unregisterReceiver(downloadReceiver);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuySMS:
                processBuySongWithSMSAction();
                break;
            case R.id.btnBuyGift:
                processGiftSongAction();
                break;
            case R.id.btnBuyCredits:
                processBuySongAction();
                break;
            case R.id.btn_wayToBuy:
                gotoWayToBuy();
                break;
        }
    }

    private void gotoWayToBuy() {
        Intent i = new Intent(BuySongActivity.this, LearnWaysToBuyActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        GAUtils.getObjInstance().sendBrowsingAction("Tap learn to buy");
    }

    /**
     * The checks run in order: login, then balance, then the user's confirmation. The first check
     * that fails shows its message and stops the purchase.
     */
    private void processBuySongAction() {
        if (!isUserLogin()) {
            this.showLoginRequireMsg();
            return;
        }

        if (!isUserBalanceEnough()) {
            showInsufficientCreditMsg(getString(R.string.prompt_insufficient_credit));
            return;
        }

        DialogUtils.confirmYesNoWithTheme(BuySongActivity.this, getString(R.string.confirm_msg_buy_song), new YesNoConfirmController() {

            @Override
            public void onConfirmYes() {
                // The buyer's phone number comes from pref under user_phone and is "" when none is
                // stored. The online check happens when the user confirms, not when the button is
                // tapped.
                String Phonenumber = pref.getString("user_phone", "");
                if (NetworkUtils.isOnline()) {
                    new BuySongAsync(BuySongActivity.this, songCode, itemAmount, Phonenumber).execute();
                    GAUtils.getObjInstance().sendConversionAction("Buy with credits", songTitle);
                } else {
                    Toast.makeText(getApplicationContext(), "You are offline.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onConfirmNo() {
            }
        });
    }

    /**
     * Null input is ignored. Only the song id, album id and title are copied into the SongObj that
     * is inserted or updated.
     */
    public void insertSong(ObjSongDetail obj) {
        if(obj!=null) {
            DatabaseManager dbm = new DatabaseManager(getApplicationContext());
            BuySongsDao buySongDao = new BuySongsDao(dbm);
            SongObj songObj = new SongObj();
            songObj.setSongID(obj.getSongId());
            songObj.setAlbumID(obj.getAlbumId());
            songObj.setTitle(obj.getSongTitle());


            buySongDao.insertOrUpdate(songObj);
        }
    }

    /**
     * When isEnoughBalance is false, url is passed to showInsufficientCreditMsg as the message
     * text and nothing is downloaded.
     */
    public void downloadSong(String url, boolean isEnoughBalance) {
        if (!isEnoughBalance) {
            showInsufficientCreditMsg(url);
        } else {
            if (NetworkUtils.isOnline()) {
                // DetailAsync starts only when online, but the download below is enqueued either
                // way and waits in DownloadManager for a network.
                new DetailAsync(BuySongActivity.this,songCode).execute();
            }
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "IxbeVik");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Wi-Fi, mobile data and roaming are all allowed, so the download is not held back by
            // network type.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true).setTitle(songTitle);
            request.setDescription(artist);
            request.setMimeType("audio/*");
            // The song title is used as the file name, e.g. "Title" is saved as
            // Music/IxbeVik/Title.m4a (DownloadManager takes only standard public folders).
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "IxbeVik/" + songTitle + ".m4a");
            enqueueId = downloadManager.enqueue(request);
            Toast.makeText(getApplicationContext(), "Downloading ...", Toast.LENGTH_SHORT).show();

            // The id must be in pref before processDownloadStatus runs, because that method
            // queries the id read from pref, not enqueueId. commit writes it synchronously.
            SharedPreferences.Editor spEditor = pref.edit();
            spEditor.putLong("download_id", enqueueId);
            spEditor.commit();
            // Reports the new download's first state at once, before any completion broadcast
            // arrives.
            processDownloadStatus();
            // Listens for download completion so that the final state is reported as well.
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // A system broadcast, so it is registered on this context (LocalBroadcastManager
            // never delivers it).
            registerReceiver(downloadReceiver, filter);


            //reload balance
            if(NetworkUtils.isOnline()){
                // Refreshes the balance after the purchase, only when online.
                new CheckBalanceAsync(this).execute();
            }


        }
    }

    /**
     * Any DOWNLOAD_COMPLETE broadcast triggers it. processDownloadStatus still reports only the id
     * saved under download_id, which is the last download started here.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            processDownloadStatus();
        }
    };

    /**
     * Asks for the recipient's phone number in a dialog and sends the gift request by SMS when OK
     * is tapped.
     */
    private void processGiftSongAction() {
        final Dialog dialog = new Dialog(BuySongActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_request_sms_present_number_dialog);
        // Clearing these flags lets the EditText take focus and the keyboard, which
        // SOFT_INPUT_STATE_VISIBLE then opens when the dialog shows.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        inputPhoneNumber = dialog.findViewById(R.id.inputSMSPresentPhoneNumber);

        TextView tvPresentPhoneNumber = dialog.findViewById(R.id.tvSMSPresentPhoneNumber);

        if (pref.getBoolean("isFontEmbeded", false)) {
            inputPhoneNumber.setTypeface(Utils.userChooseFont());
            tvPresentPhoneNumber.setTypeface(Utils.userChooseFont());
        } else {
            inputPhoneNumber.setTypeface(null);
            tvPresentPhoneNumber.setTypeface(null);
        }

        Button btnOk = dialog.findViewById(R.id.btnSMSPresentNumberOK);
        btnOk.setText("OK");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = inputPhoneNumber.getText().toString();
                // An empty number only shows a toast. A null or empty songCode sends nothing, and
                // the dialog stays open in both cases.
                if (phoneNumber.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter PhoneNumber", Toast.LENGTH_SHORT)
                            .show();
                } else if(songCode!=null && !songCode.equalsIgnoreCase("")) {
                    // A code longer than five characters keeps its last five, prefixed with S, so
                    // "ABC123456" becomes "S23456". The result is stored back in songCode, and
                    // being six characters it maps to itself on the next run, giving "S23456"
                    // again.
                    if(songCode.length()>5){
                        String part = songCode.substring(songCode.length()-5);
                        songCode = "S"+part;
                    }
                     // The message text has the form "Gift S23456 to <number>", with the number
                     // passed exactly as typed.
                     sendSms("8605", "Gift " + songCode + " to " + phoneNumber);
                     GAUtils.getObjInstance().sendConversionAction("Buy for gift", songTitle);
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks for confirmation, then sends the buy request by SMS, shortening the song code the same
     * way as the gift path.
     */
    private void processBuySongWithSMSAction() {
        DialogUtils.confirmYesNoWithTheme(BuySongActivity.this, getString(R.string.confirm_msg_buy_song), new YesNoConfirmController() {
            @Override
            public void onConfirmYes() {
                if(songCode!=null && !songCode.equalsIgnoreCase("")){
                    if(songCode.length()>5){
                        String part = songCode.substring(songCode.length()-5);
                        songCode = "S"+part;
                    }
                    // For example, songCode "ABC123456" gives the message text "buy S23456".
                    sendSms("8204", "buy " + songCode);
                    GAUtils.getObjInstance().sendConversionAction("Buy with sms", songTitle);
                }
            }

            @Override
            public void onConfirmNo() {
            }
        });
    }

    /**
     * Looks up the download whose id is stored under download_id, or 0 if none is stored, and
     * reports its state. If no row matches, nothing is shown; the cursor is closed in either case.
     */
    private void processDownloadStatus() {
        String statusString = "";
        String reasonString = "";
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(pref.getLong("download_id", 0));
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    statusString = "FAILED";
                    // A reason not listed here leaves reasonString empty, so the toast reads
                    // "FAILED: ".
                    switch (reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            reasonString = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            reasonString = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            reasonString = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            reasonString = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            reasonString = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            reasonString = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            reasonString = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            reasonString = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            reasonString = "ERROR_UNKNOWN";
                            break;
                    }
                    Toast.makeText(this, statusString + ": " + reasonString, Toast.LENGTH_LONG).show();
                    // FAILED is the only state that is also logged, with the state name as the log
                    // tag.
                    Log.i(statusString, statusString + " - " + reasonString);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    statusString = "PAUSED";
                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            reasonString = "PAUSED_QUEUED_FOR_WIFI";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            reasonString = "PAUSED_UNKNOWN";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            reasonString = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            reasonString = "PAUSED_WAITING_TO_RETRY";
                            break;
                    }
                    Toast.makeText(this, statusString + ": " + reasonString, Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_PENDING:
                    statusString = "PENDING";
                    Toast.makeText(this, statusString, Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    statusString = "RUNNING";
                    Toast.makeText(this, statusString, Toast.LENGTH_LONG).show();
                    break;
                // Success posts a notification titled "Download Complete" with the song title,
                // instead of a toast.
                case DownloadManager.STATUS_SUCCESSFUL:
                    statusString = "SUCCESSFUL";
                    NotificationUtils.sendUserNotification("Download Complete", songTitle);
                    break;
            }
        }
        cursor.close();
    }

    /**
     * The flag is ignored. The action bar shows the stored balance again.
     */
    public void reloadBalance(boolean isUserUpdated) {
        // Redraws the toolbar through the base class, the same call onCreate makes.
        super.showActionBar(toolbar);
    }
}
