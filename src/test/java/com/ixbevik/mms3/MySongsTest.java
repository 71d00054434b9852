/*
 * Robolectric tests for My songs, opened from the drawer's nav_sms item, and for the SMS link
 * dialog that the same item opens when logged out. Purchases are either posted to the store's
 * testing endpoints or written straight into the local bought-songs table, and song files may be
 * put on storage before the screen opens. tab() finds My songs' pager pages by fragment tag, and
 * shown() flattens a song adapter into one string, so a single assertion checks groups, titles and
 * their order. Downloads are checked through the request count and the destination path, then
 * finished by title; playing is read from BoughtSongsFragment.isPlaying().
 */
package com.ixbevik.mms3;

import com.ixbevik.storestub.StoreAccounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.ixbevik.mms3.adapter.SongAdapter;
import com.ixbevik.mms3.async.AlreadyBoughtEverythingAsync;
import com.ixbevik.mms3.db.BuySongsDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.fragments.BoughtSongsFragment;
import com.ixbevik.mms3.model.SongCategory;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.BuyEntireAlbumActivity;
import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.mms3.ui.SongsFromBoughtAlbumActivity_New;
import com.ixbevik.mms3.utils.HTTPPost;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** My songs (tabs, download, play, delete, sync) and the SMS link from the drawer. */
public class MySongsTest extends BuyingBase {

    /** A purchase made on the store with the account's credit (e.g. on another phone). */
    private void buyOnStore(String method, String key, String id) {
        // The store method name chooses whether a song or an album is bought, the key names its
        // id, and user is the account newUser made; the response is not read.
        new HTTPPost().postHttpData(store.baseUrl() + "/ForAndroidTesting.asmx/" + method,
                Arrays.asList(new BasicNameValuePair(key, id), new BasicNameValuePair("username", user)));
    }

    /**
     * Walks from the nav host to its primary navigation fragment (My songs), then looks up pager
     * page i by the tag FragmentPagerAdapter gives, "android:switcher:<pager id>:<position>". It
     * returns null until that page has been created.
     */
    private static Fragment tab(MainActivity main, int i) {
        Fragment nav = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment mySongs = nav.getChildFragmentManager().getPrimaryNavigationFragment();
        return mySongs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_bought_songs + ":" + i);
    }

    private static SongAdapter songs(Fragment f) {
        return (SongAdapter) ((ExpandableListView) f.getView().findViewById(R.id.lv_songs)).getExpandableListAdapter();
    }

    /** Group titles and their songs, e.g. "Downloaded Songs[Morning Rain] Not Downloaded Yet[Silver Moon]". */
    private static String shown(SongAdapter a) {
        // A group with no songs would show as "Title[]", but the assertions never contain such a
        // group, so empty groups are left out of the adapter.
        StringBuilder b = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            b.append(g > 0 ? " " : "").append(((SongCategory) a.getGroup(g)).getTitle()).append('[');
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                b.append(c > 0 ? ", " : "").append(a.getChild(g, c).getTitle());
            }
            b.append(']');
        }
        return b.toString();
    }

    /** Taps the row, or its delete button. */
    private void tapSong(Fragment f, int group, int child, boolean delete) throws Exception {
        ExpandableListView lv = f.getView().findViewById(R.id.lv_songs);
        // A new row is built through getChildView with no view to reuse, so the click goes through
        // whatever listeners the adapter sets on the row or on its delete button.
        android.view.View row = songs(f).getChildView(group, child, false, null, lv);
        (delete ? row.findViewById(R.id.btn_delete_song) : row).performClick();
        idleUntil(() -> true);
    }

    private MainActivity mySongs() throws Exception {
        MainActivity main = main();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sms, 0);
        // Waits until the third page has its view; tests then read the first two pages as well.
        idleUntil(() -> tab(main, 2) != null && tab(main, 2).getView() != null);
        return main;
    }

    @Test
    public void syncedSongsDownloadPlayAndDelete() throws Exception {
        // Credit of 1500 pays for the two songs and the album bought below.
        newUser(1500);
        buyOnStore("BuySongWithUserLogin", "songid", "1001");
        buyOnStore("BuySongWithUserLogin", "songid", "1006");
        buyOnStore("BuyAlbumWithUserLogin", "albumid", "104");
        // This song is bought by SMS, apart from the credit purchases above.
        StoreAccounts.addSmsPurchase(store, user, "1011");
        // Only Morning Rain has a file on storage, so it is the only song listed as downloaded.
        File morningRain = storedSong("Morning Rain");
        grantStorage();
        login();
        // Home syncs the bought lists after a login.
        assertTrue(prefs().getBoolean("isToSyncSongs", false));
        main();
        // The home screen's sync sets this flag when it ends; My songs is opened only after that.
        idleUntil(() -> prefs().getBoolean(AlreadyBoughtEverythingAsync.PREF_KEY_IS_SYNC_BOUGHT_SONGS_FINISHED, false));
        MainActivity main = mySongs();
        Fragment bought = tab(main, 0);
        // First tab: Morning Rain has a file, so it is downloaded; Silver Moon was bought but has
        // no file.
        assertEquals("Downloaded Songs[Morning Rain] Not Downloaded Yet[Silver Moon]", shown(songs(bought)));
        ListView albums = tab(main, 1).getView().findViewById(R.id.lv_bought_albums);
        assertEquals(0, row(albums, "Two Hearts"));
        // The third tab lists only the SMS-bought song.
        assertEquals("Not Downloaded Yet[One Day]", shown(songs(tab(main, 2))));

        // Group 1, child 0 is Silver Moon; tapping a song that isn't downloaded first asks for
        // confirmation.
        tapSong(bought, 1, 0, false);
        assertEquals(app.getString(R.string.confirm_msg_song_download), dialogText());
        click(dialog(), R.id.btn_confirm_yes);
        idleUntil(() -> downloads().getRequestCount() == 1);
        // The file is named after the title, with .m4a, under Music/IxbeVik.
        assertTrue(lastDestination().endsWith("/Music/IxbeVik/Silver Moon.m4a"));
        completeDownload("Silver Moon");
        // Once both songs have files, the empty not-downloaded group disappears from the list.
        assertEquals("Downloaded Songs[Morning Rain, Silver Moon]", shown(songs(bought)));

        // Tapping a downloaded song plays it.
        tapSong(bought, 0, 0, false);
        assertTrue(((BoughtSongsFragment) bought).isPlaying());

        // The delete button removes the file and moves the song back to the not-downloaded group.
        tapSong(bought, 0, 0, true);
        assertEquals(app.getString(R.string.confirm_msg_song_delete), dialogText());
        click(dialog(), R.id.btn_confirm_yes);
        assertFalse(morningRain.exists());
        assertEquals("Downloaded Songs[Silver Moon] Not Downloaded Yet[Morning Rain]", shown(songs(bought)));

        // a second download in the same visit lands there too
        tapSong(bought, 1, 0, false);
        click(dialog(), R.id.btn_confirm_yes);
        // The request count covers the whole test, so the second download makes it 2.
        idleUntil(() -> downloads().getRequestCount() == 2);
        completeDownload("Morning Rain");
        assertEquals("Downloaded Songs[Silver Moon, Morning Rain]", shown(songs(bought)));

        // Tapping the bought album opens the screen that lists its songs.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        assertEquals(SongsFromBoughtAlbumActivity_New.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Opened again, My songs shows its tabs anew.
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Leaving for the main page and coming back makes My songs build its pages again.
        nav.getMenu().performIdentifierAction(R.id.nav_main, 0);
        nav.getMenu().performIdentifierAction(R.id.nav_sms, 0);
        // Waits for a page object other than the one used above, so the freshly loaded list is the
        // one read.
        idleUntil(() -> tab(main, 0) != bought && tab(main, 0).getView() != null);
        // Loaded fresh, the list puts Morning Rain first, whereas the in-place update above
        // appended it after Silver Moon.
        assertEquals("Downloaded Songs[Morning Rain, Silver Moon]", shown(songs(tab(main, 0))));
    }

    @Test
    public void titlesWithADotMatchTheirFiles() throws Exception {
        newUser(300);
        buyOnStore("BuySongWithUserLogin", "songid", "1002");
        // Titles a store may give, stored by an earlier sync.
        BuySongsDao dao = new BuySongsDao(new DatabaseManager(app));
        // Both songs are written into the local table, as a sync would store them, with titles
        // containing a dot.
        for (String[] song : new String[][]{{"1001", "Mr. Rain"}, {"1002", "Walk No. 2"}}) {
            SongObj s = new SongObj();
            s.setSongID(song[0]);
            s.setTitle(song[1]);
            dao.insertOrUpdate(s);
        }
        // Only Mr. Rain has a file, so Walk No. 2 has to be downloaded.
        storedSong("Mr. Rain");
        grantStorage();
        login();
        // That sync finished; the one after this login, which would bring the stand-in's titles, is not run.
        prefs().edit().putBoolean("isToSyncSongs", false)
                .putBoolean(AlreadyBoughtEverythingAsync.PREF_KEY_IS_SYNC_BOUGHT_SONGS_FINISHED, true).commit();
        MainActivity main = mySongs();
        Fragment bought = tab(main, 0);
        assertEquals("Downloaded Songs[Mr. Rain] Not Downloaded Yet[Walk No. 2]", shown(songs(bought)));

        tapSong(bought, 1, 0, false);
        click(dialog(), R.id.btn_confirm_yes);
        idleUntil(() -> downloads().getRequestCount() == 1);
        completeDownload("Walk No. 2");
        assertEquals("Downloaded Songs[Mr. Rain, Walk No. 2]", shown(songs(bought)));
        // Group 0, child 1 is Walk No. 2; playing it shows its downloaded file is found from the
        // dotted title.
        tapSong(bought, 0, 1, false);
        assertTrue(((BoughtSongsFragment) bought).isPlaying());
    }

    @Test
    public void albumBoughtBeforeTheFirstSyncLeavesNoDialogAndStopsOnClose() throws Exception {
        // Credit of 1000 is enough for the album bought below.
        newUser(1000);
        // Promise gets a file on storage, so it is listed as downloaded on the album screen.
        storedSong("Promise");
        grantStorage();
        login();
        // The sync Home starts after a login has not finished.
        prefs().edit().putBoolean("isToSyncSongs", false).commit();
        MainActivity main = main();
        ListView list = main.findViewById(R.id.mainListView);
        // Waits until the album row appears on the home list.
        idleUntil(() -> row(list, "Two Hearts") >= 0);
        list.getAdapter().getView(row(list, "Two Hearts"), null, list).findViewById(R.id.btn_buy_album).performClick();
        BuyEntireAlbumActivity buy = startNext(main);
        idleUntil(() -> "Two Hearts".equals(text(buy, R.id.txtAlbumName)));
        buy.findViewById(R.id.btnBuyAlbum).performClick();
        click(dialog(), R.id.btn_confirm_yes);
        // After confirming, the buy screen finishes and starts the album's song screen.
        idleUntil(buy::isFinishing);

        // The intent the buy screen started is used to build the album's song screen.
        ActivityController<SongsFromBoughtAlbumActivity_New> screen = Robolectric.buildActivity(
                SongsFromBoughtAlbumActivity_New.class, shadowOf(buy).getNextStartedActivity()).setup();
        Fragment f = screen.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Waits for both groups to be loaded.
        idleUntil(() -> songs(f).getGroupCount() == 2);
        assertEquals("Downloaded Songs[Promise] Not Downloaded Yet[Two Hearts]", shown(songs(f)));
        // No dialog is left showing, even though the sync after the login never finished.
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        tapSong(f, 0, 0, false);
        assertTrue(((BoughtSongsFragment) f).isPlaying());
        // Back closes the screen, and the song with it.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // Once the screen has gone through destroy, the fragment no longer reports playing.
        assertFalse(((BoughtSongsFragment) f).isPlaying());
    }

    @Test
    public void syncEventFillsOpenTabsAndNotOwnedSongFails() throws Exception {
        newUser(300);
        buyOnStore("BuySongWithUserLogin", "songid", "1001");
        SongObj earlier = new SongObj();
        earlier.setSongID("1003");
        earlier.setTitle("Tea Shop");
        // Tea Shop is stored locally as bought, but on the store this account owns only song 1001.
        new BuySongsDao(new DatabaseManager(app)).insertOrUpdate(earlier);
        grantStorage();
        login();
        // The sync Home would start is run below, once My songs shows its loading dialogs.
        prefs().edit().putBoolean("isToSyncSongs", false).commit();
        MainActivity main = mySongs();
        // Before the sync runs, each of the three pages shows a loading dialog.
        assertEquals(3, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        // The sync is run by hand here; when it ends, all three dialogs are closed.
        new AlreadyBoughtEverythingAsync(main, user).execute();
        idleUntil(() -> songs(tab(main, 0)).getChildrenCount(0) == 2);
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // The first tab now lists the song from the store together with the one already in the
        // local table.
        assertEquals("Not Downloaded Yet[Morning Rain, Tea Shop]", shown(songs(tab(main, 0))));

        // Child 1 is Tea Shop, which the store does not count as owned, so asking for its download
        // link ends in the incorrect-link message.
        tapSong(tab(main, 0), 0, 1, false);
        click(dialog(), R.id.btn_confirm_yes);
        idleUntil(() -> dialogText().equals(app.getString(R.string.error_incorrect_download_link)));

        // Offline, the download is refused with the no-internet prompt and no request is made.
        offline();
        tapSong(tab(main, 0), 0, 0, false);
        click(dialog(), R.id.btn_confirm_yes);
        assertEquals(app.getString(R.string.prompt_msg_no_internet), dialogText());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void leavingMySongsWhileTheLinkIsFetchedStillToastsAnUnreachableStore() throws Exception {
        // newUser(0) returns the new user name, which is stored as logged in without going through
        // the login screen, and the sync is marked finished so none runs.
        prefs().edit().putString("username", newUser(0))
                .putBoolean(AlreadyBoughtEverythingAsync.PREF_KEY_IS_SYNC_BOUGHT_SONGS_FINISHED, true).commit();
        SongObj bought = new SongObj();
        bought.setSongID("1001");
        bought.setTitle("Morning Rain");
        // The only song in the list comes from this local row.
        new BuySongsDao(new DatabaseManager(app)).insertOrUpdate(bought);
        grantStorage();
        MainActivity main = mySongs();
        Fragment songs = tab(main, 0);
        storeUnreachable();

        tapSong(songs, 0, 0, false);
        dialog().findViewById(R.id.btn_confirm_yes).performClick();
        // Back closes the loading dialog, back again leaves My songs, before the task ends.
        dialog().onBackPressed();
        main.onBackPressed();
        // Runs the pending fragment transaction now, so leaving My songs takes effect before the
        // assertion.
        main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().executePendingTransactions();
        // A null activity shows the fragment is detached before the link request ends.
        assertNull(songs.getActivity());
        // The unreachable toast still appears after the fragment has been detached.
        awaitUnreachableToast();
    }

    @Test
    public void albumSongsAfterStoragePermission() throws Exception {
        storedSong("Promise");
        // The album screen asks for storage permission as it starts.
        SongsFromBoughtAlbumActivity_New album = start(SongsFromBoughtAlbumActivity_New.newIntent("album", "104"));
        ShadowActivity.PermissionsRequest asked = shadowOf(album).getLastRequestedPermission();
        grantStorage();
        // The permission is granted first, then the result is delivered with the request code and
        // permissions recorded when the screen asked for them.
        album.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Fragment f = album.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Once permission is granted, both groups are loaded.
        idleUntil(() -> songs(f).getGroupCount() == 2);
        assertEquals("Downloaded Songs[Promise] Not Downloaded Yet[Two Hearts]", shown(songs(f)));
        tapSong(f, 0, 0, false);
        assertTrue(((BoughtSongsFragment) f).isPlaying());
    }

    @Test
    public void smsLinkFromDrawerWhenLoggedOut() throws Exception {
        MainActivity main = main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // When no one is logged in, the SMS item opens the paste dialog instead of My songs.
        nav.getMenu().performIdentifierAction(R.id.nav_sms, 0);
        Dialog paste = dialog();
        // An empty paste sets an error on the input field and starts no download.
        click(paste, R.id.btn_request_ok);
        assertEquals(app.getString(R.string.dialogs_paste_sms_empty),
                ((EditText) paste.findViewById(R.id.et_request_input)).getError().toString());
        assertEquals(0, downloads().getRequestCount());
        // a paste without the link is refused the same way and downloads nothing
        ((EditText) paste.findViewById(R.id.et_request_input)).setText("Thank you, please download One Day. Your code is 4471.");
        click(paste, R.id.btn_request_ok);
        assertEquals(app.getString(R.string.dialogs_paste_sms_no_link),
                ((EditText) paste.findViewById(R.id.et_request_input)).getError().toString());
        assertEquals(0, downloads().getRequestCount());

        String link = store.baseUrl() + "/files/song/1012.m4a";
        ((EditText) paste.findViewById(R.id.et_request_input)).setText("Thank you, please download Golden Land " + link);
        click(paste, R.id.btn_request_ok);
        assertEquals(1, downloads().getRequestCount());
        // The file name comes from the title before the link, saved under Music/IxbeVik.
        assertTrue(lastDestination().contains("/Music/IxbeVik/") && lastDestination().contains("Golden Land"));

        nav.getMenu().performIdentifierAction(R.id.nav_sms, 0);
        ((EditText) dialog().findViewById(R.id.et_request_input)).setText("Your song: " + link);
        click(dialog(), R.id.btn_request_ok);
        assertTrue(lastDestination().matches(".*/Music/IxbeVik/MMS-Song-\\d+\\.m4a"));
    }
}
