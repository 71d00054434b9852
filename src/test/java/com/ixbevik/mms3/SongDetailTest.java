/*
 * Opens song details from the home song list and checks the shown fields, demo playback across
 * pause and resume, seeking, and the info and buy buttons. It also covers the free download
 * through login, storage permission and the download queue, and the pre-order, already-bought and
 * offline cases. The player and the completion receivers are read from outside the activity: the
 * player by reflection on the activity's mediaPlayer field, the receivers from the application
 * shadow.
 */
package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ixbevik.mms3.db.BuySongsDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.SongObj;
import com.ixbevik.mms3.ui.BuySongActivity;
import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.mms3.ui.SongDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Song detail from the home song list. */
public class SongDetailTest extends BuyingBase {

    private static MediaPlayer player(SongDetailActivity d) {
        // Reflection on a private field, so renaming mediaPlayer in SongDetailActivity breaks
        // these tests.
        return ReflectionHelpers.getField(d, "mediaPlayer");
    }

    private int completionReceivers() {
        // Counts receivers registered on the application that match DOWNLOAD_COMPLETE. Tests use
        // it to check that a repeated download adds no second receiver and that destroying the
        // screen removes it.
        return shadowOf((Application) app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }

    @Test
    public void detailPlaysDemoShowsInfoAndBuys() throws Exception {
        SongDetailActivity d = openSong("Morning Rain");
        assertEquals("Morning Rain", text(d, R.id.tvAlbumName));
        assertEquals("Htet Naing", text(d, R.id.tvArtistName));
        assertEquals("Ko Ko", text(d, R.id.tvWriterName));
        assertEquals("၃၀၀ ကျပ်", text(d, R.id.tvCost));
        MediaPlayer mp = player(d);
        // Playback starts by itself once the demo is ready, so the test waits for it instead of
        // asserting at once.
        idleUntil(mp::isPlaying);
        d.findViewById(R.id.ivPlay).performClick();
        assertFalse(mp.isPlaying());
        // the screen left and shown again: a demo the user paused stays paused, a playing one plays on
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        // The user paused the demo, so a pause and resume of the screen must not restart it.
        screen.callActivityOnPause(d);
        screen.callActivityOnResume(d);
        assertFalse(mp.isPlaying());
        d.findViewById(R.id.ivPlay).performClick();
        assertTrue(mp.isPlaying());
        // A playing demo is stopped by pause and restarted by resume.
        screen.callActivityOnPause(d);
        assertFalse(mp.isPlaying());
        screen.callActivityOnResume(d);
        assertTrue(mp.isPlaying());
        SeekBar bar = d.findViewById(R.id.seekBar);
        bar.setProgress(40);
        // setProgress alone does not seek. The move event runs the bar's touch handling, and the
        // idle that follows lets the seek finish before the position is read.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        idleUntil(() -> true);
        // Progress 40 must land within 1000 ms of 74000 ms.
        assertEquals(74000, mp.getCurrentPosition(), 1000);

        d.findViewById(R.id.layout_info).performClick();
        Activity info = startNext(d);
        assertEquals("Morning Rain", text(info, R.id.tvInfoAlbumTitle));
        d.findViewById(R.id.btnBuyNow).performClick();
        assertTrue(startNext(d) instanceof BuySongActivity);
    }

    @Test
    public void freeDownloadNeedsLoginPermissionAndYes() throws Exception {
        SongDetailActivity d = openSong("Free Tune");
        assertEquals("Free Download", text(d, R.id.btnBuyNow));
        assertEquals("၀ ကျပ်", text(d, R.id.tvCost));
        d.findViewById(R.id.btnBuyNow).performClick();
        // Logged out, the free download asks the user to log in first.
        assertEquals(app.getString(R.string.prompt_need_to_login_to_buy), dialogText());

        newUser(0);
        // After a new user logs in, the same button asks for confirmation instead.
        login();
        d.findViewById(R.id.btnBuyNow).performClick();
        assertEquals(app.getString(R.string.confirm_msg_song_download), dialogText());
        click(dialog(), R.id.btn_confirm_yes);
        // Without storage permission it is asked for, and nothing is queued.
        idleUntil(() -> shadowOf(d).getLastRequestedPermission() != null);
        assertEquals(0, downloads().getRequestCount());

        grantStorage();
        d.findViewById(R.id.btnBuyNow).performClick();
        click(dialog(), R.id.btn_confirm_yes);
        idleUntil(() -> downloads().getRequestCount() == 1);
        // The file goes under Music/IxbeVik, named after the song title with an .m4a extension.
        assertTrue(lastDestination().endsWith("/Music/IxbeVik/Free Tune.m4a"));

        // a second download keeps one completion receiver
        d.findViewById(R.id.btnBuyNow).performClick();
        click(dialog(), R.id.btn_confirm_yes);
        idleUntil(() -> downloads().getRequestCount() == 2);
        // The second queued download must reuse the one completion receiver rather than register
        // another.
        assertEquals(1, completionReceivers());

        // With the store unreachable, the failure is toasted and shown, and nothing is queued.
        storeUnreachable();
        d.findViewById(R.id.btnBuyNow).performClick();
        click(dialog(), R.id.btn_confirm_yes);
        awaitUnreachableToast();
        assertEquals("Cannot connect to internet. You are now in offline mode.", dialogText());
        // The failed attempt leaves the queue at the two earlier requests.
        assertEquals(2, downloads().getRequestCount());
        // leaving the screen releases the receiver
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(d);
        // Destroying the activity must unregister the receiver.
        assertEquals(0, completionReceivers());
    }

    @Test
    public void preOrderAlreadyBoughtAndOffline() throws Exception {
        SongDetailActivity d = openSong("City Lights");
        assertEquals("Pre Order", text(d, R.id.btnBuyNow));
        d.findViewById(R.id.btnBuyNow).performClick();
        assertEquals("This song is not available now", dialogText());

        SongObj bought = new SongObj();
        bought.setSongID("1002");
        // Recording song 1002 as bought in the local database makes the next detail's buy button
        // answer with a message and start no activity.
        new BuySongsDao(new DatabaseManager(app)).insertOrUpdate(bought);
        d = openSong("Sunrise Walk");
        d.findViewById(R.id.btnBuyNow).performClick();
        assertTrue(dialogText().startsWith("\u101d\u101a\u103a\u101a\u1030\u1015\u103c\u102e\u1038"));
        assertNull(shadowOf(d).getNextStartedActivity());

        MainActivity main = main();
        main.findViewById(R.id.linearLayoutSong).performClick();
        ListView list = main.findViewById(R.id.mainListView);
        // The song tab loads the list, and the test waits for the row before going offline, so the
        // row exists while its detail cannot load.
        idleUntil(() -> row(list, "Tea Shop") >= 0);
        offline();
        tapRow(list, "Tea Shop");
        SongDetailActivity offline = startNext(main);
        assertEquals("You are offline.", ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.btnBuyNow).performClick();
        // Offline, the detail opens with a toast, and buying reports that the detail could not be
        // loaded.
        assertTrue(dialogText().startsWith("Unable to load the detail"));
    }
}
