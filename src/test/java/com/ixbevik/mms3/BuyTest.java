/*
 * Covers buying a single song and buying an entire album through the app's screens, with accounts
 * and credit set up on the store. Each purchase is confirmed in a dialog. The test then waits for
 * the download request, the local purchase record and the stored balance. Refusals are checked
 * both when the app stops a purchase itself and when the store answers that the balance is too
 * low.
 */
package com.ixbevik.mms3;

import com.ixbevik.storestub.StoreAccounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixbevik.mms3.db.BuyAlbumDao;
import com.ixbevik.mms3.db.BuySongsDao;
import com.ixbevik.mms3.db.DatabaseManager;
import com.ixbevik.mms3.model.SongCategory;
import com.ixbevik.mms3.ui.BuyEntireAlbumActivity;
import com.ixbevik.mms3.ui.BuySongActivity;
import com.ixbevik.mms3.ui.LearnWaysToBuyActivity;
import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.mms3.ui.SongsFromBoughtAlbumActivity_New;
import com.ixbevik.mms3.ui.TopUpTypesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Buying a song and buying an entire album. */
public class BuyTest extends BuyingBase {

    /**
     * Opens the song's detail screen, taps Buy Now and checks that the buy screen shows the same
     * title.
     */
    private BuySongActivity buyScreen(String title) throws Exception {
        Activity detail = openSong(title);
        detail.findViewById(R.id.btnBuyNow).performClick();
        BuySongActivity buy = startNext(detail);
        assertEquals(title, text(buy, R.id.tvBuyTitle));
        return buy;
    }

    /**
     * The credit button first asks for confirmation, and the purchase goes ahead only on yes.
     */
    private void buyWithCredits(BuySongActivity buy) throws Exception {
        buy.findViewById(R.id.btnBuyCredits).performClick();
        assertEquals(app.getString(R.string.confirm_msg_buy_song), dialogText());
        click(dialog(), R.id.btn_confirm_yes);
    }

    /**
     * True once the local bought-songs table holds a row for this song id, that is, when isExit
     * returns 1.
     */
    private boolean bought(String songId) {
        return new BuySongsDao(new DatabaseManager(app)).isExit(songId) == 1;
    }

    @Test
    public void buySongsWithCredit() throws Exception {
        newUser(1000);
        login();
        BuySongActivity buy = buyScreen("Morning Rain");
        buyWithCredits(buy);
        // Waits for exactly one download request and for the local record of song 1001, the song
        // this buy screen shows.
        idleUntil(() -> downloads().getRequestCount() == 1 && bought("1001"));
        assertTrue(lastDestination().endsWith("/Music/IxbeVik/Morning Rain.m4a"));
        // Starting from 1000 credit, the stored balance, kept in Myanmar digits, reads 700 after
        // this buy and 300 after the next one.
        idleUntil(() -> "၇၀၀".equals(prefs().getString("user_balance", "")));
        // the buy screen's bar shows the new balance
        idleUntil(() -> "Balance \n ၇၀၀ ကျပ်".equals(text(buy, R.id.tb_balance)));
        completeDownload("Morning Rain");
        assertEquals("Download Complete: Morning Rain", lastNotification());

        buyWithCredits(buyScreen("Tea Shop"));
        idleUntil(() -> downloads().getRequestCount() == 2 && bought("1003"));
        assertTrue(lastDestination().endsWith("/Music/IxbeVik/Tea Shop.m4a"));
        idleUntil(() -> "၃၀၀".equals(prefs().getString("user_balance", "")));
    }

    @Test
    public void tooLittleCreditIsRefused() throws Exception {
        newUser(0);
        login();
        buyScreen("Silver Moon").findViewById(R.id.btnBuyCredits).performClick();
        // With no credit, the app refuses at once with its own prompt, before any confirm dialog
        // is shown.
        assertEquals(app.getString(R.string.prompt_insufficient_credit), dialogText());

        // Credit is given on the store. After logging in again, the app lets the request through,
        // and the store's refusal quotes the 100 Ks balance.
        StoreAccounts.giveCredit(store, user, 100);
        login();
        BuySongActivity buy = buyScreen("Silver Moon");
        buyWithCredits(buy);
        idleUntil(() -> dialogText().startsWith("Your balance (100 Ks) is not enough for Silver Moon"));
        // A refused purchase starts no download and leaves no local record; yes on the refusal
        // dialog then opens the top-up screen.
        assertEquals(0, downloads().getRequestCount());
        assertFalse(bought("1006"));
        click(dialog(), R.id.btn_confirm_yes);
        assertEquals(TopUpTypesActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsGiftWaysToBuyAndLogin() throws Exception {
        // No one is logged in here, so buying with credit asks for a login first.
        BuySongActivity buy = buyScreen("Two Hearts");
        buy.findViewById(R.id.btnBuyCredits).performClick();
        assertEquals(app.getString(R.string.prompt_need_to_login_to_buy), dialogText());

        buy.findViewById(R.id.btnBuySMS).performClick();
        click(dialog(), R.id.btn_confirm_yes);
        Intent sms = shadowOf(buy).getNextStartedActivity();
        // The SMS way needs no login: after yes, an sms intent to 8204 carries "buy" followed by
        // the song id.
        assertEquals("sms:8204", sms.getDataString());
        assertEquals("buy 1008", sms.getStringExtra("sms_body"));

        buy.findViewById(R.id.btnBuyGift).performClick();
        Dialog gift = dialog();
        // An empty phone number only shows a toast and starts nothing.
        click(gift, R.id.btnSMSPresentNumberOK);
        assertEquals("Please enter PhoneNumber", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(buy).getNextStartedActivity());
        ((EditText) gift.findViewById(R.id.inputSMSPresentPhoneNumber)).setText("09 123 456");
        click(gift, R.id.btnSMSPresentNumberOK);
        sms = shadowOf(buy).getNextStartedActivity();
        assertEquals("sms:8605", sms.getDataString());
        // The number goes into the gift text exactly as typed, spaces kept.
        assertEquals("Gift 1008 to 09 123 456", sms.getStringExtra("sms_body"));

        buy.findViewById(R.id.btn_wayToBuy).performClick();
        assertTrue(startNext(buy) instanceof LearnWaysToBuyActivity);
    }

    /** Home album list: the row's buy button opens the album's buy screen once loaded. */
    private BuyEntireAlbumActivity albumScreen(String title) throws Exception {
        MainActivity main = main();
        ListView list = main.findViewById(R.id.mainListView);
        // Rows arrive asynchronously, so the test waits for a row with this title before tapping
        // its buy button. It then waits on the album screen until the name is shown.
        idleUntil(() -> row(list, title) >= 0);
        list.getAdapter().getView(row(list, title), null, list).findViewById(R.id.btn_buy_album).performClick();
        BuyEntireAlbumActivity album = startNext(main);
        idleUntil(() -> title.equals(text(album, R.id.txtAlbumName)));
        return album;
    }

    @Test
    public void buyAlbumWithCreditOpensItsSongs() throws Exception {
        newUser(2000);
        login();
        grantStorage();
        BuyEntireAlbumActivity album = albumScreen("Morning Rain");
        assertEquals("3 ပုဒ်", text(album, R.id.txtSongCount));
        assertEquals("1000 ကျပ်", text(album, R.id.txtAlbumPrice));
        assertEquals(View.GONE, album.findViewById(R.id.btnPreAlbum).getVisibility());
        album.findViewById(R.id.btnBuyAlbum).performClick();
        click(dialog(), R.id.btn_confirm_yes);
        idleUntil(album::isFinishing);
        // The 1000 Ks album takes the 2000 credit down to 1000, stored in Myanmar digits, and
        // album 101 is recorded locally.
        assertEquals("၁၀၀၀", prefs().getString("user_balance", ""));
        assertEquals("101", new BuyAlbumDao(new DatabaseManager(app)).getAll().get(0).getAlbumID());

        // After finishing, the album screen has started the bought-songs list, where all three
        // songs sit in one group as not downloaded yet.
        SongsFromBoughtAlbumActivity_New songs = startNext(album);
        ExpandableListView lv = songs.findViewById(R.id.lv_songs);
        idleUntil(() -> lv.getExpandableListAdapter().getGroupCount() == 1
                && lv.getExpandableListAdapter().getChildrenCount(0) == 3);
        assertEquals("Not Downloaded Yet", ((SongCategory) lv.getExpandableListAdapter().getGroup(0)).getTitle());
    }

    @Test
    public void albumRefusedWithoutCreditAndNotAvailable() throws Exception {
        newUser(0);
        login();
        BuyEntireAlbumActivity album = albumScreen("Silver Moon");
        album.findViewById(R.id.btnBuyAlbum).performClick();
        click(dialog(), R.id.btn_confirm_yes);
        // Unlike the song case, the album screen shows its confirm dialog even with no credit, and
        // the refusal comes back quoting the 0 Ks balance.
        idleUntil(() -> dialogText().startsWith("Your balance (0 Ks) is not enough"));
        assertTrue(new BuyAlbumDao(new DatabaseManager(app)).getAll().isEmpty());

        album = albumScreen("City Lights");
        // An album that is not available yet swaps the buy button for the pre-album one, which
        // only shows a message.
        assertEquals(View.VISIBLE, album.findViewById(R.id.btnPreAlbum).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.btnBuyAlbum).getVisibility());
        album.findViewById(R.id.btnPreAlbum).performClick();
        assertEquals("This album is not available now", dialogText());
    }
}
