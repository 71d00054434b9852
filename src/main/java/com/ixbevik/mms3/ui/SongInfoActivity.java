/*
 * Shows album information for a song: the album title, the artist, the song count and the cover.
 * newIntent packs those four values from an ObjSongDetail into string extras under fixed keys, and
 * onCreate reads them back into the views. The count is turned digit by digit into the matching
 * characters from countValueConvertToMM and gets a suffix.
 */
package com.ixbevik.mms3.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.model.ObjSongDetail;
import com.ixbevik.mms3.utils.Utils;
import com.squareup.picasso.Picasso;

public class SongInfoActivity extends ChildScreenBaseActivity {

    private static final String IE_ALBUM_TITLE = "IE_ALBUM_TITLE";
    private static final String IE_ARTIST = "IE_ARTIST";
    private static final String IE_COUNT = "IE_COUNT";
    private static final String IE_ALBUM_COVER_LINK = "IE_ALBUM_COVER_LINK";

    private TextView tvAlbumTitle, tvArtist, tvCount;
    private ImageView albumCover;
    private String albumCoverLink;
    Toolbar toolbar;

    /**
     * Uses the application context, so it can build the intent without an Activity; the extras are
     * read back in onCreate by the same keys.
     */
    public static Intent newIntent(ObjSongDetail detailObj) {
        Context context = MMSApplication.getContext();
        Intent intent = new Intent(context, SongInfoActivity.class);
        intent.putExtra(IE_ALBUM_TITLE,detailObj.getAlbumTitle());
        intent.putExtra(IE_ARTIST,detailObj.getArtistEnglishName());
        intent.putExtra(IE_COUNT,detailObj.getSongCount());
        intent.putExtra(IE_ALBUM_COVER_LINK,detailObj.getAlbumCoverx170());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        super.showActionBar(toolbar);


        tvAlbumTitle = findViewById(R.id.tvInfoAlbumTitle);
        tvArtist = findViewById(R.id.tvInfoArtist);
        tvCount = findViewById(R.id.tvInfoCount);
        albumCover = findViewById(R.id.ivInfoAlbumCover);

        // Same font rule as the detail screen: the chosen font when "isFontEmbeded" is set,
        // otherwise a null typeface.
        if (pref.getBoolean("isFontEmbeded", false)) {
            tvAlbumTitle.setTypeface(Utils.userChooseFont());
            tvArtist.setTypeface(Utils.userChooseFont());
            tvCount.setTypeface(Utils.userChooseFont());
        } else {
            tvAlbumTitle.setTypeface(null);
            tvArtist.setTypeface(null);
            tvCount.setTypeface(null);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String countStr = "";
            tvAlbumTitle.setText(extras.getString(IE_ALBUM_TITLE));
            tvArtist.setText(extras.getString(IE_ARTIST));
            albumCoverLink = extras.getString(IE_ALBUM_COVER_LINK);
            // The cover loads only when a link was passed, and the launcher icon stands in while
            // it loads or if it fails.
            if (albumCoverLink != null && !albumCoverLink.equalsIgnoreCase("")) {

                Picasso.get()
                        .load(albumCoverLink)
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .into(albumCover);
            }

            countStr = extras.getString(IE_COUNT);
            String countText = countStr;
            // for MM font
            if (!(countStr == null) && !(countStr.equalsIgnoreCase(""))) {
                countText = countValueConvertToMM(countText);
            }
            tvCount.setText(countText + " ပုဒ်");
        }
    }

    /**
     * Walks the string one character at a time and appends the character its switch case pairs
     * with each digit, e.g. "12" yields the characters for 1 then 2; every character must be a
     * digit that Integer.parseInt accepts, otherwise it throws NumberFormatException.
     */
    private String countValueConvertToMM(String countStr){
        String digit;
        int n, pLength2;
        String returnVal = "";
        // The bound is length + 1 because j starts at 1 and substring(j - 1, j) takes the
        // character at index j - 1.
        pLength2 = countStr.length() + 1;

        for (int j = 1; j < pLength2; j++) {

            digit = countStr.substring(j - 1, j);
            n = Integer.parseInt(digit);
            switch (n) {
                case 0:
                    returnVal = returnVal.concat("၀");
                    break;
                case 1:
                    returnVal = returnVal.concat("၁");
                    break;
                case 2:
                    returnVal = returnVal.concat("၂");
                    break;
                case 3:
                    returnVal = returnVal.concat("၃");
                    break;
                case 4:
                    returnVal = returnVal.concat("၄");
                    break;
                case 5:
                    returnVal = returnVal.concat("၅");
                    break;
                case 6:
                    returnVal = returnVal.concat("၆");
                    break;
                case 7:
                    returnVal = returnVal.concat("၇");
                    break;
                case 8:
                    returnVal = returnVal.concat("၈");
                    break;
                case 9:
                    returnVal = returnVal.concat("၉");
                    break;
                default:
                    returnVal = returnVal.concat("");
                    break;
            }
        }
        return returnVal;
    }

}
