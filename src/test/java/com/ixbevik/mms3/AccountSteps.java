package com.ixbevik.mms3;

import com.ixbevik.storestub.StoreAccounts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.mms3.ui.mainfragment.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the account tests share: the app from its launcher, typing, clicking, reading dialogs. */
abstract class AccountSteps extends AppTestBase {
    protected ActivityController<MainActivity> main;

    /** A user name no other test uses. */
    static String unique(String base) {
        return base + Long.toString(System.nanoTime(), 36);
    }

    /** Launcher, splash, then Main (first run done); Main's controller is kept to resume it. */
    protected MainActivity launchMain() throws Exception {
        prefs().edit().putInt("FirstTime", 1).commit();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash()).getNextStartedActivity()).setup();
        idle();
        return main.get();
    }

    /** Main from the launcher, then the drawer's settings item; gives the settings rows. */
    protected ListView openSettings() throws Exception {
        MainActivity m = launchMain();
        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_setting));
        idle();
        Fragment shown = m.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof SettingsActivity);
        return shown.getView().findViewById(R.id.listViewSetting);
    }

    static void tap(ListView rows, int i) {
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        idle();
    }

    /** The account as LoginActivity.loginState stores it (balance in Myanmar digits). */
    protected void loggedIn(String user, String phone, String balanceMM) {
        prefs().edit().putString("username", user).putString("user_phone", phone)
                .putString("user_balance", balanceMM).putString("profilename", user).commit();
    }

    /** A new store account with its password "old", credit and phone, logged in on the app. */
    protected String account(String base, int credit, String balanceMM) {
        String user = unique(base);
        store.addUser(user, "old", user + "@mail.example", "0911222");
        StoreAccounts.giveCredit(store, user, credit);
        loggedIn(user, "0911222", balanceMM);
        return user;
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /** Waits for the app's message dialog (DialogUtils.promptMsgWithTheme) and gives its text. */
    protected String awaitPrompt() throws Exception {
        idleUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tv_prompt_msg) != null);
        return ((TextView) dialog().findViewById(R.id.tv_prompt_msg)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
