/*
 * Walks the store's list screens: album types, genres, new and best-selling albums, best-selling
 * songs, free albums, an album's songs and an artist's albums. Each test opens a list from the
 * drawer or the home screen and waits for an expected number of rows. It then checks the titles in
 * order and taps a row to check which screen and which id the resulting intent carries. Failure
 * paths check the toast text when the store is unreachable or the device is offline. Private
 * helpers wrap the repeated steps of opening a drawer item, finding the shared list, and reading a
 * song id or a buy button.
 */
package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The store's lists, from the drawer and the home screen. */
public class ListsTest extends BrowseBase {

    /** Opens a drawer item; waits for n rows in its fragment's list. */
    private ListView open(MainActivity main, int item, int list, int n) throws Exception {
        // After select(), shown(main) must already be the new fragment with a created view, or
        // getView() would give no list to wait on.
        select(main, item);
        return rows(shown(main).getView().findViewById(list), n);
    }

    /**
     * Every list activity in these tests uses the same listViewAlbumSong id, so one helper serves
     * all of them.
     */
    private ListView list(Activity activity, int n) throws Exception {
        return rows(activity.findViewById(R.id.listViewAlbumSong), n);
    }

    /**
     * The target screen is asserted first, so a wrong screen fails here with a clear message
     * rather than on the cast or a missing extra.
     */
    private String songId(Intent detail) {
        assertEquals(SongDetailActivity.class.getName(), detail.getComponent().getClassName());
        return ((SongObj) detail.getSerializableExtra("SONG_OBJ")).getSongID();
    }

    /**
     * Builds row 0's view straight from the adapter, with no parent layout pass, and reads its buy
     * button. Only the first row is checked.
     */
    private int buyButton(ListView list) {
        return list.getAdapter().getView(0, null, list).findViewById(R.id.btn_buy_album).getVisibility();
    }

    /** Album types; Female solo (starts with F but is no festival) lists its albums, with buy buttons. */
    @Test
    public void albumTypesOpenTheirAlbums() throws Exception {
        MainActivity main = main();
        ListView types = open(main, R.id.nav_album, R.id.searchList, 7);
        // Row 1 of the seven types is Female solo. Its type key, "FemaleSolo", starts with F like
        // the festival type "F1" opened from the home pager, yet it must still open an ordinary
        // album list.
        assertEquals(app.getString(R.string.female_solo), row(types, 1));
        Intent byType = tap(main, types, 1);
        assertOpens(byType, AlbumListActivity.class, "type", "FemaleSolo");
        AlbumListActivity albums = start(byType);
        ListView list = list(albums, 2);
        assertRows(list, "Silver Moon", "One Day");
        assertEquals(View.VISIBLE, buyButton(list));
        assertOpens(tap(albums, list, 1), SongsFromAlbumActivity.class, "AlbumID", "106");
    }

    /** Genres open their songs. */
    @Test
    public void genresOpenTheirSongs() throws Exception {
        MainActivity main = main();
        ListView genres = open(main, R.id.nav_song, R.id.searchList, 3);
        assertRows(genres, "Pop", "Rock", "Traditional");
        Intent intent = tap(main, genres, 2);
        // The third genre has id "3". Its four songs are listed, and the first row opens song
        // 1007.
        assertOpens(intent, SongsFromAlbumActivity.class, "genreID", "3");
        SongsFromAlbumActivity songs = start(intent);
        ListView list = list(songs, 4);
        assertRows(list, "Quiet River", "Golden Land", "Gift Song", "Water Festival");
        assertEquals("1007", songId(tap(songs, list, 0)));
    }

    /** Genres with the store unreachable: the empty genre list says it cannot connect. */
    @Test
    public void genresStoreUnreachable() throws Exception {
        MainActivity main = main();
        // The store is cut off only after the home screen loaded, and toasts are cleared so the
        // latest toast must come from the genre screen. The wait asks for zero rows.
        storeUnreachable();
        ShadowToast.reset();
        assertEquals(0, open(main, R.id.nav_song, R.id.searchList, 0).getAdapter().getCount());
        assertEquals("Cannot connect to internet. You are now in offline mode.", ShadowToast.getTextOfLatestToast());
    }

    /** New albums by release date, best-selling albums by sales; taps open the songs. */
    @Test
    public void newAndBestSellingAlbums() throws Exception {
        MainActivity main = main();
        ListView latest = open(main, R.id.nav_newalbum, R.id.listViewAlbumSong, 5);
        // The same albums appear in different orders: release date for new albums, sales for best
        // sellers. Row 1 of the new list opens album 102, and row 2 of the best list opens album
        // 103.
        assertRows(latest, "Water Festival Gift", "City Lights", "Free Sampler", "One Day", "Morning Rain");
        assertOpens(tap(main, latest, 1), SongsFromAlbumActivity.class, "AlbumID", "102");
        ListView best = open(main, R.id.nav_bestalbum, R.id.listViewAlbumSong, 5);
        assertRows(best, "Free Sampler", "Water Festival Gift", "Silver Moon", "Morning Rain", "Two Hearts");
        assertOpens(tap(main, best, 2), SongsFromAlbumActivity.class, "AlbumID", "103");
    }

    /** Best-selling songs open the song detail. */
    @Test
    public void bestSellingSongs() throws Exception {
        MainActivity main = main();
        ListView best = open(main, R.id.nav_bestsong, R.id.listViewAlbumSong, 10);
        // The wait is for ten rows. Only the top two titles are checked, and row 2 opens song
        // 1006.
        assertEquals("Water Festival", row(best, 0));
        assertEquals("Free Tune", row(best, 1));
        assertEquals("1006", songId(tap(main, best, 2)));
    }

    /** Free albums, without buy buttons, open their songs as free. */
    @Test
    public void freeAlbums() throws Exception {
        MainActivity main = main();
        ListView free = open(main, R.id.nav_free, R.id.listViewAlbumSong, 2);
        assertRows(free, "Free Sampler", "Water Festival Gift");
        // Free rows hide the buy button, and the tapped album's intent carries free_song set to
        // true.
        assertEquals(View.GONE, buyButton(free));
        Intent songs = tap(main, free, 1);
        assertOpens(songs, SongsFromAlbumActivity.class, "AlbumID", "109");
        assertTrue(songs.getBooleanExtra("free_song", false));
        // back from another drawer screen the list is made again and still opens albums as free
        select(main, R.id.nav_newalbum);
        main.onBackPressed();
        idle();
        free = rows(shown(main).getView().findViewById(R.id.listViewAlbumSong), 2);
        assertTrue(tap(main, free, 1).getBooleanExtra("free_song", false));
    }

    /** An album tapped on the home screen lists its songs, each opening the song detail. */
    @Test
    public void songsOfAnAlbum() throws Exception {
        MainActivity main = main();
        // The home screen's nine albums: row 4, Morning Rain, lists three songs, and its third
        // song is 1003.
        ListView albums = rows(main.findViewById(R.id.mainListView), 9);
        assertEquals("Morning Rain", row(albums, 4));
        SongsFromAlbumActivity songs = start(tap(main, albums, 4));
        ListView list = list(songs, 3);
        assertRows(list, "Morning Rain", "Sunrise Walk", "Tea Shop");
        assertEquals("1003", songId(tap(songs, list, 2)));
    }

    /** An artist found on the home screen lists its albums, each opening its songs. */
    @Test
    public void albumsOfAnArtist() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.linearLayoutSinger).performClick();
        ((EditText) main.findViewById(R.id.etArtist)).setText("htet");
        main.findViewById(R.id.btnArtistSearch).performClick();
        AlbumListOfArtistActivityChildScreen albums = start(tap(main, rows(main.findViewById(R.id.indexListView), 1), 0));
        ListView list = list(albums, 3);
        assertRows(list, "Morning Rain", "City Lights", "Water Festival Gift");
        assertOpens(tap(albums, list, 2), SongsFromAlbumActivity.class, "AlbumID", "109");
    }

    /** Offline, every list screen says so and loads nothing. */
    @Test
    public void offlineListsSaySo() throws Exception {
        MainActivity main = main();
        // The network goes off only after the home screen loaded. Clearing toasts before each item
        // ties each offline toast to that item.
        offline();
        for (int item : new int[]{R.id.nav_song, R.id.nav_newalbum, R.id.nav_bestsong, R.id.nav_bestalbum, R.id.nav_free}) {
            ShadowToast.reset();
            select(main, item);
            assertEquals("You are offline.", ShadowToast.getTextOfLatestToast());
        }
        // Intents are built directly with the extras a list tap would carry. Offline, each screen
        // must toast and leave its list without an adapter.
        Intent[] screens = {
                new Intent(app, AlbumListActivity.class).putExtra("type", "Duet").putExtra("VIEW", 4),
                new Intent(app, SongsFromAlbumActivity.class).putExtra("AlbumID", "101").putExtra("VIEW", 1),
                new Intent(app, SongsFromAlbumActivity.class).putExtra("genreID", "1").putExtra("VIEW", 5),
                new Intent(app, AlbumListOfArtistActivityChildScreen.class).putExtra("artistid", "1").putExtra("VIEW", 2)};
        for (Intent screen : screens) {
            ShadowToast.reset();
            Activity activity = start(screen);
            assertEquals("You are offline.", ShadowToast.getTextOfLatestToast());
            assertNull(((ListView) activity.findViewById(R.id.listViewAlbumSong)).getAdapter());
        }
    }
}
