/*
 * Hosts a BoughtSongsFragment for one album, passing on the source type and album id it receives
 * through its intent. Callers build the intent with newIntent, which sets both extras under the
 * private keys that onCreate reads back.
 */
package com.ixbevik.mms3.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.fragments.BoughtSongsFragment;

public class SongsFromBoughtAlbumActivity_New extends ChildScreenBaseActivity {

    private static final String IE_FROM_TYPE = "IE_FROM_TYPE";
    private static final String IE_ALBUM_ID = "IE_ALBUM_ID";

    Toolbar toolbar;

    /**
     * Uses the application context, so the intent can be built without an activity at hand; both
     * arguments are stored as given, null included.
     */
    public static Intent newIntent(String fromType, String albumId) {
        Context context = MMSApplication.getContext();
        Intent intent = new Intent(context, SongsFromBoughtAlbumActivity_New.class);
        intent.putExtra(IE_FROM_TYPE, fromType);
        intent.putExtra(IE_ALBUM_ID, albumId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs_from_bought_album);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });

        super.showActionBar(toolbar);

        // On recreation the fragment manager restores the fragment already added, so adding only
        // on first creation keeps a single copy in the container.
        if(savedInstanceState == null) {
            Intent intent = getIntent();
            String fromType = intent.getStringExtra(SongsFromBoughtAlbumActivity_New.IE_FROM_TYPE);
            String albumId = intent.getStringExtra(SongsFromBoughtAlbumActivity_New.IE_ALBUM_ID);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, BoughtSongsFragment.newInstance(fromType, albumId))
                    .commit();
        }
    }
}
