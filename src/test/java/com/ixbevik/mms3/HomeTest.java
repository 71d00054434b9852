/*
 * Exercises the home screen's albums, songs and artist tabs, its playlist pager, and its behaviour
 * offline. Some tests capture AsyncTask work in a list through
 * ShadowPausedAsyncTask.overrideExecutor, so UI actions can happen while loads are still pending.
 * They then reset the executor and run the captured tasks by hand. Loaded albums and songs are
 * checked both in the list view and in the local database through the DAOs. Offline runs expect
 * the no-internet prompt instead of a filled list.
 */
package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.ixbevik.mms3.db.*;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The home screen's albums, songs, artists A-Z and playlist pager. */
public class HomeTest extends BrowseBase {

    /** Albums and songs are downloaded, stored and listed; song, album and playlist taps open their screens. */
    @Test
    public void albumsSongsPlaylistsAndTaps() throws Exception {
        // Home loads are captured rather than run, so the songs tab can be chosen before any load
        // ends. After reset(), new tasks are no longer captured.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity main = main();
        // the songs tab is chosen while albums and playlists still load
        main.findViewById(R.id.linearLayoutSong).performClick();
        ShadowPausedAsyncTask.reset();
        loads.forEach(Runnable::run);
        // Waits for all 15 songs, then checks the title order and that the same 15 were saved to
        // the songs table.
        ListView list = rows(main.findViewById(R.id.mainListView), 15);
        assertEquals("Sunrise Walk", row(list, 1));
        assertEquals(15, new SongsDao(new DatabaseManager(app)).getAll().size());
        // The tapped song travels as a serialized SongObj under "SONG_OBJ". Row 1 carries song
        // 1002.
        Intent song = tap(main, list, 1);
        assertEquals(SongDetailActivity.class.getName(), song.getComponent().getClassName());
        assertEquals("1002", ((SongObj) song.getSerializableExtra("SONG_OBJ")).getSongID());

        // The album tab refills the same list view, so list still points at the visible rows. Row
        // 1 opens album 108 with VIEW set to 1.
        main.findViewById(R.id.linearLayoutAlbum).performClick();
        assertEquals("Water Festival Gift", row(list, 0));
        assertEquals("Free Sampler", row(list, 1));
        assertEquals(9, new AlbumDao(new DatabaseManager(app)).getAll().size());
        Intent album = tap(main, list, 1);
        assertOpens(album, SongsFromAlbumActivity.class, "AlbumID", "108");
        assertEquals(1, album.getIntExtra("VIEW", 0));

        // Two playlists are paged. Tapping the first page opens AlbumListActivity with type "F1",
        // and that screen lists three albums in the order checked.
        ViewPager pager = main.findViewById(R.id.pager_playlist);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Thingyan Hits", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_playlist_name)).getText().toString());
        pager.getChildAt(0).performClick();
        Intent festival = shadowOf(main).getNextStartedActivity();
        assertOpens(festival, AlbumListActivity.class, "type", "F1");
        assertRows(rows(start(festival).findViewById(R.id.listViewAlbumSong), 3), "Morning Rain", "Road Trip", "Water Festival Gift");
    }

    /** Artist search lists matches, a tap opens the artist's albums; cancel; no match; found artists fill A-Z. */
    @Test
    public void artistSearchCancelNoMatchAndAtoZ() throws Exception {
        // The artist tab opens with the search bar visible and an empty list; nothing is listed
        // before a search.
        MainActivity main = main();
        main.findViewById(R.id.linearLayoutSinger).performClick();
        ListView artists = main.findViewById(R.id.indexListView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchbar).getVisibility());
        assertEquals(0, artists.getAdapter().getCount());

        EditText query = main.findViewById(R.id.etArtist);
        // "an" matches two artists. Row 1, "Golden Band", opens its albums with artistid "4".
        query.setText("an");
        main.findViewById(R.id.btnArtistSearch).performClick();
        assertRows(rows(artists, 2), "Zaw Zaw and Mya Mya", "Golden Band");
        assertEquals(View.VISIBLE, main.findViewById(R.id.brnsearchCancle).getVisibility());
        Intent albums = tap(main, artists, 1);
        assertOpens(albums, AlbumListOfArtistActivityChildScreen.class, "artistid", "4");

        // Cancel must clear both the query text and the list.
        main.findViewById(R.id.brnsearchCancle).performClick();
        assertEquals("", query.getText().toString());
        assertEquals(0, artists.getAdapter().getCount());

        // The current adapter is kept so the wait can tell when the no-match search has replaced
        // it. Without this, a count of 0 would pass before the search finished.
        Object before = artists.getAdapter();
        query.setText("Nobody");
        main.findViewById(R.id.btnArtistSearch).performClick();
        idleUntil(() -> artists.getAdapter() != before);
        assertEquals(0, artists.getAdapter().getCount());

        // A fresh activity's artist tab lists the artists found earlier, in the order checked,
        // without a new search.
        MainActivity again = start(new Intent(app, MainActivity.class));
        again.findViewById(R.id.linearLayoutSinger).performClick();
        assertRows(again.findViewById(R.id.indexListView), "Golden Band", "Zaw Zaw and Mya Mya");
    }

    /** Offline: the home screen says so instead of loading, and so does an artist search. */
    @Test
    public void offlineMessage() throws Exception {
        // The network is off before the activity starts, so the home load gives way to the prompt,
        // and the list is still empty after OK.
        offline();
        MainActivity main = main();
        String msg = app.getString(R.string.prompt_msg_no_internet);
        assertEquals(msg, dialogText(R.id.tv_prompt_msg));
        dialogClick(R.id.btn_prompt_ok);
        assertEquals(0, ((ListView) main.findViewById(R.id.mainListView)).getAdapter().getCount());

        main.findViewById(R.id.linearLayoutSinger).performClick();
        main.findViewById(R.id.btnArtistSearch).performClick();
        assertEquals(msg, dialogText(R.id.tv_prompt_msg));
    }

    /**
     * getShownDialogs also holds dialogs that were closed, so isShowing() is needed to tell
     * whether a ProgressDialog is still up.
     */
    private static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Songs checked minutes ago but none stored: their loading dialog ends offline with the message, online with the list. */
    @Test
    public void songsLoadingDialogEnds() throws Exception {
        // The song check time is stored as now, in seconds, as the division by 1000 shows, while
        // no songs are stored yet.
        prefs().edit().putLong("last_ping_time_song", System.currentTimeMillis() / 1000).commit();
        MainActivity main = main();
        // Waits for the nine albums so the home load has ended before going offline. The active
        // network is saved so it can be restored later.
        rows(main.findViewById(R.id.mainListView), 9);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        main.findViewById(R.id.linearLayoutSong).performClick();
        assertEquals(app.getString(R.string.prompt_msg_no_internet), dialogText(R.id.tv_prompt_msg));
        assertFalse(loading());
        dialogClick(R.id.btn_prompt_ok);

        // With the saved network back, moving from the album tab to the song tab loads songs
        // again. The progress dialog must show, then close once 15 rows arrive.
        shadowOf(cm).setActiveNetworkInfo(network);
        main.findViewById(R.id.linearLayoutAlbum).performClick();
        main.findViewById(R.id.linearLayoutSong).performClick();
        assertTrue(loading());
        rows(main.findViewById(R.id.mainListView), 15);
        assertFalse(loading());
    }

    /** Back on home from another screen before the first playlist load ended: both loads land, the pager moves once per 5 s tick. */
    @Test
    public void pagerMovesOncePerTickAfterTwoLoads() throws Exception {
        // The first playlist load is held back while settings opens and back returns home, which
        // starts a second load. Both loads then run.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity main = main();
        select(main, R.id.nav_setting);
        main.onBackPressed();
        idle();
        ShadowPausedAsyncTask.reset();
        loads.forEach(Runnable::run);
        ViewPager pager = main.findViewById(R.id.pager_playlist);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Real sleeps rather than looper time are used here. The position is checked after 7.5 s
        // and again 5 s later, one tick apart, so an extra move per tick would fail the checks.
        Thread.sleep(7500);
        idle();
        assertEquals(0, pager.getCurrentItem());
        Thread.sleep(5000);
        idle();
        assertEquals(1, pager.getCurrentItem());
    }
}
