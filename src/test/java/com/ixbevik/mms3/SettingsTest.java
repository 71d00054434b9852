/*
 * Drives the settings list through Robolectric as a logged-in and a logged-out user, checking
 * which rows appear and in what order, and which screen each row starts. It also checks the
 * change-phone and change-password dialogs against the store. Each test first sets up the account,
 * then stores the list from openSettings in rows, which titles and opens both read. Results come
 * from the latest toast, the prompt dialog, the shared preferences and the toolbar balance.
 */
package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ixbevik.mms3.model.ObjSetting;
import com.ixbevik.mms3.ui.AboutActivity;
import com.ixbevik.mms3.ui.FontSelectionActivity;
import com.ixbevik.mms3.ui.LearnWaysToBuyActivity;
import com.ixbevik.mms3.ui.TopUpTypesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The settings rows, their screens, change phone, change password, the version label. */
public class SettingsTest extends AccountSteps {
    /**
     * List under test, assigned at the start of each test; null until then, so titles and opens
     * must not be called before openSettings.
     */
    private ListView rows;

    private List<String> titles() {
        List<String> t = new ArrayList<>();
        // Casts each adapter item to ObjSetting in adapter order, so comparing with an expected
        // list checks both which rows show and their order.
        for (int i = 0; i < rows.getCount(); i++) t.add(((ObjSetting) rows.getAdapter().getItem(i)).getTitle());
        return t;
    }

    /** Taps row i and gives the class name of the screen it opened. */
    private String opens(int i) {
        tap(rows, i);
        // The tap is expected to start an activity from the main screen, and its target class is
        // read from that started intent.
        return next(main.get()).getComponent().getClassName();
    }

    private String s(int id) {
        return app.getString(id);
    }

    @Test
    public void loggedInRowsOpenTheirScreensUnderTheVersionLabel() throws Exception {
        loggedIn(unique("set"), "0911", "\u1045\u1040\u1040");
        rows = openSettings();
        // The version label is not a row, so it is looked up in the list's parent view.
        assertEquals(s(R.string.app_name) + " 3.0.0.5", text((View) rows.getParent(), R.id.tv_version));
        // Logged in, six rows show. Indexes 2 and 3 open dialogs rather than screens, so only rows
        // 0, 1, 4 and 5 are checked through opens.
        assertEquals(List.of(s(R.string.HowToBuy), s(R.string.fill_credit), s(R.string.change_phone),
                s(R.string.change_password), s(R.string.adjust_font), s(R.string.about)), titles());
        assertEquals(LearnWaysToBuyActivity.class.getName(), opens(0));
        assertEquals(TopUpTypesActivity.class.getName(), opens(1));
        assertEquals(FontSelectionActivity.class.getName(), opens(4));
        assertEquals(AboutActivity.class.getName(), opens(5));
    }

    @Test
    public void loggedOutRowsAreHowToBuyFontAbout() throws Exception {
        rows = openSettings();
        // Logged out, only three rows remain, so font and about move to indexes 1 and 2.
        assertEquals(List.of(s(R.string.HowToBuy), s(R.string.adjust_font), s(R.string.about)), titles());
        assertEquals(FontSelectionActivity.class.getName(), opens(1));
        assertEquals(AboutActivity.class.getName(), opens(2));
    }

    @Test
    public void changePhoneStoresTheNewNumberAndAnEmptyEntryGetsItsToast() throws Exception {
        account("phone", 0, "\u1040");
        rows = openSettings();

        tap(rows, 2);
        // The dialog shows the account's current number, and OK with an empty entry toasts instead
        // of changing anything.
        assertEquals("0911222", text(dialogView(), R.id.tvOriginalPhone));
        click(dialogView(), R.id.btnChangePhoneOK);
        assertEquals("Please enter PhoneNumber", ShadowToast.getTextOfLatestToast());

        tap(rows, 2);
        type(dialogView(), R.id.inputChangePhone, "9123456");
        click(dialogView(), R.id.btnChangePhoneOK);
        assertEquals("Your phone number has been changed.", awaitPrompt());
        // The typed 9123456 is stored as 9599123456, so the stored form puts 959 before the entry.
        assertEquals("9599123456", prefs().getString("user_phone", ""));
    }

    @Test
    public void changePasswordChecksMismatchAndOldPasswordThenChanges() throws Exception {
        account("pass", 200, "\u1040");
        rows = openSettings();

        tap(rows, 3);
        type(dialogView(), R.id.edOldPassword, "old");
        type(dialogView(), R.id.edChangePassword, "new1");
        type(dialogView(), R.id.edChangePasswordComfirm, "new2");
        click(dialogView(), R.id.btnChangePasswordOK);
        assertEquals("Password do not match!", ShadowToast.getTextOfLatestToast());
        // A mismatch between the new entry and its confirmation is caught and toasted, and the
        // dialog stays open for correction.
        assertTrue(dialog().isShowing());
        // entries that differ only in letter case do not match either
        ShadowToast.reset();
        type(dialogView(), R.id.edChangePasswordComfirm, "NEW1");
        click(dialogView(), R.id.btnChangePasswordOK);
        assertEquals("Password do not match!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());

        // New and confirm now both read new1, so only the wrong old password is left for the store
        // to refuse.
        type(dialogView(), R.id.edOldPassword, "wrong");
        type(dialogView(), R.id.edChangePasswordComfirm, "new1");
        click(dialogView(), R.id.btnChangePasswordOK);
        assertEquals("The old password is wrong.", awaitPrompt());
        // Confirming a refusal reloads the balance (CheckBalanceAsyncSetting), stored and in the bar.
        click(dialogView(), R.id.btn_prompt_ok);
        // The reload is asynchronous, so the test idles until preferences and then the toolbar
        // show the refreshed balance.
        idleUntil(() -> prefs().getString("user_balance", "").equals("\u1042\u1040\u1040"));
        idleUntil(() -> text(screen(main.get()), R.id.tb_balance).equals("Balance \n \u1042\u1040\u1040 ကျပ်"));

        // With matching entries and the right old password, the change goes through.
        tap(rows, 3);
        type(dialogView(), R.id.edOldPassword, "old");
        type(dialogView(), R.id.edChangePassword, "new1");
        type(dialogView(), R.id.edChangePasswordComfirm, "new1");
        click(dialogView(), R.id.btnChangePasswordOK);
        assertEquals("Your password has been changed.", awaitPrompt());
    }
}
