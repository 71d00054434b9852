/*
 * Builds a three-tab pager of bought items: songs, albums and SMS-bought songs. onCreateView binds
 * the pager and tab strip and opens the "IxbeVik" preferences. onViewCreated fills a
 * BoughtSongsPagerAdapter, attaches it, links the tabs to the pager and then restyles the tab
 * titles. The styling pass must run after setupWithViewPager, because that call creates the tab
 * views it walks.
 */
package com.ixbevik.mms3.ui.mainfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.adapter.BoughtSongsPagerAdapter;
import com.ixbevik.mms3.fragments.BoughtAlbumsFragment;
import com.ixbevik.mms3.fragments.BoughtSongsFragment;
import com.ixbevik.mms3.utils.Utils;

public class BoughtSongsActivity extends Fragment {

    ViewPager pagerBoughtSongs;
    TabLayout tlBoughtSongs;
    protected SharedPreferences pref;
    protected SharedPreferences.Editor edit;
    private BoughtSongsPagerAdapter mBoughtSongsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bought_songs_main, container, false);
        pagerBoughtSongs = rootView.findViewById(R.id.pager_bought_songs);
        tlBoughtSongs = rootView.findViewById(R.id.tl_bought_songs);

        pref = getActivity().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built on this fragment's child manager, so the pages go with this screen and a later
        // visit shows new ones (pages kept in the activity's manager stayed in the old pager).
        mBoughtSongsAdapter = new BoughtSongsPagerAdapter(getChildFragmentManager());
        mBoughtSongsAdapter.addTab(BoughtSongsFragment.newInstance("songs", null), getString(R.string.bought_songs));
        mBoughtSongsAdapter.addTab(BoughtAlbumsFragment.newInstance(), getString(R.string.bought_albums));
        mBoughtSongsAdapter.addTab(BoughtSongsFragment.newInstance("songs_sms", null), getString(R.string.bought_songs_sms));

        pagerBoughtSongs.setAdapter(mBoughtSongsAdapter);
        // The limit equals the page count, 3, so every page stays alive whichever tab is selected.
        pagerBoughtSongs.setOffscreenPageLimit(mBoughtSongsAdapter.getCount());
        // Creates one tab per adapter page, titled from the strings passed to addTab.
        tlBoughtSongs.setupWithViewPager(pagerBoughtSongs);

        //use the user's chosen font for tab titles if the font is embedded, else reset the typeface
        setTypeFaceForTabLayout(pref.getBoolean("isFontEmbeded", false));
    }

    /**
     * Walks the tab strip, which is taken to be the TabLayout's first child holding one ViewGroup
     * per tab. It restyles every TextView found directly inside each tab.
     */
    private void setTypeFaceForTabLayout(boolean isEmbedded) {

        ViewGroup vg = (ViewGroup) tlBoughtSongs.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setLineSpacing(1.5f, 1.5f);
                    // A null typeface makes the TextView fall back to its default font.
                    if (isEmbedded) {
                        ((TextView) tabViewChild).setTypeface(Utils.userChooseFont());
                    } else{
                        ((TextView) tabViewChild).setTypeface(null);
                    }
                }
            }
        }
    }
}
