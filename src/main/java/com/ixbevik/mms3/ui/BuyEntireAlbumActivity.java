/*
 * Shows one album for purchase. onCreate reads the album id and song flag from the launch intent,
 * finds the views and starts BuyEntireAlbumAsync with those two values. initUI then fills the
 * views from an AlbumObj and wires two buttons: one opens CustomAlbumBuyConfirmDialog, the other
 * only shows a not-available message. insertAlbum stores a bought album through BuyAlbumDao.
 * gotoMySong keeps the album id in detailAlbumId, so that gotoMySong2 can open
 * SongsFromBoughtAlbumActivity_New for it after closing this screen.
 */
package com.ixbevik.mms3.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.async.BuyEntireAlbumAsync;
import com.ixbevik.mms3.async.CheckBalanceAsync;
import com.ixbevik.mms3.db.BuyAlbumDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.utils.DialogUtils;
import com.ixbevik.mms3.utils.NetworkUtils;
import com.ixbevik.mms3.utils.Utils;
import com.ixbevik.mms3.views.items.CustomAlbumBuyConfirmDialog;
import com.squareup.picasso.Picasso;

public class BuyEntireAlbumActivity extends Activity {

    private Button btnBuyAlbum,btnPreAlbum;
    private TextView txtAlbumName, txtReleaseDate, txtSongCount, txtAlbumPrice;
    private ImageView ivAlbumCover;
    private SharedPreferences pref;
    private DatabaseManager dbm;
    private static final String IEX_ALBUM_ID = "IEX_ALBUM_ID";
    private static final String IEX_IS_MYANMAR_SONG = "IEX_IS_MYANMAR_SONG";
    /**
     * Set only by gotoMySong and read by gotoMySong2, so it stays null until gotoMySong has run.
     */
    private String detailAlbumId;

    /**
     * The intent is built from the application context rather than an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed for startActivity to accept it from any caller.
     */
    public static Intent newIntent(String albumId, String isMyanmarSong) {
        Intent intent = new Intent(MMSApplication.getContext(), BuyEntireAlbumActivity.class);
        intent.putExtra(IEX_ALBUM_ID, albumId);
        intent.putExtra(IEX_IS_MYANMAR_SONG, isMyanmarSong);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_album);
        pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);

        String albumId = getIntent().getStringExtra(IEX_ALBUM_ID);
        String isMyanmarSong = getIntent().getStringExtra(IEX_IS_MYANMAR_SONG);

        txtAlbumName = findViewById(R.id.txtAlbumName);
        txtSongCount = findViewById(R.id.txtSongCount);
        txtAlbumPrice = findViewById(R.id.txtAlbumPrice);
        ivAlbumCover = findViewById(R.id.ivAlbumCover);
        btnBuyAlbum = findViewById(R.id.btnBuyAlbum);
        btnPreAlbum = findViewById(R.id.btnPreAlbum);

        // The view lookups above must come first, because initUI writes to those fields without
        // null checks.
        new BuyEntireAlbumAsync(this, albumId, isMyanmarSong).execute();

    }

    /**
     * Needs the views found in onCreate, so it can only run after onCreate. The title, song count
     * and price are shown as text, the last two with fixed suffixes.
     */
    public void initUI(final AlbumObj albumObj) {
        txtAlbumName.setText(albumObj.getTitle());
        txtSongCount.setText(albumObj.getSongCount() + " ပုဒ်");
        txtAlbumPrice.setText(albumObj.getPricekyat() + " ကျပ်");

        // Reads the same preferences again if pref is still null, so the font flag below can
        // always be read.
        if (pref == null) {
            pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);
        }
        // The isFontEmbeded flag switches all three texts between the user's font and the default
        // typeface, which null restores.
        if (pref.getBoolean("isFontEmbeded", false)) {
            txtAlbumName.setTypeface(Utils.userChooseFont());
            txtSongCount.setTypeface(Utils.userChooseFont());
            txtAlbumPrice.setTypeface(Utils.userChooseFont());
        } else {
            txtAlbumName.setTypeface(null);
            txtSongCount.setTypeface(null);
            txtAlbumPrice.setTypeface(null);
        }

        // A button is chosen only for a sold album: approved "False" shows the pre button and
        // approved "True" shows the buy button. Any other combination, including not sold, leaves
        // both buttons as the layout set them. The comparison ignores case, so "TRUE" matches as
        // well.
        if(albumObj.getIsSaled().equalsIgnoreCase("True") && albumObj.getIsApproved().equalsIgnoreCase("False")){
            btnBuyAlbum.setVisibility(View.GONE);
            btnPreAlbum.setVisibility(View.VISIBLE);
        }else if(albumObj.getIsSaled().equalsIgnoreCase("True") && albumObj.getIsApproved().equalsIgnoreCase("True")){
            btnPreAlbum.setVisibility(View.GONE);
            btnBuyAlbum.setVisibility(View.VISIBLE);

        }
        // A view that has not been laid out yet reports a size of 0, and then only the launcher
        // icon is shown. Otherwise the cover is loaded at exactly the view's measured size, with
        // the icon as placeholder.
        if(ivAlbumCover.getWidth() > 0 && ivAlbumCover.getHeight()>0){
            Picasso.get().load(albumObj.getAlbumCoverx170())
                    .placeholder(R.drawable.ic_launcher)
                    .resize(ivAlbumCover.getWidth(), ivAlbumCover.getHeight())
                    .into(ivAlbumCover);
        }
        else {
            ivAlbumCover.setImageResource(R.drawable.ic_launcher);
        }

        btnBuyAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyAlbum(albumObj);
            }
        });
        btnPreAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.promptMsgWithTheme(BuyEntireAlbumActivity.this, "This album is not available now");
            }
        });

    }

    public void buyAlbum(AlbumObj albumObj) {
        // ShowBuyAlbumConfirmDialog
        CustomAlbumBuyConfirmDialog cusDialog = new CustomAlbumBuyConfirmDialog(this, albumObj);
        cusDialog.show();
    }

    public void insertAlbum(AlbumObj albumObj) {
        // A new DatabaseManager is created on every call, on the application context rather than
        // this Activity.
        dbm = new DatabaseManager(getApplicationContext());
        BuyAlbumDao buyAblumDao = new BuyAlbumDao(dbm);
        buyAblumDao.insertOrUpdate(albumObj);
    }

    public void gotoMySong2() {
        // finish() only marks this screen to close, so the startActivity below still runs, and
        // back will not return here.
        finish();
        Intent i = SongsFromBoughtAlbumActivity_New.newIntent("album", detailAlbumId);
        startActivity(i);
    }
    public void gotoMySong(String albumId) {
        this.detailAlbumId = albumId;
        // When offline nothing is started, but detailAlbumId has already been stored.
        if(NetworkUtils.isOnline()){
            new CheckBalanceAsync(this).execute();
        }

    }

    public void showErrorAlertDialog(String msg) {
        DialogUtils.promptMsgWithTheme(BuyEntireAlbumActivity.this,msg);
    }
}
