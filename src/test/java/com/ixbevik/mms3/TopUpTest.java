/*
 * Walks each top-up path: phone bill, Red Dot pin, CodaPay, and buying a song with credit. Each
 * check confirms that nothing is paid and that the stored and shown balance never changes. topUp
 * creates a logged-in account, taps the fill-credit row in settings and starts the screen that
 * opens, so each top-up test begins on that screen with the same balance. Outcomes are read from
 * prompts, toasts, preferences, captured log output and the intents passed between screens.
 */
package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixbevik.mms3.model.ObjSongDetail;
import com.ixbevik.mms3.ui.BuySongActivity;
import com.ixbevik.mms3.ui.BuyWithCodaPayActivity;
import com.ixbevik.mms3.ui.LoginActivity;
import com.ixbevik.mms3.ui.TopUpTypesActivity;
import com.ixbevik.mms3.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/** Top-up: phone bill, Red Dot pin and CodaPay are all unpaid; the balance never rises. */
public class TopUpTest extends AccountSteps {
    /**
     * Exact text the store answers for every unpaid top-up, checked in prompts and on the CodaPay
     * page.
     */
    private static final String UNPAID = "No payment was made: this store stand-in takes no payments, so your balance is unchanged.";
    /**
     * Starting balance in the stored form, compared unchanged after every attempt.
     */
    private static final String BALANCE = "\u1045\u1040\u1040";

    /** A logged-in account, then launcher → Main → Settings → Fill credit. */
    private TopUpTypesActivity topUp() throws Exception {
        account("top", 500, BALANCE);
        tap(openSettings(), 1);
        // Row 1 of the logged-in list is fill credit. The intent it started is launched here so
        // the test holds the activity.
        return start(next(main.get()));
    }

    @Test
    public void fillCreditFromSettingsIsNeverPaid() throws Exception {
        TopUpTypesActivity topUp = topUp();
        View s = screen(topUp);
        // The phone field is prefilled with the account's number.
        assertEquals("0911222", text(s, R.id.et_topup_phone));

        type(s, R.id.et_topup_amount, "1000");
        type(s, R.id.et_topup_passcode, "123456");
        click(s, R.id.btn_topup_phone_bill);
        assertEquals(UNPAID, awaitPrompt());
        // The prompt must be closed before the next action, or the next dialogView would still be
        // this one.
        click(dialogView(), R.id.btn_prompt_ok);

        type(s, R.id.et_topup_pin, "5555");
        click(s, R.id.btn_topup_reddot);
        // The refusal names the typed pin and then appends the unpaid text.
        assertEquals("The Red Dot pin 5555 was not redeemed. " + UNPAID, awaitPrompt());
        assertEquals(BALANCE, prefs().getString("user_balance", ""));
        // The toolbar text must also still show the starting balance.
        assertTrue(text(s, R.id.tb_balance).contains(BALANCE));
        click(dialogView(), R.id.btn_prompt_ok);

        // With the store unreachable, each top-up toasts the failure.
        storeUnreachable();
        click(s, R.id.btn_topup_phone_bill);
        awaitUnreachableToast();
        click(s, R.id.btn_topup_reddot);
        awaitUnreachableToast();
        // Neither unreachable attempt may change the stored balance.
        assertEquals(BALANCE, prefs().getString("user_balance", ""));
    }

    @Test
    public void emptyTopUpFieldsGetTheirToast() throws Exception {
        TopUpTypesActivity topUp = topUp();
        type(screen(topUp), R.id.et_topup_amount, "1000");
        click(screen(topUp), R.id.btn_topup_phone_bill);
        // Only the amount is filled, so phone bill lacks its passcode and Red Dot its pin, and
        // both toast the empty-fields message.
        assertEquals(topUp.getString(R.string.account_empty_fields), ShadowToast.getTextOfLatestToast());
        // Clears the first toast so the Red Dot check must produce its own.
        ShadowToast.reset();
        click(screen(topUp), R.id.btn_topup_reddot);
        assertEquals(topUp.getString(R.string.account_empty_fields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codaPayChecksThePhoneThenShowsTheUnpaidPageOrBuyFail() throws Exception {
        TopUpTypesActivity topUp = topUp();
        click(screen(topUp), R.id.btn_topup_codapay);
        BuyWithCodaPayActivity coda = start(next(topUp));
        View s = screen(coda);
        click(s, R.id.radTelenor);
        click(s, R.id.radFiveT);
        type(s, R.id.edPhone, "0912345");
        click(s, R.id.btnRedeem);
        // 0912345 is refused with a toast, while the 11-digit 09123456789 below passes.
        assertEquals("Please Enter Valid Phone No ", ShadowToast.getTextOfLatestToast());

        type(s, R.id.edPhone, "09123456789");
        idle();
        ByteArrayOutputStream okLogged = new ByteArrayOutputStream();
        StreamHandler okLog = new StreamHandler(okLogged, new SimpleFormatter());
        // A handler on the root logger captures everything logged while redeeming, so the test can
        // check that the phone number is not written out.
        Logger.getLogger("").addHandler(okLog);
        click(s, R.id.btnRedeem);
        idleUntil(() -> shadowOf(coda).peekNextStartedActivity() != null);
        Intent page = next(coda);
        String url = page.getStringExtra("url");
        // The page URL must point at the store's codapay-page and carry the amount, the phone and
        // the channel chosen with the radios.
        assertTrue(url, url.startsWith(store.baseUrl() + "/MMS/codapay-page?")
                && url.contains("amount=5000") && url.contains("phonenumber=09123456789") && url.contains("channel=2"));
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // Fetches the page itself, which must show the unpaid text.
            assertTrue(in.useDelimiter("\\A").next().contains(UNPAID));
        }

        okLog.flush();
        // Flushed before removal so all captured output is in okLogged when checked.
        Logger.getLogger("").removeHandler(okLog);
        assertFalse(okLogged.toString(), okLogged.toString().contains("09123456789"));
        WebViewActivity web = start(page);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        Intent data = shadowOf(web).getResultIntent();
        // Back on the web page returns OK with the loaded URL under RESULT_VOR_CODE inside the
        // data bundle.
        assertEquals(url, data.getBundleExtra("data").getString("RESULT_VOR_CODE"));
        shadowOf(coda).receiveResult(page, Activity.RESULT_OK, data);
        // Delivering that result to the CodaPay screen still leaves the balance unchanged.
        assertEquals(BALANCE, prefs().getString("user_balance", ""));

        // A user the store does not know is refused.
        loggedIn(unique("ghost"), "0911222", BALANCE);
        click(s, R.id.btnRedeem);
        // A user the store does not know gets Buy Fail, and no progress dialog may be left showing
        // afterward.
        assertEquals("Buy Fail", awaitPrompt());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void buyWithCreditAsksForLoginThenForCreditOnAZeroBalance() throws Exception {
        ObjSongDetail song = new ObjSongDetail();
        song.setSongId("1001");
        song.setSongTitle("Morning Rain");
        song.setMusicPriceKyat("300");
        // A song built in the test opens the buy screen directly, without loading its detail from
        // the store.
        BuySongActivity buy = start(BuySongActivity.newIntent(song));
        click(screen(buy), R.id.btnBuyCredits);
        assertEquals(app.getString(R.string.prompt_need_to_login_to_buy), text(dialogView(), R.id.tv_confirm_msg));
        click(dialogView(), R.id.btn_confirm_yes);
        // Logged out, confirming the login prompt starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(buy).getComponent().getClassName());

        // A new account's zero balance, stored in Myanmar digits as every writer stores it.
        loggedIn(unique("zero"), "0911", "\u1040");
        click(screen(buy), R.id.btnBuyCredits);
        // At a zero balance the same button offers a top-up instead, and confirming it starts
        // TopUpTypesActivity.
        assertEquals(app.getString(R.string.prompt_insufficient_credit), text(dialogView(), R.id.tv_confirm_msg));
        click(dialogView(), R.id.btn_confirm_yes);
        assertEquals(TopUpTypesActivity.class.getName(), next(buy).getComponent().getClassName());
    }
}
