/*
 * Checks the main screen's navigation drawer: the header and action bar show account values that
 * were committed to preferences before the activity started, and each drawer item swaps in the
 * expected fragment. Logout asks for confirmation before it clears the account keys and switches
 * the header, the bar and the SMS item to their logged-out form. A remote-config version check
 * decides whether an upgrade prompt appears at start. Tests that change remote config rely on the
 * @After method to restore it, so later tests see no upgrade prompt.
 */
package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixbevik.mms3.ui.*;
import com.ixbevik.mms3.ui.home.HomeFragment;
import com.ixbevik.mms3.ui.mainfragment.*;
import com.ixbevik.mms3.utils.Config;

import org.junit.After;
import org.junit.Test;

/** The main drawer, its header, the action bar, logout and the version check. */
public class DrawerTest extends BrowseBase {

    /**
     * Seeds a logged-in account. commit() writes synchronously, so username, phone, balance,
     * profile name and Facebook id are stored before main() is called.
     */
    private MainActivity loggedIn() throws Exception {
        prefs().edit().putString("username", "drawer1").putString("user_phone", "0911").putString("user_balance", "၁၅၀၀")
                .putString("profilename", "Drawer One").putString("FBID", "4711").commit();
        return main();
    }

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String smsTitle(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sms).getTitle().toString();
    }

    /**
     * Runs after every test. It sets the latest version equal to the current one, so no upgrade
     * prompt appears, and activateFetched() makes the fetched values take effect.
     */
    @After
    public void resetRemoteConfig() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setFetchedValue("mms_android_latest_version", Config.getCurrentVersion());
        config.setFetchedValue("mms_android_latest_version_text", "3.0.0.5");
        config.activateFetched();
    }

    /** Logged in: header and bar show the account; the nine items open their fragments. */
    @Test
    public void headerBarAndNineDestinations() throws Exception {
        // Granted up front because the nav_sms item opens BoughtSongsActivity, which the comment
        // calls My Songs and which reads storage.
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE); // for My Songs
        MainActivity main = loggedIn();
        assertEquals("Drawer One", text(main, R.id.profileName));
        // The header shows the stored balance text unchanged, followed by a space and a suffix.
        // The toolbar's copy below also puts "Balance \n " in front.
        assertEquals("၁၅၀၀ ကျပ်", text(main, R.id.profileBalance));
        assertEquals("4711", ((ProfilePictureView) main.findViewById(R.id.profile_picture)).getProfileId());
        assertEquals("Balance \n ၁၅၀၀ ကျပ်", text(main, R.id.tb_balance));
        assertEquals(View.GONE, main.findViewById(R.id.tvNavLogin).getVisibility());
        assertEquals(app.getString(R.string.mainsmsbuy), smsTitle(main));
        assertEquals(HomeFragment.class, shown(main).getClass());

        // Parallel arrays: item i must show fragments[i], so both must be reordered together.
        // nav_main comes last, so the loop ends back on HomeFragment.
        int[] items = {R.id.nav_album, R.id.nav_song, R.id.nav_newalbum, R.id.nav_bestsong, R.id.nav_bestalbum,
                R.id.nav_free, R.id.nav_sms, R.id.nav_setting, R.id.nav_main};
        Class<?>[] fragments = {SearchByAlbumTypeActivity.class, SearchByGenreActivity.class, NewAlbumActivity.class,
                BestSellingSongsActivity.class, BestSellingAlbumsActivity.class, AlbumListActivity_free.class,
                BoughtSongsActivity.class, SettingsActivity.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            select(main, items[i]);
            assertEquals(fragments[i], shown(main).getClass());
        }
    }

    /** Logout asks first; yes clears the account keys and turns header, bar and SMS item to logged out. */
    @Test
    public void logoutConfirmClearsAccount() throws Exception {
        MainActivity main = loggedIn();
        select(main, R.id.nav_logout);
        // The first round answers no and checks that the username survives. Only the second round
        // answers yes.
        assertEquals(app.getString(R.string.confirm_logout), dialogText(R.id.tv_confirm_msg));
        dialogClick(R.id.tv_confirm_no);
        assertEquals("drawer1", prefs().getString("username", ""));

        select(main, R.id.nav_logout);
        dialogClick(R.id.btn_confirm_yes);
        // The three account keys are removed outright, while FBID is kept and set to "0".
        assertFalse(prefs().contains("username") || prefs().contains("user_phone") || prefs().contains("user_balance"));
        assertEquals("0", prefs().getString("FBID", ""));
        assertEquals("0 ကျပ်", text(main, R.id.profileBalance));
        assertEquals("Myanmar Music Store", text(main, R.id.profileName));
        assertEquals(View.GONE, main.findViewById(R.id.tb_balance).getVisibility());
        assertEquals(app.getString(R.string.mainsms), smsTitle(main));

        // logged out, the SMS item asks for the SMS text instead of opening My Songs
        select(main, R.id.nav_sms);
        // Only the presence of the request input is checked. The home fragment must stay shown,
        // proving My Songs did not open.
        assertNotNull(dialogText(R.id.et_request_input));
        assertEquals(HomeFragment.class, shown(main).getClass());
        main.findViewById(R.id.tvNavLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The upgrade question comes only when the fetched version is newer; yes opens the store page. */
    @Test
    public void versionCheckAsksOnlyForNewerVersion() throws Exception {
        main();
        // With the version reset to the current one, starting the home screen must produce no
        // confirm message.
        assertNull(dialogText(R.id.tv_confirm_msg));

        FirebaseRemoteConfig.getInstance().setFetchedValue("mms_android_latest_version", Config.getCurrentVersion() + 1);
        FirebaseRemoteConfig.getInstance().setFetchedValue("mms_android_latest_version_text", "3.0.0.6");
        MainActivity main = start(new Intent(app, MainActivity.class));
        assertEquals(app.getString(R.string.dialogs_format_new_version, "3.0.0.6"), dialogText(R.id.tv_confirm_msg));
        dialogClick(R.id.btn_confirm_yes);
        // Answering yes starts a view of the market details URI for the app's package.
        assertEquals("market://details?id=com.ixbevik.mms3", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
