/*
 * Robolectric tests that drive the login screen through a password login, refusals for empty
 * fields, a wrong password or no network, a Facebook sign-in that asks for a phone number, an
 * unreachable store, and the forgotten-password dialog. Each test adds accounts to the store
 * fixture, fills and taps views by id through inherited helpers, then checks shared preferences,
 * toasts, prompt texts and the intents the screens start. The class also subscribes itself to the
 * default EventBus around one login, so it can count how many login events that login posts.
 */
package com.ixbevik.mms3;

import com.ixbevik.storestub.StoreAccounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.material.navigation.NavigationView;
import com.ixbevik.mms3.events.UserEvent;
import com.ixbevik.mms3.ui.LoginActivity;
import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.mms3.ui.OnBoardingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login: password, Facebook, forgotten password (Register is in RegisterTest). */
public class LoginTest extends AccountSteps {
    /**
     * Counts login events received while this instance is registered on the default EventBus.
     * JUnit makes a new instance for each test method, so the count starts at zero in every test.
     */
    private int loginEvents;

    /**
     * Delivered by EventBus only between the register and unregister calls in the first test.
     */
    @Subscribe
    public void onLogin(UserEvent.LoginEvent e) {
        loginEvents++;
    }

    @Test
    public void loginLinkLogsInAndMainShowsTheBalance() throws Exception {
        String user = unique("kyaw");
        // A second account goes into the store first, so the login must pick out the typed user
        // rather than the only account there.
        store.addUser(unique("other"), "pw", unique("o") + "@mail.example", "0911111");
        store.addUser(user, "secret", user + "@mail.example", "09222333");
        // The credit given here is what the balance assertions below check, as the stored
        // preference and as the text on screen.
        StoreAccounts.giveCredit(store, user, 1500);
        MainActivity mainScreen = launchMain();
        // The drawer's login link starts the login screen, and next(...) returns that intent so it
        // can be launched.
        click(screen(mainScreen), R.id.tvNavLogin);
        LoginActivity login = start(next(mainScreen));

        type(screen(login), R.id.et_login_username, user);
        type(screen(login), R.id.et_login_password, "secret");
        // Registration happens just before the tap and ends once the screen finishes, so the
        // counter sees only this login's events.
        EventBus.getDefault().register(this);
        click(screen(login), R.id.btn_login);
        idleUntil(login::isFinishing);
        EventBus.getDefault().unregister(this);
        // Every log line is scanned so the typed password never reaches the log as a request
        // parameter in the form "password=secret".
        for (ShadowLog.LogItem logged : ShadowLog.getLogs()) {
            assertFalse(logged.msg, logged.msg.contains("password=secret"));
        }

        // Exactly one event is expected; an event posted twice would fail here.
        assertEquals(1, loginEvents);
        assertEquals(user, prefs().getString("username", ""));
        assertEquals("\u1041\u1045\u1040\u1040", prefs().getString("user_balance", ""));
        assertEquals("09222333", prefs().getString("user_phone", ""));
        assertEquals(user, prefs().getString("profilename", ""));
        // A password login stores "0" as the Facebook id, while the Facebook tests below store the
        // real id.
        assertEquals("0", prefs().getString("FBID", ""));
        // This flag asks the home screen to sync the bought lists after a login; MySongsTest
        // relies on it.
        assertTrue(prefs().getBoolean("isToSyncSongs", false));
        // Null means the login screen finished without starting another screen, returning to the
        // main screen that opened it.
        assertNull(next(login));

        // The main screen is paused and resumed, as when the login screen closes over it, so the
        // checks below see what it shows on return.
        main.pause().resume();
        idle();
        // The drawer's first header view holds the profile name and balance.
        View header = ((NavigationView) mainScreen.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(user, text(header, R.id.profileName));
        // The header adds the currency word after the same balance digits that were stored in
        // preferences.
        assertEquals("\u1041\u1045\u1040\u1040 ကျပ်", text(header, R.id.profileBalance));
        assertTrue(text(screen(mainScreen), R.id.tb_balance).contains("\u1041\u1045\u1040\u1040"));
        // The login link in the drawer is hidden once a user is logged in.
        assertEquals(View.GONE, mainScreen.findViewById(R.id.tvNavLogin).getVisibility());
    }

    @Test
    public void emptyFieldWrongPasswordOrOfflineIsRefusedWithItsMessage() throws Exception {
        String user = unique("aye");
        store.addUser(user, "right", user + "@mail.example", "0933");
        LoginActivity login = start(new Intent(app, LoginActivity.class));

        type(screen(login), R.id.et_login_username, user);
        // With only the user name typed, the form is refused on the spot with the empty-fields
        // toast.
        click(screen(login), R.id.btn_login);
        assertEquals(login.getString(R.string.account_empty_fields), ShadowToast.getTextOfLatestToast());

        // The user name is still in its field from the first attempt, so only the password is
        // added.
        type(screen(login), R.id.et_login_password, "wrong");
        click(screen(login), R.id.btn_login);
        assertEquals("Wrong username or password.", awaitPrompt());
        // After a wrong password the screen stays open and no user name is saved.
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getString("username", ""));

        // The error prompt is dismissed before the next attempt.
        click(dialogView(), R.id.btn_prompt_ok);
        // With no active network the device counts as offline, so the third tap is refused with
        // the offline toast even though both fields are filled.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(screen(login), R.id.btn_login);
        assertEquals(login.getString(R.string.account_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookWithoutAccountAsksPhoneRegistersAndEndsOnboarding() throws Exception {
        Activity onboarding = start(new Intent(app, OnBoardingActivity.class));
        // Skipping onboarding asks for confirmation first; yes leads to the login screen with the
        // fromWelcome extra set to true.
        click(screen(onboarding), R.id.btn_skip);
        click(dialogView(), R.id.btn_confirm_yes);
        Intent toLogin = next(onboarding);
        assertTrue(toLogin.getBooleanExtra("fromWelcome", false));
        LoginActivity login = start(toLogin);

        String fbId = unique("fb");
        // Sets the id, name and e-mail that the next Facebook login returns.
        LoginManager.setNextProfile(fbId, unique("Mya"), fbId + "@fb.example");
        click(screen(login), R.id.btn_login_facebook);
        // The store has no account for this Facebook id, so the login opens a dialog asking for a
        // phone number.
        idleUntil(() -> dialog().findViewById(R.id.et_account_input) != null);
        // Confirming an empty phone field only shows the ask-phone toast and leaves the dialog
        // open for input.
        click(dialogView(), R.id.btn_account_input_ok);
        assertEquals(login.getString(R.string.account_ask_phone), ShadowToast.getTextOfLatestToast());
        type(dialogView(), R.id.et_account_input, "09444555");
        click(dialogView(), R.id.btn_account_input_ok);
        idleUntil(login::isFinishing);

        assertEquals(fbId, prefs().getString("FBID", ""));
        assertEquals("09444555", prefs().getString("user_phone", ""));
        // A newly registered account is saved with the escaped balance string shown here.
        assertEquals("\u1040", prefs().getString("user_balance", ""));
        // FirstTime set to 1 records that onboarding is over.
        assertEquals(1, prefs().getInt("FirstTime", 0));
        // Because this login came from onboarding, it starts MainActivity, whereas the login from
        // the drawer starts nothing.
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());

        // The same Facebook account again logs in at once, with no question.
        prefs().edit().remove("FBID").remove("username").commit();
        // With FBID and username removed, the app is logged out locally while the store keeps the
        // account made above.
        login = start(new Intent(app, LoginActivity.class));
        // The second sign-in uses the same id with another name; only the id is checked
        // afterwards.
        LoginManager.setNextProfile(fbId, "ignored", fbId + "@fb.example");
        click(screen(login), R.id.btn_login_facebook);
        // The screen finishing without a phone dialog shows that the id was recognised.
        idleUntil(login::isFinishing);
        assertEquals(fbId, prefs().getString("FBID", ""));
    }

    @Test
    public void passwordFacebookAndForgottenPasswordToastAnUnreachableStore() throws Exception {
        MainActivity mainScreen = launchMain();
        click(screen(mainScreen), R.id.tvNavLogin);
        LoginActivity login = start(next(mainScreen));
        // From here on the store can't be reached, so each of the three requests below must end in
        // the unreachable toast.
        storeUnreachable();

        String fbId = unique("fb");
        type(screen(login), R.id.et_login_username, fbId);
        type(screen(login), R.id.et_login_password, "pw");
        click(screen(login), R.id.btn_login);
        awaitUnreachableToast();

        LoginManager.setNextProfile(fbId, unique("Mya"), fbId + "@fb.example");
        click(screen(login), R.id.btn_login_facebook);
        awaitUnreachableToast();
        // A failed Facebook login leaves the login screen open.
        assertFalse(login.isFinishing());

        click(screen(login), R.id.tv_login_forgot_password);
        type(dialogView(), R.id.et_account_input, fbId + "@fb.example");
        click(dialogView(), R.id.btn_account_input_ok);
        awaitUnreachableToast();
    }

    @Test
    public void forgottenPasswordAnswersForKnownAndUnknownEmail() throws Exception {
        String user = unique("zaw");
        store.addUser(user, "pw", user + "@mail.example", "0955");
        LoginActivity login = start(new Intent(app, LoginActivity.class));

        click(screen(login), R.id.tv_login_forgot_password);
        type(dialogView(), R.id.et_account_input, user + "@mail.example");
        click(dialogView(), R.id.btn_account_input_ok);
        // A known address gets a prompt naming the address the password was sent to.
        assertEquals("Your password has been sent to " + user + "@mail.example.", awaitPrompt());
        // The first prompt is dismissed before the dialog is opened again, so the next read gets
        // the second answer.
        click(dialogView(), R.id.btn_prompt_ok);

        click(screen(login), R.id.tv_login_forgot_password);
        type(dialogView(), R.id.et_account_input, "nobody@mail.example");
        click(dialogView(), R.id.btn_account_input_ok);
        // An unknown address gets a different prompt that repeats the address.
        assertEquals("No account uses the e-mail address nobody@mail.example.", awaitPrompt());
    }
}
