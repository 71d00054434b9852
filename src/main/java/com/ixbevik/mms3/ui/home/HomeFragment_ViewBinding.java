/*
 * Connects the HomeFragment fields marked @BindView to views inside a root view, and clears them
 * again. The constructor fills all ten fields by id with typed lookups. The unbind method sets
 * them back to null and may run once per binding.
 */
package com.ixbevik.mms3.ui.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.lib.IndexableListView;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    /**
     * ButterKnife.bind(this, view) in onCreateView builds this binding, with the inflated fragment
     * layout as source.
     */
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view has another type; the quoted text
        // names the field in that error.
        target.llAlbumSection = Utils.findRequiredViewAsType(source, R.id.linearLayoutAlbum, "field 'llAlbumSection'", LinearLayout.class);
        target.llArtistSection = Utils.findRequiredViewAsType(source, R.id.linearLayoutSinger, "field 'llArtistSection'", LinearLayout.class);
        target.llSongsSection = Utils.findRequiredViewAsType(source, R.id.linearLayoutSong, "field 'llSongsSection'", LinearLayout.class);
        target.searchbar = Utils.findRequiredViewAsType(source, R.id.searchbar, "field 'searchbar'", LinearLayout.class);
        target.indexListView = Utils.findRequiredViewAsType(source, R.id.indexListView, "field 'indexListView'", IndexableListView.class);
        target.etArtist = Utils.findRequiredViewAsType(source, R.id.etArtist, "field 'etArtist'", EditText.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnArtistSearch, "field 'btnSearch'", ImageView.class);
        target.btnSearchCancle = Utils.findRequiredViewAsType(source, R.id.brnsearchCancle, "field 'btnSearchCancle'", ImageView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.mainListView, "field 'listView'", ListView.class);
        target.pagerPlaylist = Utils.findRequiredViewAsType(source, R.id.pager_playlist, "field 'pagerPlaylist'", ViewPager.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // target is cleared first, so a second unbind finds null and throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llAlbumSection = null;
        target.llArtistSection = null;
        target.llSongsSection = null;
        target.searchbar = null;
        target.indexListView = null;
        target.etArtist = null;
        target.btnSearch = null;
        target.btnSearchCancle = null;
        target.listView = null;
        target.pagerPlaylist = null;
    }
}
