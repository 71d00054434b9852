/*
 * Robolectric tests for registration, through the login screen's link and through Facebook on the
 * register screen. fill() enters a complete form with a fixed password and phone, so tests that
 * log in after registering reuse those values. After a successful registration the test hands the
 * register screen's result back to the login screen: a cancelled result leaves login open, while
 * the result set by a Facebook registration closes it. Refusals are checked through toasts, the
 * store's prompt texts and the register screen staying open.
 */
package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.login.LoginManager;
import com.ixbevik.mms3.ui.LoginActivity;
import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.mms3.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register: the form from the login screen's link, and Facebook on the register screen. */
public class RegisterTest extends AccountSteps {

    /**
     * Fills every field with fixed values, password "pw1" and phone "09777888", and picks female.
     */
    private void fill(View form, String user, String email) {
        type(form, R.id.et_register_username, user);
        type(form, R.id.et_register_password, "pw1");
        type(form, R.id.et_register_email, email);
        type(form, R.id.et_register_phone, "09777888");
        click(form, R.id.rb_register_female);
    }

    @Test
    public void registerLinkRegistersThenTheNewAccountLogsIn() throws Exception {
        LoginActivity login = start(new Intent(app, LoginActivity.class));
        click(screen(login), R.id.tv_login_register);
        Intent toRegister = next(login);
        RegisterActivity register = start(toRegister);
        String user = unique("nilar");
        fill(screen(register), user, user + "@mail.example");
        click(screen(register), R.id.btn_register);
        // The store's success message is shown in a prompt, and the register screen finishes once
        // it is confirmed.
        assertEquals("Registration successful.", awaitPrompt());
        click(dialogView(), R.id.btn_prompt_ok);
        assertTrue(register.isFinishing());
        // A cancelled result is handed back, and the login screen stays open so the new account
        // can log in.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());

        type(screen(login), R.id.et_login_username, user);
        type(screen(login), R.id.et_login_password, "pw1");
        click(screen(login), R.id.btn_login);
        idleUntil(login::isFinishing);
        assertEquals(user, prefs().getString("username", ""));
        // The phone saved at login is the one fill() entered.
        assertEquals("09777888", prefs().getString("user_phone", ""));
    }

    @Test
    public void takenNameOrEmptyFieldGetsItsMessage() throws Exception {
        String taken = unique("taken");
        store.addUser(taken, "x", taken + "@mail.example", "091");
        RegisterActivity register = start(new Intent(app, RegisterActivity.class));

        // An empty form is refused on the spot with the empty-fields toast.
        click(screen(register), R.id.btn_register);
        assertEquals(register.getString(R.string.account_empty_fields), ShadowToast.getTextOfLatestToast());

        // The name is taken but the e-mail is new, so the store refuses the user name.
        fill(screen(register), taken, unique("new") + "@mail.example");
        click(screen(register), R.id.btn_register);
        assertEquals("The username " + taken + " is already taken.", awaitPrompt());
        click(dialogView(), R.id.btn_prompt_ok);
        // After the refusal the register screen stays open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void registerAndFacebookRegisterToastAnUnreachableStore() throws Exception {
        MainActivity mainScreen = launchMain();
        click(screen(mainScreen), R.id.tvNavLogin);
        LoginActivity login = start(next(mainScreen));
        click(screen(login), R.id.tv_login_register);
        RegisterActivity register = start(next(login));
        String user = unique("win");
        fill(screen(register), user, user + "@mail.example");
        // The form is filled before the store goes away, so only the request itself fails.
        storeUnreachable();
        click(screen(register), R.id.btn_register);
        awaitUnreachableToast();
        // The open prompt is dismissed before Facebook is tried.
        click(dialogView(), R.id.btn_prompt_ok);

        // The store answers the Facebook sign-in (no user yet) and is gone when the phone is sent.
        prefs().edit().putString("store_base_url", store.baseUrl()).commit();
        String fbId = unique("fb");
        LoginManager.setNextProfile(fbId, unique("Hla"), fbId + "@fb.example");
        click(screen(register), R.id.btn_register_facebook);
        idleUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.et_account_input) != null);
        // The store goes away only after the phone dialog is showing, so it is the registration
        // request that fails.
        storeUnreachable();
        type(dialogView(), R.id.et_account_input, "09125");
        click(dialogView(), R.id.btn_account_input_ok);
        awaitUnreachableToast();
        // The register screen stays open after the failure.
        assertFalse(register.isFinishing());
    }

    @Test
    public void facebookOnRegisterScreenRegistersAndClosesLogin() throws Exception {
        String taken = unique("Htet");
        store.addUser(taken, "x", taken + "@mail.example", "091");
        LoginActivity login = start(new Intent(app, LoginActivity.class));
        click(screen(login), R.id.tv_login_register);
        Intent toRegister = next(login);
        RegisterActivity register = start(toRegister);

        // A Facebook name that is taken as a user name is refused with the store's message.
        LoginManager.setNextProfile(unique("fb"), taken, taken + "@fb.example");
        // The phone dialog appears first; the taken name is refused only after the phone is sent.
        click(screen(register), R.id.btn_register_facebook);
        idleUntil(() -> dialog().findViewById(R.id.et_account_input) != null);
        type(dialogView(), R.id.et_account_input, "09123");
        click(dialogView(), R.id.btn_account_input_ok);
        assertEquals("The username " + taken + " is already taken.", awaitPrompt());
        click(dialogView(), R.id.btn_prompt_ok);

        // A fresh id and a fresh name let the second attempt succeed.
        String fbId = unique("fb"), name = unique("Hla");
        LoginManager.setNextProfile(fbId, name, fbId + "@fb.example");
        click(screen(register), R.id.btn_register_facebook);
        idleUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.et_account_input) != null);
        type(dialogView(), R.id.et_account_input, "09124");
        click(dialogView(), R.id.btn_account_input_ok);
        idleUntil(register::isFinishing);
        assertEquals(fbId, prefs().getString("FBID", ""));
        // A Facebook registration saves the Facebook name as the user name.
        assertEquals(name, prefs().getString("username", ""));

        // The register screen's own result code is handed back, and with it the login screen
        // finishes as well.
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
    }
}
